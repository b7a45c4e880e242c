/*
 * Binds JunkGroup rows (view type 1): name, expand arrow, formatted size and check icon. Tapping
 * the check icon sets every child JunkDetail to the opposite of the group's current state. It then
 * flips the group, refreshes the list and notifies the listener. Tapping the row itself expands or
 * collapses it.
 */
package app.clean.junk;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import app.clean.util.SizeFormatter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fair.clear.keep.R;

import org.jetbrains.annotations.NotNull;

public class JunkGroupProvider extends BaseNodeProvider {

    public JunkCheckListener listener;

    public JunkGroupProvider(JunkCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_junk_group_layout;
    }

    @Override
    public int getItemViewType() {
        // Must equal the value JunkAdapter.getItemType returns for JunkGroup.
        return 1;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode item) {
        JunkGroup group = (JunkGroup) item;
        baseViewHolder.setText(R.id.tv_junk_group_name, group.getGroupName());
        if (group.isExpanded()) {
            baseViewHolder.setImageResource(R.id.iv_junk_group_arrow, R.mipmap.icon_arrow_up);
        } else {
            baseViewHolder.setImageResource(R.id.iv_junk_group_arrow, R.mipmap.icon_arrow_down);
        }
        TextView tvJunkGroupSize = baseViewHolder.itemView.findViewById(R.id.tv_junk_group_size);
        if (group.isChecked()) {
            baseViewHolder.setImageResource(R.id.iv_junk_group_checked, R.mipmap.icon_item_checked);
            // The size text color follows the check state, using one color resource for checked
            // and another for unchecked.
            tvJunkGroupSize.setTextColor(getContext().getResources().getColor(R.color.color_676DFF));
        } else {
            baseViewHolder.setImageResource(R.id.iv_junk_group_checked, R.mipmap.icon_item_un_checked);
            tvJunkGroupSize.setTextColor(getContext().getResources().getColor(R.color.black_tra_90));
        }
        tvJunkGroupSize.setText(SizeFormatter.INSTANCE.formatSize(group.getSize()));
        // Set on every bind, so a recycled row always acts on the group it currently shows.
        baseViewHolder.itemView.findViewById(R.id.iv_junk_group_checked).setOnClickListener(v -> {
            onGroupCheckClick(group,v);
        });
    }

    private void onGroupCheckClick(JunkGroup group,View v) {
        // Does nothing when getAdapter() returns null.
        if (getAdapter() == null) {
            return;
        }
        if (group.getChildNode() != null) {
            for (BaseNode item : group.getChildNode()) {
                JunkDetail detail = (JunkDetail) item;
                // Children read the group's state before it is flipped below; flipping first would
                // leave them opposite the group. Example: an unchecked group checks all its
                // children, then becomes checked itself.
                detail.setChecked(!group.isChecked());
            }
        }
        group.setChecked(!group.isChecked());
        getAdapter().notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        super.onClick(helper, view, data, position);
        if (getAdapter() == null) {
            return;
        }
        JunkGroup group = (JunkGroup) data;
        if (group.getChildNode() == null) {
            return;
        }
        if (group.getChildNode().size() == 0) {
            return;
        }
        // Groups with a null or empty child list returned above, so only groups with details
        // toggle; position is the row's index in the adapter's flat data.
        if (group.isExpanded()) {
            getAdapter().collapse(position);
        } else {
            getAdapter().expand(position);
        }
    }
}
