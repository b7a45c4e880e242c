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

import OooO0Oo.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0Oo.OooO00o.OooO00o;
import OooO0Oo.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0Oo.OooO00o.OooO0O0_2;
import OooO0Oo.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0oo.OooOO0O;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseNodeAdapter extends BaseQuickAdapter<OooO0O0_2, BaseViewHolder> {

    private final SparseArray<OooOO0O> providers = new SparseArray<>();

    public BaseNodeAdapter() {
        super(0, new ArrayList<>());
    }

    /** Registers a provider for the view type it declares. */
    public void OoooOOo(OooOO0O provider) {
        provider.adapter = this;
        providers.put(provider.OooO0oO(), provider);
    }

    /** The view type of the node at position in list. */
    public abstract int OoooOO0(@NonNull List<? extends OooO0O0_2> list, int position);

    /** The flat list shown. */
    public List<OooO0O0_2> OooOO0o() {
        return getData();
    }

    /** Replaces the data with these nodes. */
    public void Oooo0(Collection<? extends OooO0O0_2> nodes) {
        getData().clear();
        flatten(nodes, getData());
        notifyDataSetChanged();
    }

    /** Expands the node at position. */
    public void OooooO0(int position) {
        OooO0O0_2 node = getData().get(position);
        if (node instanceof OooO00o && !((OooO00o) node).OooO0O0()) {
            ((OooO00o) node).setExpanded(true);
            getData().addAll(position + 1, visibleChildren(node));
            notifyDataSetChanged();
        }
    }

    /** Collapses the node at position. */
    public void OoooOo0(int position) {
        OooO0O0_2 node = getData().get(position);
        if (node instanceof OooO00o && ((OooO00o) node).OooO0O0()) {
            int count = visibleChildren(node).size();
            ((OooO00o) node).setExpanded(false);
            getData().subList(position + 1, position + 1 + count).clear();
            notifyDataSetChanged();
        }
    }

    private static List<OooO0O0_2> visibleChildren(OooO0O0_2 node) {
        List<OooO0O0_2> children = new ArrayList<>();
        if (node.OooO00o() != null) {
            flatten(node.OooO00o(), children);
        }
        return children;
    }

    private static void flatten(Collection<? extends OooO0O0_2> nodes, List<OooO0O0_2> out) {
        for (OooO0O0_2 node : nodes) {
            out.add(node);
            if (node instanceof OooO00o && ((OooO00o) node).OooO0O0()) {
                out.addAll(visibleChildren(node));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return OoooOO0(getData(), position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return providers.get(viewType).OooO0oo();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        OooOO0O provider = providers.get(viewType);
        provider.OooO00o_3 = parent.getContext();
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                provider.OooOO0o(holder, v, getData().get(position), position);
            }
        });
        return holder;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, OooO0O0_2 item) {
        providers.get(holder.getItemViewType()).OooO00o(holder, item);
    }
}
