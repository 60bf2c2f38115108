/*
 * Abstract data binding for the activity_cart layout. It exposes each view with an id as a final
 * field: the app bar and toolbar, a recycler view each for items that need a prescription and
 * items that don't, and the price, shipping, total and savings texts with their labels. The static
 * inflate and bind factories all load or bind R.layout.activity_cart, and the overloads without a
 * component use DataBindingUtil.getDefaultComponent(). A concrete subclass finds the views and
 * passes them to the protected constructor.
 */
package com.peltatra.edelweiss.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltatra.edelweiss.R;

public abstract class ActivityCartBinding extends ViewDataBinding {

  /**
   * Like every view field here, this is set once in the constructor from the views found in the
   * inflated layout.
   */
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final RelativeLayout layoutMedicineContinue;

  @NonNull
  public final LinearLayout layoutMedicineNotRequirePrescription;

  @NonNull
  public final LinearLayout layoutMedicineRequirePrescription;

  @NonNull
  public final LinearLayout layoutToBePaid;

  @NonNull
  public final RecyclerView rvItemNotRequiringPrescription;

  @NonNull
  public final RecyclerView rvItemRequiringPrescription;

  @NonNull
  public final TextView textViewMrp;

  @NonNull
  public final TextView textViewPriceDiscount;

  @NonNull
  public final TextView textViewShippingCharges;

  @NonNull
  public final TextView textViewToBePaid;

  @NonNull
  public final TextView textViewTotalPrice;

  @NonNull
  public final TextView textViewTotalSavings;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvMrpLabel;

  @NonNull
  public final TextView tvPriceLabel;

  @NonNull
  public final TextView tvShippingLabel;

  @NonNull
  public final TextView tvTotalLabel;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable fields tracked; the views
   * follow in the same order as the field assignments below.
   */
  protected ActivityCartBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, RelativeLayout layoutMedicineContinue,
      LinearLayout layoutMedicineNotRequirePrescription,
      LinearLayout layoutMedicineRequirePrescription,
      LinearLayout layoutToBePaid, RecyclerView rvItemNotRequiringPrescription,
      RecyclerView rvItemRequiringPrescription, TextView textViewMrp,
      TextView textViewPriceDiscount, TextView textViewShippingCharges,
      TextView textViewToBePaid, TextView textViewTotalPrice, TextView textViewTotalSavings,
      Toolbar toolbar, TextView tvMrpLabel, TextView tvPriceLabel, TextView tvShippingLabel,
      TextView tvTotalLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.layoutMedicineContinue = layoutMedicineContinue;
    this.layoutMedicineNotRequirePrescription = layoutMedicineNotRequirePrescription;
    this.layoutMedicineRequirePrescription = layoutMedicineRequirePrescription;
    this.layoutToBePaid = layoutToBePaid;
    this.rvItemNotRequiringPrescription = rvItemNotRequiringPrescription;
    this.rvItemRequiringPrescription = rvItemRequiringPrescription;
    this.textViewMrp = textViewMrp;
    this.textViewPriceDiscount = textViewPriceDiscount;
    this.textViewShippingCharges = textViewShippingCharges;
    this.textViewToBePaid = textViewToBePaid;
    this.textViewTotalPrice = textViewTotalPrice;
    this.textViewTotalSavings = textViewTotalSavings;
    this.toolbar = toolbar;
    this.tvMrpLabel = tvMrpLabel;
    this.tvPriceLabel = tvPriceLabel;
    this.tvShippingLabel = tvShippingLabel;
    this.tvTotalLabel = tvTotalLabel;
  }

  @NonNull
  public static ActivityCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil chooses the concrete binding class from the layout id, and the cast to this
    // type is the caller's type argument.
    return DataBindingUtil.<ActivityCartBinding>inflate(inflater, R.layout.activity_cart, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // There is no parent and nothing is attached, so the caller must add the returned root view
    // itself.
    return DataBindingUtil.<ActivityCartBinding>inflate(inflater, R.layout.activity_cart, null, false, bindingComponent);
  }

  public static ActivityCartBinding bind(@NonNull View view) {
    // Binds an existing view that was already inflated from activity_cart, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityCartBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // ViewDataBinding.bind returns the general type for the given layout, so it is cast to this
    // binding.
    return (ActivityCartBinding)bind(bindingComponent, view, R.layout.activity_cart);
  }
}
