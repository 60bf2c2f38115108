package com.peltatra.edelweiss.models;

/**
 * Listener for changes made to the items of the cart
 */
public interface CartChangeListener {

    void onItemRemovedFromCart(int position);

    void onItemQuantityReduced(int position);

    void onItemQuantityAdded(int position);
}
