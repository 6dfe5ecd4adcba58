package com.fenvadex.model;

/**
 * One side-menu row: a title and an icon resource id.
 */
public class NavDrawerItem {
    private String title;
    private int icon;

    public NavDrawerItem() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
