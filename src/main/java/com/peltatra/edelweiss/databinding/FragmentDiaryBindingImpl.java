/*
 * Wires the diary screen's views into its abstract binding with one walk of the view tree.
 * mapBindings returns ten slots: 0 for the root CoordinatorLayout and 1 to 9 for the views listed
 * in sViewsWithIds, in layout order. The private constructor casts each slot to the type the base
 * expects and passes them in name order. There are no variables, observed fields or expressions,
 * so mDirtyFlags only says a rebind is pending and executeBindings just clears it.
 */
package com.peltatra.edelweiss.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.peltatra.edelweiss.R;

/**
 * Concrete fragment_diary binding. No variables or expressions; views are matched by id.
 */
public class FragmentDiaryBindingImpl extends FragmentDiaryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each value is the view's slot in the bindings array; for example date_picker maps to 2,
        // which the constructor passes on as datePicker.
        sViewsWithIds.put(R.id.weekdatepicker_month_title, 1);
        sViewsWithIds.put(R.id.date_picker, 2);
        sViewsWithIds.put(R.id.tabs, 3);
        sViewsWithIds.put(R.id.header, 4);
        sViewsWithIds.put(R.id.viewpager, 5);
        sViewsWithIds.put(R.id.fabMenu, 6);
        sViewsWithIds.put(R.id.cardioFab, 7);
        sViewsWithIds.put(R.id.strengthFab, 8);
        sViewsWithIds.put(R.id.jumpstartFab, 9);
    }

    /**
     * Every bit set until the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1;

    @NonNull
    private final android.support.design.widget.CoordinatorLayout mboundView0;

    public FragmentDiaryBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the root plus the nine ids above, and it must stay larger than the highest slot
        // index used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentDiaryBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Name order, not slot order: cardioFab comes first from slot 7, and
        // weekdatepickerMonthTitle comes last from slot 1.
        super(bindingComponent, root, 0
            , (com.github.clans.fab.FloatingActionButton) bindings[7]
            , (com.peltatra.edelweiss.controls.WeekDatePicker) bindings[2]
            , (com.github.clans.fab.FloatingActionMenu) bindings[6]
            , (android.widget.FrameLayout) bindings[4]
            , (com.github.clans.fab.FloatingActionButton) bindings[9]
            , (com.github.clans.fab.FloatingActionButton) bindings[8]
            , (android.support.design.widget.TabLayout) bindings[3]
            , (android.support.v4.view.ViewPager) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // Removes the layout tag from the root, then tags the root with this binding so
        // DataBindingUtil.getBinding on the root can return it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the pending bit and schedules the first rebind, which has nothing to update.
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
            if (mDirtyFlags != 0) {
                // Only the flag is checked, since this layout holds no included binding.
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
