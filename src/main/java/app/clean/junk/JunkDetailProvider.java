package app.clean.junk;

import OooO0Oo.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0Oo.OooO00o.OooO0O0_2;
import app.clean.util.SizeFormatter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fair.clear.keep.R;

import org.jetbrains.annotations.NotNull;

public class JunkDetailProvider extends OooO0Oo.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0oo.OooOO0O {

    public JunkCheckListener listener;

    public JunkDetailProvider(JunkCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public int OooO0oo() {
        return R.layout.item_junk_detail_group;
    }

    @Override
    public int OooO0oO() {
        // View type 2 must match the value JunkAdapter returns for JunkDetail.
        return 2;
    }

    @Override
    public void OooO00o(@NotNull BaseViewHolder baseViewHolder, OooO0O0_2 item) {
        JunkDetail detail = (JunkDetail) item;
        baseViewHolder.setImageDrawable(R.id.iv_junk_detail, detail.getIcon());
        baseViewHolder.setText(R.id.tv_junk_detail_name, detail.getName());
        baseViewHolder.setText(R.id.tv_junk_detail_size, SizeFormatter.INSTANCE.formatSize(detail.getSize()));
        if (detail.isChecked()) {
            baseViewHolder.setImageResource(R.id.iv_junk_detail_checked, R.mipmap.icon_item_checked);
        } else {
            baseViewHolder.setImageResource(R.id.iv_junk_detail_checked, R.mipmap.icon_item_un_checked);
        }
        baseViewHolder.itemView.findViewById(R.id.iv_junk_detail_checked).setOnClickListener(v -> {
            onDetailCheckClick(detail,v);
        });
    }


    /**
     * Flips the detail, then updates its group. The group is checked only when every JunkDetail of
     * that group matches the new state. For example, unchecking any detail always unchecks its
     * group.
     */
    private void onDetailCheckClick(JunkDetail detail,View v) {
        if (OooOo00() == null) {
            return;
        }
        detail.setChecked(!detail.isChecked());
        //设置分组改变状态
        boolean allChecked = detail.isChecked();
        JunkGroup group = null;
        // If more than one group contains the detail, the last one found is used.
        for (OooO0O0_2 item : OooOo00().OooOO0o()) {
            if (item instanceof JunkGroup) {
                JunkGroup junkGroup = (JunkGroup) item;
                if (junkGroup.OooO00o() != null && junkGroup.OooO00o().contains(detail)) {
                    group = junkGroup;
                }
            }
            // A group's details follow it in the list, so its own details are met once it is found.
            if (item instanceof JunkDetail && group != null && group.OooO00o().contains(item)) {
                JunkDetail junkDetail = (JunkDetail) item;
                if (junkDetail != detail) {
                    allChecked = allChecked && junkDetail.isChecked() == detail.isChecked();
                }
            }
        }
        // A detail that no group contains leaves every group unchanged.
        if (group != null) {
            if (!allChecked) {
                group.setChecked(false);
            } else {
                group.setChecked(detail.isChecked());
            }
        }
        OooOo00().notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }
}
