/*
 * Tree list adapter for junk scan results, with JunkGroup nodes and their JunkDetail children.
 * getItemType maps each node to a view type that picks the provider binding its row, and both
 * providers share one listener.
 */
package app.clean.junk;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JunkAdapter extends BaseNodeAdapter {

    public JunkAdapter(JunkCheckListener listener) {
        // Providers register view types 1 and 2; getItemType must return the same numbers.
        addNodeProvider(new JunkGroupProvider(listener));
        addNodeProvider(new JunkDetailProvider(listener));
    }

    @Override
    public int getItemType(@NotNull List<? extends BaseNode> list, int position) {
        BaseNode data = list.get(position);
        if (data instanceof JunkGroup) {
            return 1;
        } else if (data instanceof JunkDetail) {
            return 2;
        } else {
            // Other node types get -1, which no registered provider handles.
            return -1;
        }
    }
}
