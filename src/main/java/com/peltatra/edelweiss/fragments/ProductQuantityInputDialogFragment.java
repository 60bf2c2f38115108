/*
 * Dialog for picking a quantity from 1 to 100 of a medicine product passed serialized under the
 * "product" argument. It shows the product's name, its content and its discounted price prefixed
 * with the rupee symbol. The add and remove buttons step the quantity, refresh both quantity
 * labels, and switch themselves on or off at the limits; Cancel dismisses. Without a product only
 * the bare layout is shown and no click handlers are attached.
 */
package com.peltatra.edelweiss.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.databinding.ProductQuantityInputDialogBinding;
import com.peltatra.edelweiss.models.MedicineProduct;

public class ProductQuantityInputDialogFragment extends DialogFragment implements View.OnClickListener{

    private ProductQuantityInputDialogBinding inputDialogBinding;
    private MedicineProduct medicineProduct;
    /**
     * Kept within 1 to 100 by increaseQuantity and decreaseQuantity; it starts at 1, which is why
     * the remove button begins disabled.
     */
    private int quantity = 1;


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The width comes from the popup_width dimension in pixels and the height fits the
        // content, applied in onStart once the dialog window exists.
        dialog.getWindow().setLayout((int) getResources().getDimensionPixelOffset(R.dimen.popup_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setTitle("Select Quantity");
        inputDialogBinding=DataBindingUtil.inflate(inflater, R.layout.product_quantity_input_dialog, container, false);
        medicineProduct = (MedicineProduct) getArguments().getSerializable("product");
        if (medicineProduct!=null) {
            showProductDetails();
            inputDialogBinding.textViewCancel.setOnClickListener(this);
            inputDialogBinding.textViewConfirm.setOnClickListener(this);
            inputDialogBinding.buttonQuantityAdd.setOnClickListener(this);
            inputDialogBinding.buttonQuantityRemove.setOnClickListener(this);
            inputDialogBinding.buttonQuantityRemove.setEnabled(false);
        }
        return inputDialogBinding.getRoot();
    }

    private void showProductDetails() {
        inputDialogBinding.textViewMedicineName.setText(medicineProduct.getProductName());
        inputDialogBinding.textViewMedicineContent.setText(medicineProduct.getProductContent());
        inputDialogBinding.textViewMedicinePrice.setText(getResources().getString(R.string.rupee_symbol)+String.valueOf(medicineProduct.getProductDiscountedPrice()));
        showQuantity();
    }

    @Override
    public void onClick(View view) {
        // One handler serves all four attached views, told apart by id; ids without a case are
        // ignored.
        switch (view.getId()) {
            case R.id.buttonQuantityAdd:
                increaseQuantity();
                break;
            case R.id.buttonQuantityRemove:
                decreaseQuantity();
                break;
            case R.id.textViewCancel:
                dismiss();
                break;
        }
    }

    private void increaseQuantity() {
        // Example: at 99 a tap raises the quantity to 100, shows it, enables remove and disables
        // add; at 100 this guard stops further growth.
        if (quantity < 100) {
            quantity++;
            showQuantity();
            inputDialogBinding.buttonQuantityRemove.setEnabled(true);
            if (quantity == 100) {
                inputDialogBinding.buttonQuantityAdd.setEnabled(false);
            }
        }
    }

    private void decreaseQuantity() {
        // Example: at 2 a tap lowers the quantity to 1 and disables remove; the guard keeps it
        // from going below 1.
        if (quantity > 1) {
            quantity--;
            showQuantity();
            if (quantity == 1) {
                inputDialogBinding.buttonQuantityRemove.setEnabled(false);
            }
        }
    }

    private void showQuantity() {
        // Both labels always show the same value.
        inputDialogBinding.textViewQuantity.setText(String.valueOf(quantity));
        inputDialogBinding.textViewMedicineQuantity.setText(String.valueOf(quantity));
    }
}
