package com.peltatra.edelweiss.viewmodels;

/**
 * One tile of a dashboard grid. icon is a drawable resource id and color a colour resource id;
 * percentage is on a 0-100 scale, or a plain count where a grid shows counts.
 */
public class DashboardWidget {
    private String title;
    private String subTitle;
    private int icon;
    private int color;
    private float percentage;

    public DashboardWidget() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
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

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }
}
