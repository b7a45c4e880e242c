package app.auth.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fair.clear.keep.R;

/**
 * 请求权限弹窗
 */
public class AuthPermissionDialog extends DialogFragment implements View.OnClickListener {

    public final AuthPermissionListener callback;
    public final String description;

    /**
     * The callback is not null-checked, so a null one throws on the first button tap.
     */
    public AuthPermissionDialog(String description, AuthPermissionListener callback) {
        this.callback = callback;
        this.description = description;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_auth_close) {

            // Dismiss runs before the callback, so the listener acts after this dialog is closed.
            dismiss();

            callback.onCloseClicked();

        } else if (view.getId() == R.id.tv_auth_permission) {

            dismiss();

            callback.onPermissionClicked();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_auth_permission, container, false);
    }

    /**
     * The window is widened to full screen on every resume, before the superclass resume runs.
     */
    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The ids must exist in dialog_auth_permission, or findViewById returns null and this
        // throws.
        view.findViewById(R.id.iv_auth_close).setOnClickListener(this);
        view.findViewById(R.id.tv_auth_permission).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_auth_desc)).setText(description);

        super.onViewCreated(view, savedInstanceState);
    }

}
