/*
 * Gives typed access to the five views of one meal_type_item layout: an icon, a title, a calorie
 * text, an add image and a nested RecyclerView. The shorter inflate and bind overloads only fill
 * in DataBindingUtil.getDefaultComponent() and call the fuller ones, which pass
 * R.layout.meal_type_item to the library. Each view field is final and set once by the
 * constructor, so a binding always refers to the views of the one card it was made for.
 */
package com.peltatra.edelweiss.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltatra.edelweiss.R;

/**
 * Binding for one meal-type card: its icon, title, calories, add button and the nested list of
 * its food items.
 */
public abstract class MealTypeItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView addFood;
  /**
   * A RecyclerView shows nothing until a layout manager and an adapter are set on it, and this
   * binding does neither.
   */
  @NonNull
  public final RecyclerView foodItemsList;
  @NonNull
  public final TextView mealTypeCalories;
  @NonNull
  public final ImageView mealTypeIcon;
  @NonNull
  public final TextView mealTypeTitle;

  /**
   * Views come in field order (by name), not in the order of the layout.
   */
  protected MealTypeItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView addFood, RecyclerView foodItemsList,
      TextView mealTypeCalories, ImageView mealTypeIcon, TextView mealTypeTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    // Each argument goes to the field of the same name. The two ImageView parameters share a type,
    // as do the two TextView parameters, so swapping either pair would still compile.
    this.addFood = addFood;
    this.foodItemsList = foodItemsList;
    this.mealTypeCalories = mealTypeCalories;
    this.mealTypeIcon = mealTypeIcon;
    this.mealTypeTitle = mealTypeTitle;
  }

  @NonNull
  public static MealTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MealTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is true, LayoutInflater adds the inflated root to root. When it is false,
    // root only supplies layout parameters.
    return DataBindingUtil.<MealTypeItemBinding>inflate(inflater, R.layout.meal_type_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static MealTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MealTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<MealTypeItemBinding>inflate(inflater, R.layout.meal_type_item, null, false, bindingComponent);
  }

  public static MealTypeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a meal_type_item layout; the result is cast to this type.
   */
  public static MealTypeItemBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (MealTypeItemBinding)bind(bindingComponent, view, R.layout.meal_type_item);
  }
}
