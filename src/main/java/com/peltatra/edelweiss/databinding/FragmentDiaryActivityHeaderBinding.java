/*
 * Declares the typed view fields of the day's activity header and the static ways to get a binding
 * for it. Every inflate overload ends in DataBindingUtil.inflate with the
 * fragment_diary_activity_header layout id, and the bind overloads attach to a view that is
 * already inflated. Overloads without a DataBindingComponent fill in
 * DataBindingUtil.getDefaultComponent(). A concrete subclass finds the views and hands them to the
 * protected constructor.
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
 * Binding for fragment_diary_activity_header: the day's exercise time, distance, calories and
 * steps.
 */
public abstract class FragmentDiaryActivityHeaderBinding extends ViewDataBinding {
  /**
   * Final and set once by the constructor, so a binding keeps referring to the views it was built
   * with.
   */
  @NonNull
  public final TextView textViewExCalorie;
  @NonNull
  public final TextView textViewExDistance;
  @NonNull
  public final TextView textViewExSteps;
  @NonNull
  public final TextView textViewExTime;

  /**
   * Views come in field order (by name), not in the order of the layout.
   */
  protected FragmentDiaryActivityHeaderBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView textViewExCalorie, TextView textViewExDistance,
      TextView textViewExSteps, TextView textViewExTime) {
    // _localFieldCount sizes the base class's table of observed objects; the concrete header
    // binding passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewExCalorie = textViewExCalorie;
    this.textViewExDistance = textViewExDistance;
    this.textViewExSteps = textViewExSteps;
    this.textViewExTime = textViewExTime;
  }

  @NonNull
  public static FragmentDiaryActivityHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever DataBindingUtil.setDefaultComponent last set, or null if
    // none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root supplies layout params and, with attachToRoot true, becomes the parent of the inflated
   * view.
   */
  @NonNull
  public static FragmentDiaryActivityHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The layout id decides which binding class DataBindingUtil creates; the type argument casts
    // the result to this type.
    return DataBindingUtil.<FragmentDiaryActivityHeaderBinding>inflate(inflater, R.layout.fragment_diary_activity_header, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentDiaryActivityHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is not attached and the inflater does not apply its layout
    // params from the XML.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDiaryActivityHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<FragmentDiaryActivityHeaderBinding>inflate(inflater, R.layout.fragment_diary_activity_header, null, false, bindingComponent);
  }

  public static FragmentDiaryActivityHeaderBinding bind(@NonNull View view) {
    // Same default component as the inflate overloads use.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a fragment_diary_activity_header layout; the result is cast to this type.
   */
  public static FragmentDiaryActivityHeaderBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentDiaryActivityHeaderBinding)bind(bindingComponent, view, R.layout.fragment_diary_activity_header);
  }
}
