package com.valnevex.guard.ui.function.svideo.base;

import android.graphics.drawable.Drawable;

/**
 * One row of the video clean list: the app that made the videos and their size.
 */
public class VideoItemBean {
    private final String name;
    private final long size;
    private final Drawable icon;
    private final boolean checked;

    public VideoItemBean(String name, long size, Drawable icon, boolean checked) {
        this.name = name;
        this.size = size;
        this.icon = icon;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isChecked() {
        return checked;
    }
}
