/*
 * Gives typed access to the activity_product_list layout. The protected constructor stores the
 * product RecyclerView and the Toolbar once, as final fields. The static inflate and bind
 * overloads all resolve to R.layout.activity_product_list. Overloads without a
 * DataBindingComponent pass DataBindingUtil.getDefaultComponent(), so callers that don't care
 * about components share one setting.
 */
package com.peltatra.edelweiss.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltatra.edelweiss.R;

/**
 * Binding for activity_product_list: one non-null field for each view with an id, plus static
 * ways to inflate or bind.
 */
public abstract class ActivityProductListBinding extends ViewDataBinding {

  @NonNull
  public final RecyclerView recyclerViewProducts;

  @NonNull
  public final Toolbar toolbar;

  protected ActivityProductListBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerViewProducts, Toolbar toolbar) {
    // recyclerViewProducts and toolbar come from the subclass, taken from the inflated tree. They
    // are stored as given with no null check, so the @NonNull promise rests on the caller.
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerViewProducts = recyclerViewProducts;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot false, root only lends layout params to the inflated root. With true, the
    // tree is also added to root.
    return DataBindingUtil.<ActivityProductListBinding>inflate(inflater, R.layout.activity_product_list, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityProductListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Passes a null parent and false, so the result stands alone until the caller places getRoot()
    // in a hierarchy.
    return DataBindingUtil.<ActivityProductListBinding>inflate(inflater, R.layout.activity_product_list, null, false, bindingComponent);
  }

  public static ActivityProductListBinding bind(@NonNull View view) {
    // Goes through the default component; view must be the root of an already inflated
    // activity_product_list tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a activity_product_list layout; the result is cast to this type.
   */
  public static ActivityProductListBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityProductListBinding)bind(bindingComponent, view, R.layout.activity_product_list);
  }
}
