/*
 * Holds typed references to the four id'd views of an emergency contact row: one ImageView and
 * three TextViews. Views reach the final fields only through the protected constructor. The static
 * inflate overloads build a fresh row from R.layout.emergency_contact_list_item, and the bind
 * overloads wrap a row that was already inflated. Each overload without a DataBindingComponent
 * uses DataBindingUtil.getDefaultComponent().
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
 * Binding for one row of the emergency contact list: the place's name, address and distance, and
 * the call button.
 */
public abstract class EmergencyContactListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView callImageview;
  @NonNull
  public final TextView contactAddressTextview;
  @NonNull
  public final TextView contactDistanceTextview;
  @NonNull
  public final TextView contactNameTextview;

  /**
   * Views come in field order (by name), not in the order of the layout.
   */
  protected EmergencyContactListItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView callImageview, TextView contactAddressTextview,
      TextView contactDistanceTextview, TextView contactNameTextview) {
    // The three TextViews share a type, so a subclass that mixes up their order still compiles but
    // stores the wrong view. The order is address, distance, then name.
    super(_bindingComponent, _root, _localFieldCount);
    this.callImageview = callImageview;
    this.contactAddressTextview = contactAddressTextview;
    this.contactDistanceTextview = contactDistanceTextview;
    this.contactNameTextview = contactNameTextview;
  }

  @NonNull
  public static EmergencyContactListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EmergencyContactListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // With a parent and attachToRoot false, the row takes layout params from parent but is not
    // added to it. With true, it is also added.
    return DataBindingUtil.<EmergencyContactListItemBinding>inflate(inflater, R.layout.emergency_contact_list_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static EmergencyContactListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EmergencyContactListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Without a parent, the layout params on the row's root are not applied until the row is added
    // somewhere.
    return DataBindingUtil.<EmergencyContactListItemBinding>inflate(inflater, R.layout.emergency_contact_list_item, null, false, bindingComponent);
  }

  public static EmergencyContactListItemBinding bind(@NonNull View view) {
    // Uses the default component; view must be the root view of an inflated
    // emergency_contact_list_item.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a emergency_contact_list_item layout; the result is cast to this type.
   */
  public static EmergencyContactListItemBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (EmergencyContactListItemBinding)bind(bindingComponent, view, R.layout.emergency_contact_list_item);
  }
}
