/*
 * Stand-in for BaseRecyclerViewAdapterHelper's node provider (not served): binds the rows of one view
 * type and hears their taps.
 */
package com.chad.library.adapter.base.provider;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public abstract class BaseNodeProvider {

    /** The context of the list, set when the adapter creates this provider's first row. */
    public Context context;
    public BaseNodeAdapter adapter;

    /** The row layout. */
    public abstract int getLayoutId();

    /** The view type this provider binds. */
    public abstract int getItemViewType();

    /** Binds one row. */
    public abstract void convert(BaseViewHolder helper, BaseNode item);

    public Context getContext() {
        return context;
    }

    /** The adapter this provider is registered with. */
    public BaseNodeAdapter getAdapter() {
        return adapter;
    }

    /** A tap on a row. */
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
    }
}
