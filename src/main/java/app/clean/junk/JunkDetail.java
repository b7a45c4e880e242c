/*
 * Data node for one junk item in the scan list, holding the icon, name, size and check state that
 * JunkDetailProvider binds to a row and flips on tap.
 */
package app.clean.junk;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import android.graphics.drawable.Drawable;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * There is no setter for children here, so getChildNode() returns null unless the field is assigned
 * directly.
 */
public class JunkDetail extends BaseExpandNode {
    public Drawable icon;
    public String name;
    /**
     * Read by JunkDetailProvider to pick the row's check icon, and set by JunkGroupProvider for
     * every child when their group is tapped.
     */
    public boolean checked;
    /**
     * Shown through SizeFormatter; the group's own size field is set separately and is not summed
     * from this.
     */
    public long size;
    public List<BaseNode> children;

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    @Nullable
    public List<BaseNode> getChildNode() {
        return children;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
