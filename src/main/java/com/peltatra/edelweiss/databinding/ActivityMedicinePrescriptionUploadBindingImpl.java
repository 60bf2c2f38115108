/*
 * Concrete binding for the prescription upload layout. It locates the layout's views in one
 * mapBindings walk over 11 slots: the root in slot 0 and ten ids in slots 1 to 10. Each slot is
 * then cast to its widget type and passed to the parent constructor. With no variables or observed
 * fields, invalidateAll, hasPendingBindings and executeBindings only manage mDirtyFlags.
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

public class ActivityMedicinePrescriptionUploadBindingImpl extends ActivityMedicinePrescriptionUploadBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Some ids are snake_case and others camelCase; the parent's fields use camelCase for both.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appbar, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.scrollview, 3);
    sViewsWithIds.put(R.id.layout_medicine_upload_camera, 4);
    sViewsWithIds.put(R.id.layout_medicine_upload_gallery, 5);
    sViewsWithIds.put(R.id.layout_medicine_upload_prescriptions, 6);
    sViewsWithIds.put(R.id.layoutAttachedPrescriptions, 7);
    sViewsWithIds.put(R.id.recyclerViewMedicinePrescriptionImages, 8);
    sViewsWithIds.put(R.id.sample_prescription_image, 9);
    sViewsWithIds.put(R.id.layoutMedicineContinue, 10);
  }
  @NonNull
  private final RelativeLayout rootLayout;

  public ActivityMedicinePrescriptionUploadBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Example: the view with id R.id.sample_prescription_image goes to bindings[9] and becomes
    // samplePrescriptionImage.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private ActivityMedicinePrescriptionUploadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed fields, so onFieldChange always returns false.
    super(bindingComponent, root, 0
        , (android.support.design.widget.AppBarLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.RelativeLayout) bindings[10]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[6]
        , (android.support.v7.widget.RecyclerView) bindings[8]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ScrollView) bindings[3]
        , (android.support.v7.widget.Toolbar) bindings[2]
        );
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    // Clears the root's tag once mapBindings has put the root in slot 0.
    this.rootLayout.setTag(null);
    // Records this binding on the root, so DataBindingUtil can find it again from that view.
    setRootTag(root);
    // Sets the dirty bit and requests a rebind right away.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Only bit 0 is ever set; there is nothing finer to track.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Nonzero means executeBindings has not cleared the flag since the last invalidation.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for every variableId and keeps no value.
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
      // Taking and clearing the flags under one lock means a later invalidateAll is never lost. No
      // view work follows.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
