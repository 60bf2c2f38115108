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
 * Binding for fragment_diary_activity: the day's activity list and, as topBarCalculations, the
 * binding of the included fragment_diary_activity_header with the day's totals.
 */
public abstract class FragmentDiaryActivityBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerviewDiary;
  @NonNull
  public final FragmentDiaryActivityHeaderBinding topBarCalculations;

  /**
   * Views come in field order (by name), not in the order of the layout.
   */
  protected FragmentDiaryActivityBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerviewDiary,
      FragmentDiaryActivityHeaderBinding topBarCalculations) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerviewDiary = recyclerviewDiary;
    this.topBarCalculations = topBarCalculations;
    // Rebind requests of the included layout go to this binding.
    setContainedBinding(this.topBarCalculations);
  }

  @NonNull
  public static FragmentDiaryActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root supplies layout params and, with attachToRoot true, becomes the parent of the inflated
   * view.
   */
  @NonNull
  public static FragmentDiaryActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<FragmentDiaryActivityBinding>inflate(inflater, R.layout.fragment_diary_activity, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentDiaryActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDiaryActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<FragmentDiaryActivityBinding>inflate(inflater, R.layout.fragment_diary_activity, null, false, bindingComponent);
  }

  public static FragmentDiaryActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a fragment_diary_activity layout; the result is cast to this type.
   */
  public static FragmentDiaryActivityBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentDiaryActivityBinding)bind(bindingComponent, view, R.layout.fragment_diary_activity);
  }
}
