/*
 * Data node for one junk category: its name, a displayed size, a check state and its JunkDetail
 * children, which JunkGroupProvider expands, collapses and checks as a batch.
 */
package app.clean.junk;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class JunkGroup extends BaseExpandNode {
    public boolean checked;
    public String groupName;
    /**
     * JunkGroupProvider casts every entry to JunkDetail, so only JunkDetail nodes may be stored
     * here; a null or empty list disables expanding.
     */
    public List<BaseNode> children;
    public long size;

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    @Nullable
    public List<BaseNode> getChildNode() {
        return children;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isChecked() {
        return checked;
    }

    public long getSize() {
        return size;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setChildren(List<BaseNode> children) {
        this.children = children;
    }
}
