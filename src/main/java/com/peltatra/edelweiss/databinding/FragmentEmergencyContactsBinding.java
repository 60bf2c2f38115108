/*
 * Gives typed ways to create or wrap the fragment_emergency_contacts layout: four inflate
 * overloads and two bind overloads, each ending in DataBindingUtil or ViewDataBinding with
 * R.layout.fragment_emergency_contacts. Overloads without a DataBindingComponent pass
 * DataBindingUtil.getDefaultComponent(). Root mapping and dirty flags are handled in
 * FragmentEmergencyContactsBindingImpl, which extends this class.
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
 * Binding for fragment_emergency_contacts. The layout has no view with an id yet, so the binding
 * holds only its root (getRoot()).
 */
public abstract class FragmentEmergencyContactsBinding extends ViewDataBinding {
  /**
   * _localFieldCount is the number of observed slots; FragmentEmergencyContactsBindingImpl passes
   * 0, as it watches nothing.
   */
  protected FragmentEmergencyContactsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentEmergencyContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEmergencyContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot true and a non-null root, the inflated tree is added to root. With false,
    // root only lends layout params.
    return DataBindingUtil.<FragmentEmergencyContactsBinding>inflate(inflater, R.layout.fragment_emergency_contacts, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentEmergencyContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEmergencyContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so getRoot() must be placed in a hierarchy by the caller.
    return DataBindingUtil.<FragmentEmergencyContactsBinding>inflate(inflater, R.layout.fragment_emergency_contacts, null, false, bindingComponent);
  }

  public static FragmentEmergencyContactsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a fragment_emergency_contacts layout; the result is cast to this type.
   */
  public static FragmentEmergencyContactsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentEmergencyContactsBinding)bind(bindingComponent, view, R.layout.fragment_emergency_contacts);
  }
}
