package app.clean.junk;

import OooO0Oo.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0Oo.OooO00o.OooO00o;
import OooO0Oo.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0Oo.OooO00o.OooO0O0_2;

import android.graphics.drawable.Drawable;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * There is no setter for children here, so OooO00o() returns null unless the field is assigned
 * directly.
 */
public class JunkDetail extends OooO00o {
    public Drawable icon;
    public String name;
    public boolean checked;
    public long size;
    public List<OooO0O0_2> children;

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    @Nullable
    public List<OooO0O0_2> OooO00o() {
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
