/*
 * Exposes the four TextViews of the meal diary header as final fields that the protected
 * constructor sets once. Static inflate overloads build the header from
 * R.layout.fragment_diary_meal_header, and the bind overloads wrap one that was already inflated.
 * Overloads without a DataBindingComponent pass DataBindingUtil.getDefaultComponent().
 * FragmentDiaryMealBindingImpl receives a binding of this type for its include and holds it as
 * topBarCalculations.
 */
package com.peltatra.edelweiss.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltatra.edelweiss.R;

/**
 * Binding for fragment_diary_meal_header: the calorie goal, intake, calories burned and what is
 * left.
 */
public abstract class FragmentDiaryMealHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView goalCalories;
  @NonNull
  public final TextView textViewCalorieBurned;
  @NonNull
  public final TextView textViewCalorieIntake;
  @NonNull
  public final TextView textViewCalorieLeft;

  /**
   * Views come in field order (by name), not in the order of the layout.
   */
  protected FragmentDiaryMealHeaderBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView goalCalories, TextView textViewCalorieBurned,
      TextView textViewCalorieIntake, TextView textViewCalorieLeft) {
    // All four arguments are TextViews, so a mix-up in argument order compiles unnoticed. The
    // order is goal, burned, intake, then left.
    super(_bindingComponent, _root, _localFieldCount);
    this.goalCalories = goalCalories;
    this.textViewCalorieBurned = textViewCalorieBurned;
    this.textViewCalorieIntake = textViewCalorieIntake;
    this.textViewCalorieLeft = textViewCalorieLeft;
  }

  @NonNull
  public static FragmentDiaryMealHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDiaryMealHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // With a parent and attachToRoot false, the header gets layout params from root but is not
    // added to it.
    return DataBindingUtil.<FragmentDiaryMealHeaderBinding>inflate(inflater, R.layout.fragment_diary_meal_header, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentDiaryMealHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDiaryMealHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With no parent and no attach, the caller must place getRoot() in a hierarchy itself.
    return DataBindingUtil.<FragmentDiaryMealHeaderBinding>inflate(inflater, R.layout.fragment_diary_meal_header, null, false, bindingComponent);
  }

  public static FragmentDiaryMealHeaderBinding bind(@NonNull View view) {
    // Uses the default component; view must be the root of an inflated fragment_diary_meal_header.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a fragment_diary_meal_header layout; the result is cast to this type.
   */
  public static FragmentDiaryMealHeaderBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentDiaryMealHeaderBinding)bind(bindingComponent, view, R.layout.fragment_diary_meal_header);
  }
}
