/*
 * Gives typed access to the three views of a weight_list_item row: a date text, an image and a
 * value text. The inflate and bind overloads without a DataBindingComponent only add
 * DataBindingUtil.getDefaultComponent() and delegate, while the fuller ones pass
 * R.layout.weight_list_item to the library. The binding sets no text or image itself, so all row
 * content comes from whoever holds the binding.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.peltatra.edelweiss.R;

/**
 * Binding for one reading row (weight or heart rate): the value, its date and the up/down arrow.
 */
public abstract class WeightListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView weightDate;
  /**
   * Gets no drawable from the binding, so the caller picks the arrow.
   */
  @NonNull
  public final ImageView weightImg;
  @NonNull
  public final TextView weightValue;

  /**
   * Views come in field order (by name), not in the order of the layout.
   */
  protected WeightListItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView weightDate, ImageView weightImg, TextView weightValue) {
    super(_bindingComponent, _root, _localFieldCount);
    // weightDate and weightValue are both TextViews, so only the parameter order, which matches
    // the field names, keeps them apart.
    this.weightDate = weightDate;
    this.weightImg = weightImg;
    this.weightValue = weightValue;
  }

  @NonNull
  public static WeightListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WeightListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // attachToRoot true also adds the row's root to root, while false uses root only for layout
    // parameters.
    return DataBindingUtil.<WeightListItemBinding>inflate(inflater, R.layout.weight_list_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static WeightListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WeightListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With no parent, the row's root gets no layout parameters from the XML until it is added to a
    // container.
    return DataBindingUtil.<WeightListItemBinding>inflate(inflater, R.layout.weight_list_item, null, false, bindingComponent);
  }

  public static WeightListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a weight_list_item layout; the result is cast to this type.
   */
  public static WeightListItemBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (WeightListItemBinding)bind(bindingComponent, view, R.layout.weight_list_item);
  }
}
