// Stand-in for com.github.mikephil.charting.data.Entry (MPAndroidChart 3.0, which no registry
// serves): one data point, an x and a y value.
package com.github.mikephil.charting.data;

public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
