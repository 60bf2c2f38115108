/*
 * Gives typed access to the twenty views of the product detail layout. They include two
 * RecyclerViews, two Spinners, a NestedScrollView and several price and discount TextViews.
 * Instances come from the inflate overloads, which inflate R.layout.activity_product_detail, or
 * from bind over an existing view. The shorter overloads fill in the default binding component or
 * a detached, unattached inflation before delegating. A subclass supplies the located views to the
 * protected constructor, and each view is stored once in a final field.
 */
package com.peltatra.edelweiss.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.peltatra.edelweiss.R;

/**
 * Declares only the view fields and factory methods; the ViewDataBinding hooks are left to a
 * subclass.
 */
public abstract class ActivityProductDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;
  @NonNull
  public final LinearLayout bottomLayout;
  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View dividerView;
  @NonNull
  public final LinearLayout parentLayout;
  @NonNull
  public final RecyclerView recyclerViewFlavour;
  @NonNull
  public final RecyclerView recyclerViewRelatedProducts;
  /**
   * Holds a NestedScrollView rather than a plain ScrollView.
   */
  @NonNull
  public final NestedScrollView scrollView;
  @NonNull
  public final Spinner spinnerContentVariety;
  @NonNull
  public final Spinner spinnerNumberOfItems;
  @NonNull
  public final LinearLayout summaryLayout;
  @NonNull
  public final TextView textViewExpandProductDetails;
  @NonNull
  public final TextView textViewProductDetails;
  @NonNull
  public final TextView textViewProductDiscount;
  /**
   * A separate view from textViewProductDiscount. The two are assigned independently, so changing
   * the text of one does not affect the other; the same holds for the other fields ending in 2.
   */
  @NonNull
  public final TextView textViewProductDiscount2;
  @NonNull
  public final TextView textViewProductDiscountedPrice;
  @NonNull
  public final TextView textViewProductDiscountedPrice2;
  @NonNull
  public final TextView textViewProductPrice;
  @NonNull
  public final TextView textViewProductPrice2;
  @NonNull
  public final Toolbar toolbar;
  @NonNull
  public final TextView tvOfLabel;

  /**
   * Views are stored by position. Ten of the parameters are TextViews, so a reordered call would
   * swap price, discount or detail text views with no compile error.
   */
  protected ActivityProductDetailBinding(DataBindingComponent bindingComponent, View root_,
      int localFieldCount, AppBarLayout appbar, LinearLayout bottomLayout, View dividerView,
      LinearLayout parentLayout, RecyclerView recyclerViewFlavour,
      RecyclerView recyclerViewRelatedProducts, NestedScrollView scrollView,
      Spinner spinnerContentVariety, Spinner spinnerNumberOfItems, LinearLayout summaryLayout,
      TextView textViewExpandProductDetails, TextView textViewProductDetails,
      TextView textViewProductDiscount, TextView textViewProductDiscount2,
      TextView textViewProductDiscountedPrice, TextView textViewProductDiscountedPrice2,
      TextView textViewProductPrice, TextView textViewProductPrice2, Toolbar toolbar,
      TextView tvOfLabel) {
    super(bindingComponent, root_, localFieldCount);
    this.appbar = appbar;
    this.bottomLayout = bottomLayout;
    this.dividerView = dividerView;
    this.parentLayout = parentLayout;
    this.recyclerViewFlavour = recyclerViewFlavour;
    this.recyclerViewRelatedProducts = recyclerViewRelatedProducts;
    this.scrollView = scrollView;
    this.spinnerContentVariety = spinnerContentVariety;
    this.spinnerNumberOfItems = spinnerNumberOfItems;
    this.summaryLayout = summaryLayout;
    this.textViewExpandProductDetails = textViewExpandProductDetails;
    this.textViewProductDetails = textViewProductDetails;
    this.textViewProductDiscount = textViewProductDiscount;
    this.textViewProductDiscount2 = textViewProductDiscount2;
    this.textViewProductDiscountedPrice = textViewProductDiscountedPrice;
    this.textViewProductDiscountedPrice2 = textViewProductDiscountedPrice2;
    this.textViewProductPrice = textViewProductPrice;
    this.textViewProductPrice2 = textViewProductPrice2;
    this.toolbar = toolbar;
    this.tvOfLabel = tvOfLabel;
  }

  @NonNull
  public static ActivityProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil.getDefaultComponent() and forwards to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // If attachToRoot is true and root is non-null, the inflated tree is added under root. If root
    // is null, no parent layout params are generated.
    return (ActivityProductDetailBinding)DataBindingUtil.<ActivityProductDetailBinding>inflate(inflater, R.layout.activity_product_detail, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // The inflater-only form; it passes the default component and leaves the result detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Always null parent and attachToRoot false, so the caller must add getRoot() to a view tree,
    // for example with setContentView.
    return (ActivityProductDetailBinding)DataBindingUtil.<ActivityProductDetailBinding>inflate(inflater, R.layout.activity_product_detail, null, false, bindingComponent);
  }

  public static ActivityProductDetailBinding bind(@NonNull View view) {
    // For a view already inflated from activity_product_detail; it uses the default binding
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityProductDetailBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The layout id tells the library which binding class to build, and the cast returns it typed
    // as this class.
    return (ActivityProductDetailBinding)bind(bindingComponent, view, R.layout.activity_product_detail);
  }
}
