package com.peltatra.edelweiss.models;

/**
 * Listener for an image removed from a list of attached images
 */
public interface OnImageRemovedListener {

    void onImageRemoved(int position);
}
