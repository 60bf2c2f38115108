/*
 * Gives typed ways to create or wrap the activity_product_filter layout: four inflate overloads
 * and two bind overloads, each ending in a call to DataBindingUtil or ViewDataBinding with
 * R.layout.activity_product_filter. Overloads without a DataBindingComponent pass
 * DataBindingUtil.getDefaultComponent(), so any binding adapters set there apply. The view mapping
 * and dirty-flag handling live in ActivityProductFilterBindingImpl, which extends this class.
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

import com.peltatra.edelweiss.R;

/**
 * Binding for activity_product_filter. The layout has no view with an id yet, so the binding holds
 * only its root (getRoot()).
 */
public abstract class ActivityProductFilterBinding extends ViewDataBinding {
  /**
   * _localFieldCount is the number of observed slots the subclass tracks;
   * ActivityProductFilterBindingImpl passes 0, since nothing here is observed.
   */
  protected ActivityProductFilterBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityProductFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityProductFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // With a non-null root and attachToRoot false, root only supplies layout params for the
    // inflated root. With attachToRoot true, the tree is also added to root.
    return DataBindingUtil.<ActivityProductFilterBinding>inflate(inflater, R.layout.activity_product_filter, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityProductFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityProductFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With no parent, the root's layout params from the XML have nothing to resolve against, and
    // the caller must add getRoot() to a hierarchy itself.
    return DataBindingUtil.<ActivityProductFilterBinding>inflate(inflater, R.layout.activity_product_filter, null, false, bindingComponent);
  }

  public static ActivityProductFilterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a activity_product_filter layout; the result is cast to this type.
   */
  public static ActivityProductFilterBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityProductFilterBinding)bind(bindingComponent, view, R.layout.activity_product_filter);
  }
}
