/*
 * Callbacks through which a touch helper reports a swiped item or a drag between positions.
 */
package com.peltatra.edelweiss.adapters;

public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);

    boolean onItemMove(int fromPosition, int toPosition);
}
