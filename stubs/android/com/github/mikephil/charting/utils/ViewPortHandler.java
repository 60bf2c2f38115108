// Stand-in for com.github.mikephil.charting.utils.ViewPortHandler (MPAndroidChart 3.0, which no
// registry serves): the area of a chart view that its bars fill, inside the room kept for labels.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    /**
     * The view is width by height; the offsets are the room kept at each side.
     */
    public void setContent(float width, float height, float offsetLeft, float offsetTop,
                           float offsetRight, float offsetBottom) {
        contentRect.set(offsetLeft, offsetTop, width - offsetRight, height - offsetBottom);
    }

    public RectF getContentRect() {
        return contentRect;
    }
}
