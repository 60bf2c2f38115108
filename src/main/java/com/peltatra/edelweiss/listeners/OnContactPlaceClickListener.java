package com.peltatra.edelweiss.listeners;

import com.peltatra.edelweiss.models.Place;

/**
 * Clicks on the emergency contact list: a place row and its call icon.
 */
public interface OnContactPlaceClickListener {
    void onContactPlaceClick(int position, Place.Result result);

    void onContactPlaceCallClick(int position, Place.Result result);
}
