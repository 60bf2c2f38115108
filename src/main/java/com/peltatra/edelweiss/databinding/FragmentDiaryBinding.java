/*
 * Stores nine views of the diary layout as final fields through the protected constructor, and
 * gives static inflate and bind overloads that all resolve to R.layout.fragment_diary. Overloads
 * without a DataBindingComponent pass DataBindingUtil.getDefaultComponent(). Each field is set
 * once, so it keeps pointing at the view from the first inflation for the life of the binding.
 */
package com.peltatra.edelweiss.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.controls.WeekDatePicker;

/**
 * Binding for fragment_diary: the month title and week picker, the Meals/Activity tabs with their
 * pager and header slot, and the floating menu with its three exercise buttons. Ids in snake case
 * (date_picker) become camel-case fields (datePicker).
 */
public abstract class FragmentDiaryBinding extends ViewDataBinding {
  /**
   * One of three FloatingActionButton fields. Among the constructor's views these come first,
   * fifth and sixth, so swapped arguments compile but attach the wrong button.
   */
  @NonNull
  public final FloatingActionButton cardioFab;
  @NonNull
  public final WeekDatePicker datePicker;
  @NonNull
  public final FloatingActionMenu fabMenu;
  @NonNull
  public final FrameLayout header;
  @NonNull
  public final FloatingActionButton jumpstartFab;
  @NonNull
  public final FloatingActionButton strengthFab;
  @NonNull
  public final TabLayout tabs;
  @NonNull
  public final ViewPager viewpager;
  /**
   * Last constructor argument, because its name sorts after viewpager.
   */
  @NonNull
  public final TextView weekdatepickerMonthTitle;

  /**
   * Views come in field order (by name), not in the order of the layout.
   */
  protected FragmentDiaryBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, FloatingActionButton cardioFab, WeekDatePicker datePicker,
      FloatingActionMenu fabMenu, FrameLayout header, FloatingActionButton jumpstartFab,
      FloatingActionButton strengthFab, TabLayout tabs, ViewPager viewpager,
      TextView weekdatepickerMonthTitle) {
    // _localFieldCount is passed to ViewDataBinding as the number of observed slots; the nine
    // views after it only fill fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardioFab = cardioFab;
    this.datePicker = datePicker;
    this.fabMenu = fabMenu;
    this.header = header;
    this.jumpstartFab = jumpstartFab;
    this.strengthFab = strengthFab;
    this.tabs = tabs;
    this.viewpager = viewpager;
    this.weekdatepickerMonthTitle = weekdatepickerMonthTitle;
  }

  @NonNull
  public static FragmentDiaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDiaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // With a non-null root and attachToRoot true, the returned binding's root is already inside
    // root.
    return DataBindingUtil.<FragmentDiaryBinding>inflate(inflater, R.layout.fragment_diary, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentDiaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDiaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and unattached, so the caller must add getRoot() to a hierarchy.
    return DataBindingUtil.<FragmentDiaryBinding>inflate(inflater, R.layout.fragment_diary, null, false, bindingComponent);
  }

  public static FragmentDiaryBinding bind(@NonNull View view) {
    // Uses the default component; view must be the root of an inflated fragment_diary tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a fragment_diary layout; the result is cast to this type.
   */
  public static FragmentDiaryBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentDiaryBinding)bind(bindingComponent, view, R.layout.fragment_diary);
  }
}
