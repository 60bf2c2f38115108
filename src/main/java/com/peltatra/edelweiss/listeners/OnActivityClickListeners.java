package com.peltatra.edelweiss.listeners;

import android.view.View;

/**
 * Clicks on a row of the diary activity list.
 */
public interface OnActivityClickListeners {
    /**
     * The "more" button of a row was tapped. position is the row's adapter position at click
     * time, or -1 when the row has just been removed.
     */
    void onMoreClick(View view, int position);
}
