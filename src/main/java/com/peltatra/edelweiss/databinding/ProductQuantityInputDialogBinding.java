/*
 * Gives typed access to the nine views of the product_quantity_input_dialog layout: two
 * ImageButtons for changing the quantity, and seven TextViews for the product details, the
 * quantity, and the cancel and confirm actions. Every inflate and bind overload ends in the
 * library with R.layout.product_quantity_input_dialog, the shorter ones after filling in
 * DataBindingUtil.getDefaultComponent(). The fields are final and assigned once by the
 * constructor. The binding sets no text or listeners itself, so keeping textViewQuantity and
 * textViewMedicineQuantity in step is up to the caller.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.peltatra.edelweiss.R;

/**
 * Binding for the quantity dialog: the product's name, content and price, the quantity with its
 * remove and add buttons, and cancel and confirm. The quantity is shown twice (textViewQuantity
 * between the buttons, textViewMedicineQuantity beside the price).
 */
public abstract class ProductQuantityInputDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonQuantityAdd;
  @NonNull
  public final ImageButton buttonQuantityRemove;
  @NonNull
  public final TextView textViewCancel;
  @NonNull
  public final TextView textViewConfirm;
  @NonNull
  public final TextView textViewMedicineContent;
  @NonNull
  public final TextView textViewMedicineName;
  @NonNull
  public final TextView textViewMedicinePrice;
  @NonNull
  public final TextView textViewMedicineQuantity;
  @NonNull
  public final TextView textViewQuantity;

  /**
   * Views come in field order (by name), not in the order of the layout.
   */
  protected ProductQuantityInputDialogBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageButton buttonQuantityAdd, ImageButton buttonQuantityRemove,
      TextView textViewCancel, TextView textViewConfirm, TextView textViewMedicineContent,
      TextView textViewMedicineName, TextView textViewMedicinePrice,
      TextView textViewMedicineQuantity, TextView textViewQuantity) {
    super(_bindingComponent, _root, _localFieldCount);
    // Seven of the nine parameters are TextViews, so the compiler cannot catch a swapped argument.
    // Each one must land in the field of the same name, as here.
    this.buttonQuantityAdd = buttonQuantityAdd;
    this.buttonQuantityRemove = buttonQuantityRemove;
    this.textViewCancel = textViewCancel;
    this.textViewConfirm = textViewConfirm;
    this.textViewMedicineContent = textViewMedicineContent;
    this.textViewMedicineName = textViewMedicineName;
    this.textViewMedicinePrice = textViewMedicinePrice;
    this.textViewMedicineQuantity = textViewMedicineQuantity;
    this.textViewQuantity = textViewQuantity;
  }

  @NonNull
  public static ProductQuantityInputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProductQuantityInputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot true, LayoutInflater also adds the dialog's root to root. With false, root
    // only lends its layout parameters.
    return DataBindingUtil.<ProductQuantityInputDialogBinding>inflate(inflater, R.layout.product_quantity_input_dialog, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ProductQuantityInputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProductQuantityInputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent, LayoutInflater creates no layout parameters from the root element's
    // attributes, so the view gets whatever the container it is later added to assigns.
    return DataBindingUtil.<ProductQuantityInputDialogBinding>inflate(inflater, R.layout.product_quantity_input_dialog, null, false, bindingComponent);
  }

  public static ProductQuantityInputDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a product_quantity_input_dialog layout; the result is cast to this type.
   */
  public static ProductQuantityInputDialogBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // This goes through ViewDataBinding's static bind with this layout id, so it uses neither
    // inflate overload and only wraps views that already exist.
    return (ProductQuantityInputDialogBinding)bind(bindingComponent, view, R.layout.product_quantity_input_dialog);
  }
}
