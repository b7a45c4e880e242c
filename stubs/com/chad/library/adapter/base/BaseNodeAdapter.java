/*
 * Stand-in for BaseRecyclerViewAdapterHelper's node adapter (com.chad.library), not served. Its data
 * is the flat list of the nodes set, each followed by the children of the expanded ones; each row is
 * bound by the provider registered for its view type, a tap on a row goes to that provider, and
 * expand/collapse insert or remove a node's children below it. The method names are the ones the
 * junk list calls.
 */
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseNodeAdapter extends BaseQuickAdapter<BaseNode, BaseViewHolder> {

    private final SparseArray<BaseNodeProvider> providers = new SparseArray<>();

    public BaseNodeAdapter() {
        super(0, new ArrayList<>());
    }

    /** Registers a provider for the view type it declares. */
    public void addNodeProvider(BaseNodeProvider provider) {
        provider.adapter = this;
        providers.put(provider.getItemViewType(), provider);
    }

    /** The view type of the node at position in list. */
    public abstract int getItemType(@NonNull List<? extends BaseNode> list, int position);

    /** Replaces the data with these nodes. */
    public void setList(Collection<? extends BaseNode> nodes) {
        getData().clear();
        flatten(nodes, getData());
        notifyDataSetChanged();
    }

    /** Expands the node at position. */
    public void expand(int position) {
        BaseNode node = getData().get(position);
        if (node instanceof BaseExpandNode && !((BaseExpandNode) node).isExpanded()) {
            ((BaseExpandNode) node).setExpanded(true);
            getData().addAll(position + 1, visibleChildren(node));
            notifyDataSetChanged();
        }
    }

    /** Collapses the node at position. */
    public void collapse(int position) {
        BaseNode node = getData().get(position);
        if (node instanceof BaseExpandNode && ((BaseExpandNode) node).isExpanded()) {
            int count = visibleChildren(node).size();
            ((BaseExpandNode) node).setExpanded(false);
            getData().subList(position + 1, position + 1 + count).clear();
            notifyDataSetChanged();
        }
    }

    private static List<BaseNode> visibleChildren(BaseNode node) {
        List<BaseNode> children = new ArrayList<>();
        if (node.getChildNode() != null) {
            flatten(node.getChildNode(), children);
        }
        return children;
    }

    private static void flatten(Collection<? extends BaseNode> nodes, List<BaseNode> out) {
        for (BaseNode node : nodes) {
            out.add(node);
            if (node instanceof BaseExpandNode && ((BaseExpandNode) node).isExpanded()) {
                out.addAll(visibleChildren(node));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(getData(), position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return providers.get(viewType).getLayoutId();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        BaseNodeProvider provider = providers.get(viewType);
        provider.context = parent.getContext();
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                provider.onClick(holder, v, getData().get(position), position);
            }
        });
        return holder;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BaseNode item) {
        providers.get(holder.getItemViewType()).convert(holder, item);
    }
}
