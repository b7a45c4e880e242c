/*
 * Stand-in for BaseRecyclerViewAdapterHelper's node type (not served): a node of a tree list and its
 * children.
 */
package com.chad.library.adapter.base.entity.node;

import java.util.List;

public interface BaseNode {

    /** The child nodes, or null. */
    List<BaseNode> getChildNode();
}
