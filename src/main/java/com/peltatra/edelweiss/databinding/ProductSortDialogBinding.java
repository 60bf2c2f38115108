/*
 * Gives typed access to the product_sort_dialog layout, whose only view field is the RecyclerView
 * of sort options. The inflate and bind overloads without a DataBindingComponent fill in
 * DataBindingUtil.getDefaultComponent() and call the fuller ones, which hand
 * R.layout.product_sort_dialog to the library. The binding itself sets no adapter or layout
 * manager.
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

import com.peltatra.edelweiss.R;

/**
 * Binding for the sort dialog: the list of sort options.
 */
public abstract class ProductSortDialogBinding extends ViewDataBinding {
  /**
   * Final and set once in the constructor. A caller must give it a layout manager and an adapter
   * before any option appears.
   */
  @NonNull
  public final RecyclerView recyclerViewSortOptions;

  /**
   * Views come in field order (by name), not in the order of the layout.
   */
  protected ProductSortDialogBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerViewSortOptions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerViewSortOptions = recyclerViewSortOptions;
  }

  @NonNull
  public static ProductSortDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProductSortDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is true, the inflated root is added to root. When it is false, root only
    // supplies layout parameters.
    return DataBindingUtil.<ProductSortDialogBinding>inflate(inflater, R.layout.product_sort_dialog, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ProductSortDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProductSortDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with attachToRoot false leaves the root unattached, and its layout parameters
    // from the XML are not created.
    return DataBindingUtil.<ProductSortDialogBinding>inflate(inflater, R.layout.product_sort_dialog, null, false, bindingComponent);
  }

  public static ProductSortDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a product_sort_dialog layout; the result is cast to this type.
   */
  public static ProductSortDialogBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps an already inflated view by layout id, so nothing new is inflated here.
    return (ProductSortDialogBinding)bind(bindingComponent, view, R.layout.product_sort_dialog);
  }
}
