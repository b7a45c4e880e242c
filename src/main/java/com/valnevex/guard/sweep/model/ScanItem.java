/*
 * A mutable record of one scan result, filled through setters and read back by result lists and
 * cleaners. The category tells which result list an item belongs to, and each field starts null,
 * false or zero until it is set.
 */
package com.valnevex.guard.sweep.model;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One thing a scan found. Checked and selected are one state under two names. A group item is
 * deleted with its path by the directory walk's clean.
 */
public class ScanItem {
    private String name;
    private String path;
    private String packageName;
    /**
     * In bytes when built from a file walk, which stores the file's length.
     */
    private long size;
    private Drawable icon;
    private ScanCategory category;
    /**
     * Backs both isChecked and isSelected, so setting either name changes what both return; the
     * cleaner picks items by isChecked.
     */
    private boolean checked;
    /**
     * True for the single files the directory walk reports.
     */
    private boolean group;
    private List<ScanItem> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public ScanCategory getCategory() {
        return category;
    }

    public void setCategory(ScanCategory category) {
        this.category = category;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setSelected(boolean selected) {
        this.checked = selected;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public List<ScanItem> getChildren() {
        return children;
    }
}
