/*
 * Concrete binding for the medicine order info layout, built over a hierarchy that is already
 * inflated. The public constructor walks the views once with mapBindings, which puts the root in
 * slot 0 and each id in sViewsWithIds in its numbered slot. The private constructor then casts
 * each slot to its widget type and passes it up. No variable or observed field is bound, so the
 * rebind cycle only sets and clears mDirtyFlags.
 */
package com.peltatra.edelweiss.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.peltatra.edelweiss.R;

public class ActivityMedicineOrderInfoBindingImpl extends ActivityMedicineOrderInfoBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps view id to slot. Slot 0 is kept for the root, so numbering runs from 1 to 16 and
    // mapBindings is asked for 17 slots.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appbar, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.radioGroupOrderOptions, 3);
    sViewsWithIds.put(R.id.orderAsPerPrescription, 4);
    sViewsWithIds.put(R.id.layoutEditTextOrderPrescription, 5);
    sViewsWithIds.put(R.id.editTextMedicineDosageDuration, 6);
    sViewsWithIds.put(R.id.specifyOrderDetails, 7);
    sViewsWithIds.put(R.id.layoutEditTextOrderDetails, 8);
    sViewsWithIds.put(R.id.editTextMedicineDetails, 9);
    sViewsWithIds.put(R.id.callForOrderDetails, 10);
    sViewsWithIds.put(R.id.checkboxLabTest, 11);
    sViewsWithIds.put(R.id.layoutAttachedPrescriptions, 12);
    sViewsWithIds.put(R.id.textViewAttachedPrescriptions, 13);
    sViewsWithIds.put(R.id.imageViewChevronDirection, 14);
    sViewsWithIds.put(R.id.recyclerViewAttachedPrescriptions, 15);
    sViewsWithIds.put(R.id.layoutMedicineContinue, 16);
  }
  @NonNull
  private final RelativeLayout rootLayout;

  public ActivityMedicineOrderInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Example: the view with id R.id.checkboxLabTest lands in bindings[11] and is passed below as
    // the checkboxLabTest argument.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private ActivityMedicineOrderInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A localFieldCount of 0 means no observable fields are tracked, which is why onFieldChange
    // returns false.
    super(bindingComponent, root, 0
        , (android.support.design.widget.AppBarLayout) bindings[1]
        , (android.widget.RadioButton) bindings[10]
        , (android.widget.CheckBox) bindings[11]
        , (android.support.design.widget.TextInputEditText) bindings[9]
        , (android.support.design.widget.TextInputEditText) bindings[6]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.RelativeLayout) bindings[16]
        , (android.widget.RadioButton) bindings[4]
        , (android.widget.RadioGroup) bindings[3]
        , (android.support.v7.widget.RecyclerView) bindings[15]
        , (android.widget.RadioButton) bindings[7]
        , (android.widget.TextView) bindings[13]
        , (android.support.v7.widget.Toolbar) bindings[2]
        );
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    // Clears the root's tag now that mapBindings has placed the root in slot 0.
    this.rootLayout.setTag(null);
    // Stores this binding on the root view, so later DataBindingUtil lookups on that view return
    // this instance.
    setRootTag(root);
    // Marks the binding dirty and schedules a first pass of executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // A single bit is enough because nothing finer-grained is tracked.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero value means a pending pass. This covers both 0x1 from invalidateAll and the
      // all-ones value the field starts with, before the constructor's invalidateAll replaces it.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any variableId and stores nothing.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and clearing under the lock means an invalidateAll that arrives after this point
      // sets the flag again and triggers another pass. No view is updated here.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
