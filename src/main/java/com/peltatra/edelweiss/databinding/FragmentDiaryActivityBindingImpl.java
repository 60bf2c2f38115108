/*
 * Ties the fragment_diary_activity views to the abstract binding and keeps the included header
 * binding in step with it. The constructor walks the view tree once through mapBindings into three
 * slots (root, header binding, list), hands slots 1 and 2 to the base class and marks everything
 * dirty. Bit 0x2 of mDirtyFlags records a full invalidation and bit 0x1 a change reported by the
 * header. invalidateAll and hasPendingBindings also reach into the header, and executeBindings
 * clears the flags and forwards to the header, since this layout binds no expressions of its own.
 */
package com.peltatra.edelweiss.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.peltatra.edelweiss.BR;
import com.peltatra.edelweiss.R;

/**
 * Concrete fragment_diary_activity binding. The included header is bound by mapBindings (its root
 * carries the tag layout/fragment_diary_activity_header_0) and passed in as slot 1; this binding
 * contains it, so its rebinds run with this one.
 */
public class FragmentDiaryActivityBindingImpl extends FragmentDiaryActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The includes sit directly in the root (slot 0); each is bound from its own tag.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // Arguments are parent slot 0, include tag names, target slots and layout ids; the
        // positions of the three arrays line up, so a second include would need an entry in each.
        sIncludes.setIncludes(0,
            new String[] {"fragment_diary_activity_header"},
            new int[] {1},
            new int[] {R.layout.fragment_diary_activity_header});
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the list is found by id; 2 is its slot in the bindings array, matching the cast in
        // the private constructor.
        sViewsWithIds.put(R.id.recyclerviewDiary, 2);
    }

    /**
     * Every bit set until the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1;

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentDiaryActivityBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the slot count: root, header binding and list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentDiaryActivityBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 reserves one observed slot, which onFieldChange reads as local field 0, the header
        // binding.
        super(bindingComponent, root, 1
            , (android.support.v7.widget.RecyclerView) bindings[2]
            , (com.peltatra.edelweiss.databinding.FragmentDiaryActivityHeaderBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that let mapBindings find the root; setRootTag then stores this
        // binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: a pending 0x1 header bit is dropped because the full rebind
                // covers it.
                mDirtyFlags = 0x2L;
        }
        // The header is invalidated too, so its own flags are set before this rebind runs.
        topBarCalculations.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A dirty header counts as pending, so executePendingBindings is not skipped while only
        // the header needs work.
        if (topBarCalculations.hasPendingBindings()) {
            return true;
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
            case 0 :
                return onChangeTopBarCalculations((com.peltatra.edelweiss.databinding.FragmentDiaryActivityHeaderBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeTopBarCalculations(com.peltatra.edelweiss.databinding.FragmentDiaryActivityHeaderBinding TopBarCalculations, int fieldId) {
        // Only a whole-object change (BR._all) sets the header bit and returns true; any other
        // field id leaves the flags alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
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
        // With no expressions here, the only work after clearing the flags is running the header's
        // pending bindings inside this pass.
        executeBindingsOn(topBarCalculations);
    }
}
