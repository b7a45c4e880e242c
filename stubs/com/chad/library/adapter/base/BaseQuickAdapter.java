/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library), not served: a
 * RecyclerView adapter over a list that inflates one row layout and binds each row through convert.
 */
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    private final int layoutResId;
    private final List<T> data;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    public List<T> getData() {
        return data;
    }

    protected abstract void convert(@NonNull VH holder, T item);

    /** The row layout of a view type; one layout for all rows here. */
    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return (VH) new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
