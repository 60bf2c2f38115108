/*
 * Concrete binding for activity_cart. A static table maps each view id to a slot in the bindings
 * array, and the constructor passes those views to the abstract parent. Pending work is tracked in
 * a long dirty-flag field under a lock. The layout declares no variables or observable fields, so
 * setVariable, onFieldChange and executeBindings update no views. The flag cycle only sets the
 * flag in invalidateAll and clears it in executeBindings, and hasPendingBindings reports it.
 */
package com.peltatra.edelweiss.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.peltatra.edelweiss.R;

public class ActivityCartBindingImpl extends ActivityCartBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.layoutMedicineRequirePrescription, 3);
        sViewsWithIds.put(R.id.rvItemRequiringPrescription, 4);
        sViewsWithIds.put(R.id.layoutMedicineNotRequirePrescription, 5);
        sViewsWithIds.put(R.id.rvItemNotRequiringPrescription, 6);
        sViewsWithIds.put(R.id.tvMrpLabel, 7);
        sViewsWithIds.put(R.id.textViewMrp, 8);
        sViewsWithIds.put(R.id.tvPriceLabel, 9);
        sViewsWithIds.put(R.id.textViewPriceDiscount, 10);
        sViewsWithIds.put(R.id.tvShippingLabel, 11);
        sViewsWithIds.put(R.id.textViewShippingCharges, 12);
        sViewsWithIds.put(R.id.tvTotalLabel, 13);
        sViewsWithIds.put(R.id.textViewTotalPrice, 14);
        sViewsWithIds.put(R.id.textViewTotalSavings, 15);
        sViewsWithIds.put(R.id.layoutMedicineContinue, 16);
        sViewsWithIds.put(R.id.layoutToBePaid, 17);
        sViewsWithIds.put(R.id.textViewToBePaid, 18);
    }

    /**
     * -1 sets every bit, so the binding counts as pending even before invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityCartBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots are the root plus the 18 ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityCartBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must match the table: bindings[1] is the app bar because R.id.appbar maps to
        // 1. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.support.design.widget.AppBarLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[17]
            , (android.support.v7.widget.RecyclerView) bindings[6]
            , (android.support.v7.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.support.v7.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root's own tag comes before setRootTag, which then marks the root view as
        // belonging to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit; it is set under the lock, and requestRebind then
                // schedules executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means an invalidation happened after the last executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored, and true is returned for every variableId, because the layout
        // declares no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no cases because there are no observable fields, so every change is reported
        // as unhandled.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are read and reset under the lock, so an invalidateAll from another thread during
        // this call marks the binding pending again; there are no expressions to apply.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
