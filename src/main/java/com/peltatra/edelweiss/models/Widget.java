package com.peltatra.edelweiss.models;

/**
 * Model for a dashboard widget tile
 */
public class Widget {

    /**
     * Title shown on the tile
     */
    private String title;

    /**
     * Drawable resource id of the tile's icon
     */
    private int icon;

    /**
     * Color resource id, not a color value: it is resolved with getResources().getColor() and also
     * used as a background resource.
     */
    private int color;

    public Widget() {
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

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
