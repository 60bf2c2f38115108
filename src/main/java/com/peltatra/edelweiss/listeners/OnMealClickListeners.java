package com.peltatra.edelweiss.listeners;

import android.view.View;

/**
 * Clicks on the diary meal list: a meal type row, its add button, and the "more" button of one of
 * its food items.
 */
public interface OnMealClickListeners {
    /**
     * The add button of a meal type was tapped; mealType is that meal type's position.
     */
    void onAddClick(View view, int mealType);

    /**
     * The "more" button of a food item was tapped. mealType is the meal type's position and
     * foodItemPosition the item's position inside that meal.
     */
    void onMoreClick(View view, int mealType, int foodItemPosition);

    /**
     * A meal type row was tapped. itemPanel is the row's food item list.
     */
    void onMealClick(View view, View itemPanel, int itemPosition);
}
