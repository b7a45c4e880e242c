package app.clean.junk;

import OooO0Oo.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0Oo.OooO00o.OooO00o;
import OooO0Oo.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0Oo.OooO00o.OooO0O0_2;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The checked flag and size are plain fields with no link to the children here; callers must keep
 * them in step.
 */
public class JunkGroup extends OooO00o {
    public boolean checked;
    public String groupName;
    public List<OooO0O0_2> children;
    public long size;

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    @Nullable
    public List<OooO0O0_2> OooO00o() {
        // Returns null until setChildren is called; callers check for null before iterating.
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

    public void setChildren(List<OooO0O0_2> children) {
        this.children = children;
    }
}
