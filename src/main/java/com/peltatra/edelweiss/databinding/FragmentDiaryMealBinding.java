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

import com.peltatra.edelweiss.R;

/**
 * Binding for fragment_diary_meal: the list of meal-type cards and, as topBarCalculations, the
 * binding of the included fragment_diary_meal_header with the calorie totals.
 */
public abstract class FragmentDiaryMealBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView mealTypesList;
  @NonNull
  public final FragmentDiaryMealHeaderBinding topBarCalculations;

  /**
   * Views come in field order (by name), not in the order of the layout.
   */
  protected FragmentDiaryMealBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RecyclerView mealTypesList,
      FragmentDiaryMealHeaderBinding topBarCalculations) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mealTypesList = mealTypesList;
    this.topBarCalculations = topBarCalculations;
    // Rebind requests of the included layout go to this binding.
    setContainedBinding(this.topBarCalculations);
  }

  @NonNull
  public static FragmentDiaryMealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root supplies layout params and, with attachToRoot true, becomes the parent of the inflated
   * view.
   */
  @NonNull
  public static FragmentDiaryMealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<FragmentDiaryMealBinding>inflate(inflater, R.layout.fragment_diary_meal, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentDiaryMealBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDiaryMealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<FragmentDiaryMealBinding>inflate(inflater, R.layout.fragment_diary_meal, null, false, bindingComponent);
  }

  public static FragmentDiaryMealBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a fragment_diary_meal layout; the result is cast to this type.
   */
  public static FragmentDiaryMealBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentDiaryMealBinding)bind(bindingComponent, view, R.layout.fragment_diary_meal);
  }
}
