/*
 * Binds JunkDetail rows (view type 2) and handles taps on their check icon. A tap flips the
 * detail, then recomputes the check state of the JunkGroup that lists it as a child by scanning
 * the adapter's flat data. It then refreshes the whole list and notifies the listener.
 */
package app.clean.junk;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import app.clean.util.SizeFormatter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fair.clear.keep.R;

import org.jetbrains.annotations.NotNull;

public class JunkDetailProvider extends BaseNodeProvider {

    public JunkCheckListener listener;

    public JunkDetailProvider(JunkCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_junk_detail_group;
    }

    @Override
    public int getItemViewType() {
        // Must equal the value JunkAdapter.getItemType returns for JunkDetail.
        return 2;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode item) {
        JunkDetail detail = (JunkDetail) item;
        baseViewHolder.setImageDrawable(R.id.iv_junk_detail, detail.getIcon());
        baseViewHolder.setText(R.id.tv_junk_detail_name, detail.getName());
        baseViewHolder.setText(R.id.tv_junk_detail_size, SizeFormatter.INSTANCE.formatSize(detail.getSize()));
        if (detail.isChecked()) {
            baseViewHolder.setImageResource(R.id.iv_junk_detail_checked, R.mipmap.icon_item_checked);
        } else {
            baseViewHolder.setImageResource(R.id.iv_junk_detail_checked, R.mipmap.icon_item_un_checked);
        }
        // The listener is set again on each bind, replacing the one from the row's previous item,
        // so a recycled row always acts on the detail it now shows.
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
        if (getAdapter() == null) {
            return;
        }
        // Flipped first so that allChecked starts from the new state and the siblings are compared
        // against it.
        detail.setChecked(!detail.isChecked());
        //设置分组改变状态
        boolean allChecked = detail.isChecked();
        JunkGroup group = null;
        for (BaseNode item : getAdapter().getData()) {
            if (item instanceof JunkGroup) {
                JunkGroup junkGroup = (JunkGroup) item;
                if (junkGroup.getChildNode() != null && junkGroup.getChildNode().contains(detail)) {
                    group = junkGroup;
                }
            }
            // A group's details follow it in the list, so its own details are met once it is found.
            if (item instanceof JunkDetail && group != null && group.getChildNode().contains(item)) {
                JunkDetail junkDetail = (JunkDetail) item;
                if (junkDetail != detail) {
                    // Example: a group of three details with two checked; checking the third
                    // starts at true, and both siblings match true, so the group becomes checked.
                    allChecked = allChecked && junkDetail.isChecked() == detail.isChecked();
                }
            }
        }
        if (group != null) {
            if (!allChecked) {
                group.setChecked(false);
            } else {
                group.setChecked(detail.isChecked());
            }
        }
        // The whole list is redrawn because the group row may change too, not just the tapped
        // detail.
        getAdapter().notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }
}
