/*
 * Gives typed access to the views of the fragment_medicine_reminder layout, and here that is only
 * the RecyclerView of reminders. Both inflate paths and the bind path end in the data binding
 * library with R.layout.fragment_medicine_reminder. Each overload without a DataBindingComponent
 * only supplies DataBindingUtil.getDefaultComponent() and calls its fuller twin, so every overload
 * inflates or binds the same layout.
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
 * Binding for fragment_medicine_reminder: the list of pill reminders.
 */
public abstract class FragmentMedicineReminderBinding extends ViewDataBinding {
  /**
   * Final and assigned only in the constructor, so the binding keeps pointing at the same
   * RecyclerView for its whole life.
   */
  @NonNull
  public final RecyclerView remindersList;

  /**
   * Views come in field order (by name), not in the order of the layout.
   */
  protected FragmentMedicineReminderBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RecyclerView remindersList) {
    // Java requires the super call first, and the three library values pass through to
    // ViewDataBinding unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.remindersList = remindersList;
  }

  @NonNull
  public static FragmentMedicineReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMedicineReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<FragmentMedicineReminderBinding>inflate(inflater, R.layout.fragment_medicine_reminder, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentMedicineReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMedicineReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and attachToRoot false, LayoutInflater cannot resolve the root element's
    // layout parameters, and the caller must add the returned root view to a container itself.
    return DataBindingUtil.<FragmentMedicineReminderBinding>inflate(inflater, R.layout.fragment_medicine_reminder, null, false, bindingComponent);
  }

  public static FragmentMedicineReminderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a fragment_medicine_reminder layout; the result is cast to this type.
   */
  public static FragmentMedicineReminderBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentMedicineReminderBinding)bind(bindingComponent, view, R.layout.fragment_medicine_reminder);
  }
}
