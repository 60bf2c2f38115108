/*
 * Binds the product_quantity_input_dialog layout: a LinearLayout root plus nine views with ids,
 * for the product's name, content and price, two quantity texts, the remove and add buttons, and
 * cancel and confirm. One mapBindings pass fills a ten-slot array. The private constructor passes
 * the nine views to the parent in its field order and keeps the root. invalidateAll sets the dirty
 * bit and executeBindings clears it without touching any view, so nothing here writes text or sets
 * listeners.
 */
package com.peltatra.edelweiss.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.peltatra.edelweiss.R;

/**
 * Concrete product_quantity_input_dialog binding. No variables or expressions; views are matched by
 * id.
 */
public class ProductQuantityInputDialogBindingImpl extends ProductQuantityInputDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 9 follow layout order: name, content, price, the quantity beside the price,
        // the remove button, the quantity between the buttons, the add button, cancel and confirm.
        sViewsWithIds.put(R.id.textViewMedicineName, 1);
        sViewsWithIds.put(R.id.textViewMedicineContent, 2);
        sViewsWithIds.put(R.id.textViewMedicinePrice, 3);
        sViewsWithIds.put(R.id.textViewMedicineQuantity, 4);
        sViewsWithIds.put(R.id.buttonQuantityRemove, 5);
        sViewsWithIds.put(R.id.textViewQuantity, 6);
        sViewsWithIds.put(R.id.buttonQuantityAdd, 7);
        sViewsWithIds.put(R.id.textViewCancel, 8);
        sViewsWithIds.put(R.id.textViewConfirm, 9);
    }

    /**
     * Every bit set until the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1;

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ProductQuantityInputDialogBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the root at slot 0 plus the nine indexed views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ProductQuantityInputDialogBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's alphabetical field list, so the indexes jump:
        // buttonQuantityAdd is slot 7, buttonQuantityRemove 5, textViewCancel 8, textViewConfirm
        // 9, content 2, name 1, price 3, textViewMedicineQuantity 4 and textViewQuantity 6. The
        // two quantity TextViews are easy to swap by mistake, because both casts succeed.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // -1 before the constructor and 1 after invalidateAll both count as pending; only
            // executeBindings sets the bits back to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared; every call is reported as set and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
