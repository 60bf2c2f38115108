/*
 * Gives typed access to the views of the medicine order info layout. Each public final field holds
 * one widget from that layout and is filled once by the constructor. Callers get an instance in
 * one of two ways: the static inflate overloads inflate R.layout.activity_medicine_order_info, and
 * bind wraps a view already inflated from it. The shorter overloads add the default binding
 * component and then delegate to the full form. ActivityMedicineOrderInfoBindingImpl calls the
 * constructor with the located views.
 */
package com.peltatra.edelweiss.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltatra.edelweiss.R;

/**
 * Holds no rebind logic of its own; the ViewDataBinding hooks it inherits are implemented by
 * ActivityMedicineOrderInfoBindingImpl.
 */
public abstract class ActivityMedicineOrderInfoBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;
  @NonNull
  public final RadioButton callForOrderDetails;
  @NonNull
  public final CheckBox checkboxLabTest;
  @NonNull
  public final TextInputEditText editTextMedicineDetails;
  @NonNull
  public final TextInputEditText editTextMedicineDosageDuration;
  @NonNull
  public final ImageView imageViewChevronDirection;
  @NonNull
  public final LinearLayout layoutAttachedPrescriptions;
  @NonNull
  public final LinearLayout layoutEditTextOrderDetails;
  @NonNull
  public final LinearLayout layoutEditTextOrderPrescription;
  @NonNull
  public final RelativeLayout layoutMedicineContinue;
  @NonNull
  public final RadioButton orderAsPerPrescription;
  @NonNull
  public final RadioGroup radioGroupOrderOptions;
  @NonNull
  public final RecyclerView recyclerViewAttachedPrescriptions;
  @NonNull
  public final RadioButton specifyOrderDetails;
  @NonNull
  public final TextView textViewAttachedPrescriptions;
  @NonNull
  public final Toolbar toolbar;

  /**
   * localFieldCount goes straight to ViewDataBinding, which sizes its table of observed fields
   * from it. The views are stored by position, so passing arguments in the wrong order would
   * silently swap same-typed views, such as the three RadioButtons or the two TextInputEditTexts.
   */
  protected ActivityMedicineOrderInfoBinding(DataBindingComponent bindingComponent, View root_,
      int localFieldCount, AppBarLayout appbar, RadioButton callForOrderDetails,
      CheckBox checkboxLabTest, TextInputEditText editTextMedicineDetails,
      TextInputEditText editTextMedicineDosageDuration, ImageView imageViewChevronDirection,
      LinearLayout layoutAttachedPrescriptions, LinearLayout layoutEditTextOrderDetails,
      LinearLayout layoutEditTextOrderPrescription, RelativeLayout layoutMedicineContinue,
      RadioButton orderAsPerPrescription, RadioGroup radioGroupOrderOptions,
      RecyclerView recyclerViewAttachedPrescriptions, RadioButton specifyOrderDetails,
      TextView textViewAttachedPrescriptions, Toolbar toolbar) {
    super(bindingComponent, root_, localFieldCount);
    this.appbar = appbar;
    this.callForOrderDetails = callForOrderDetails;
    this.checkboxLabTest = checkboxLabTest;
    this.editTextMedicineDetails = editTextMedicineDetails;
    this.editTextMedicineDosageDuration = editTextMedicineDosageDuration;
    this.imageViewChevronDirection = imageViewChevronDirection;
    this.layoutAttachedPrescriptions = layoutAttachedPrescriptions;
    this.layoutEditTextOrderDetails = layoutEditTextOrderDetails;
    this.layoutEditTextOrderPrescription = layoutEditTextOrderPrescription;
    this.layoutMedicineContinue = layoutMedicineContinue;
    this.orderAsPerPrescription = orderAsPerPrescription;
    this.radioGroupOrderOptions = radioGroupOrderOptions;
    this.recyclerViewAttachedPrescriptions = recyclerViewAttachedPrescriptions;
    this.specifyOrderDetails = specifyOrderDetails;
    this.textViewAttachedPrescriptions = textViewAttachedPrescriptions;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityMedicineOrderInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's process-wide default component, so any component set through
    // setDefaultComponent also applies here.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMedicineOrderInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // If attachToRoot is true, the inflated tree is added to root. If root is null, the top view's
    // layout params are not resolved against any parent.
    return (ActivityMedicineOrderInfoBinding)DataBindingUtil.<ActivityMedicineOrderInfoBinding>inflate(inflater, R.layout.activity_medicine_order_info, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityMedicineOrderInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form, but with no parent, so the result is never attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMedicineOrderInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Always inflates with a null parent and attachToRoot false, so the caller must place
    // getRoot() into a view tree itself, for example through setContentView.
    return (ActivityMedicineOrderInfoBinding)DataBindingUtil.<ActivityMedicineOrderInfoBinding>inflate(inflater, R.layout.activity_medicine_order_info, null, false, bindingComponent);
  }

  public static ActivityMedicineOrderInfoBinding bind(@NonNull View view) {
    // Binds to an existing view instead of inflating a new one, so the view must come from
    // activity_medicine_order_info.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityMedicineOrderInfoBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The layout id tells the binding library which binding class to build for this view. The cast
    // narrows the general ViewDataBinding that bind returns.
    return (ActivityMedicineOrderInfoBinding)bind(bindingComponent, view, R.layout.activity_medicine_order_info);
  }
}
