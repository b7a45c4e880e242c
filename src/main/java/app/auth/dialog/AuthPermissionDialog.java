/*
 * Shows a full-screen dialog with a description and two tappable views. A tap on the close view or
 * the permission view dismisses the dialog and then tells an AuthPermissionListener which one was
 * tapped. The description travels in the fragment arguments, so a recreated instance can still
 * display it. The listener is the constructor callback when set, otherwise the target fragment.
 */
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
     * Used when the system recreates the dialog, for example on rotation: the description then
     * comes from the arguments and the listener is the target fragment.
     */
    public AuthPermissionDialog() {
        this(null, null);
    }

    /**
     * The callback is not null-checked, so a null one throws on the first button tap unless a
     * target fragment stands in.
     */
    public AuthPermissionDialog(String description, AuthPermissionListener callback) {
        this.callback = callback;
        this.description = description;
        Bundle arguments = new Bundle();
        // The key must match the one read back in onViewCreated.
        arguments.putString("description", description);
        setArguments(arguments);
    }

    private AuthPermissionListener listener() {
        // The cast throws ClassCastException when the target fragment does not implement
        // AuthPermissionListener, and gives null when no target is set.
        return callback != null ? callback : (AuthPermissionListener) getTargetFragment();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_auth_close) {

            // Both branches dismiss before notifying, so the listener runs after the dismissal has
            // been requested.
            dismiss();

            listener().onCloseClicked();

        } else if (view.getId() == R.id.tv_auth_permission) {

            dismiss();

            listener().onPermissionClicked();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_auth_permission, container, false);
    }

    @Override
    public void onResume() {
        // Widens the window to fill its parent in both directions on each resume, before the
        // superclass call.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.iv_auth_close).setOnClickListener(this);
        view.findViewById(R.id.tv_auth_permission).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_auth_desc)).setText(requireArguments().getString("description"));

        super.onViewCreated(view, savedInstanceState);
    }

}
