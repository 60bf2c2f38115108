package com.peltatra.edelweiss.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.peltatra.edelweiss.R;

/**
 * Binding for one pill reminder row: title, next time (subText) and the done button. The ids are
 * the ones prescription_detail_reminder_list_item uses (reminderTitle, sub_text, button_done).
 */
public abstract class ReminderListItemBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonDone;
  @NonNull
  public final TextView reminderTitle;
  @NonNull
  public final TextView subText;

  /**
   * Views come in field order (by name), not in the order of the layout.
   */
  protected ReminderListItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button buttonDone, TextView reminderTitle, TextView subText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonDone = buttonDone;
    this.reminderTitle = reminderTitle;
    this.subText = subText;
  }

  @NonNull
  public static ReminderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root supplies layout params and, with attachToRoot true, becomes the parent of the inflated
   * view.
   */
  @NonNull
  public static ReminderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ReminderListItemBinding>inflate(inflater, R.layout.reminder_list_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ReminderListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ReminderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ReminderListItemBinding>inflate(inflater, R.layout.reminder_list_item, null, false, bindingComponent);
  }

  public static ReminderListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a reminder_list_item layout; the result is cast to this type.
   */
  public static ReminderListItemBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ReminderListItemBinding)bind(bindingComponent, view, R.layout.reminder_list_item);
  }
}
