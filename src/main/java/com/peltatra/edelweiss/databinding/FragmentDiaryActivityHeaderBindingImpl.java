/*
 * Fills the activity header binding from an inflated view tree. mapBindings places the root
 * LinearLayout in slot 0 and the four text views, found by id, in slots 1 to 4; the private
 * constructor hands those to the base class by type. With no variables or expressions, the dirty
 * flag only tracks whether a rebind is pending, and executeBindings just clears it. When included
 * by the activity list layout, that layout's binding calls invalidateAll and hasPendingBindings on
 * this object.
 */
package com.peltatra.edelweiss.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.peltatra.edelweiss.R;

/**
 * Concrete fragment_diary_activity_header binding, used alone or as an include. No variables or
 * expressions; views are matched by id.
 */
public class FragmentDiaryActivityHeaderBindingImpl extends FragmentDiaryActivityHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // null because this layout includes no other layout.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots follow the layout's order: time 1, distance 2, calories 3, steps 4. The
        // constructor passes bindings[3] first because the base takes views in name order.
        sViewsWithIds.put(R.id.textViewExTime, 1);
        sViewsWithIds.put(R.id.textViewExDistance, 2);
        sViewsWithIds.put(R.id.textViewExCalorie, 3);
        sViewsWithIds.put(R.id.textViewExSteps, 4);
    }

    /**
     * Every bit set until the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1;

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentDiaryActivityHeaderBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentDiaryActivityHeaderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed slots, so onFieldChange never has a local field to handle.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the root's layout tag once mapped; setRootTag then stores this binding on the root
        // instead.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
