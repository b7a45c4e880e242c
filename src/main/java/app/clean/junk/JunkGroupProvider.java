package app.clean.junk;

import OooO0Oo.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0Oo.OooO00o.OooO0O0_2;
import app.clean.util.SizeFormatter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fair.clear.keep.R;

import org.jetbrains.annotations.NotNull;

public class JunkGroupProvider extends OooO0Oo.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0oo.OooOO0O {

    public JunkCheckListener listener;

    public JunkGroupProvider(JunkCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public int OooO0oo() {
        return R.layout.item_junk_group_layout;
    }

    @Override
    public int OooO0oO() {
        // View type 1 must match the value JunkAdapter returns for JunkGroup.
        return 1;
    }

    @Override
    public void OooO00o(@NotNull BaseViewHolder baseViewHolder, OooO0O0_2 item) {
        // Only JunkGroup items arrive here because JunkAdapter maps them to type 1; any other item
        // would fail the cast.
        JunkGroup group = (JunkGroup) item;
        baseViewHolder.setText(R.id.tv_junk_group_name, group.getGroupName());
        if (group.OooO0O0()) {
            baseViewHolder.setImageResource(R.id.iv_junk_group_arrow, R.mipmap.icon_arrow_up);
        } else {
            baseViewHolder.setImageResource(R.id.iv_junk_group_arrow, R.mipmap.icon_arrow_down);
        }
        // Looked up with findViewById, so the layout must contain tv_junk_group_size, or the calls
        // below throw.
        TextView tvJunkGroupSize = baseViewHolder.itemView.findViewById(R.id.tv_junk_group_size);
        if (group.isChecked()) {
            baseViewHolder.setImageResource(R.id.iv_junk_group_checked, R.mipmap.icon_item_checked);
            tvJunkGroupSize.setTextColor(OooO00o_3.getResources().getColor(R.color.color_676DFF));
        } else {
            baseViewHolder.setImageResource(R.id.iv_junk_group_checked, R.mipmap.icon_item_un_checked);
            tvJunkGroupSize.setTextColor(OooO00o_3.getResources().getColor(R.color.black_tra_90));
        }
        tvJunkGroupSize.setText(SizeFormatter.INSTANCE.formatSize(group.getSize()));
        // A new listener is set on every bind, so a click acts on the group this holder currently
        // shows.
        baseViewHolder.itemView.findViewById(R.id.iv_junk_group_checked).setOnClickListener(v -> {
            onGroupCheckClick(group,v);
        });
    }

    /**
     * Children take the group's new value before the group flips; both read the state from before
     * the flip. For example, an unchecked group with 3 children ends with the group and all 3
     * children checked.
     */
    private void onGroupCheckClick(JunkGroup group,View v) {
        // Does nothing when OooOo00() returns null.
        if (OooOo00() == null) {
            return;
        }
        if (group.OooO00o() != null) {
            for (OooO0O0_2 item : group.OooO00o()) {
                JunkDetail detail = (JunkDetail) item;
                detail.setChecked(!group.isChecked());
            }
        }
        group.setChecked(!group.isChecked());
        OooOo00().notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    @Override
    public void OooOO0o(@NotNull BaseViewHolder helper, @NotNull View view, OooO0O0_2 data, int position) {
        super.OooOO0o(helper, view, data, position);
        if (OooOo00() == null) {
            return;
        }
        JunkGroup group = (JunkGroup) data;
        // Groups with null or empty children stop here after the base handling.
        if (group.OooO00o() == null) {
            return;
        }
        if (group.OooO00o().size() == 0) {
            return;
        }
        if (group.OooO0O0()) {
            OooOo00().OoooOo0(position);
        } else {
            OooOo00().OooooO0(position);
        }
    }
}
