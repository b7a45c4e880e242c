/*
 * Stand-in for BaseRecyclerViewAdapterHelper's expandable node (not served): a node whose children
 * show only while it is expanded.
 */
package com.chad.library.adapter.base.entity.node;

public abstract class BaseExpandNode implements BaseNode {

    private boolean expanded = true;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
