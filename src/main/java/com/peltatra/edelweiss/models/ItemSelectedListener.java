package com.peltatra.edelweiss.models;

/**
 * Interface to handle the item selection
 */
public interface ItemSelectedListener {
    /**
     * Receives whatever index the caller passes; nothing here bounds it.
     */
    void onItemSelected(int itemPosition);
}
