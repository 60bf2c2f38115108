/*
 * Gives typed access to the views of the prescription upload layout. It holds ten widgets, among
 * them three LinearLayouts for camera, gallery and prescriptions, an image RecyclerView and a
 * ScrollView. Instances come from the static inflate overloads, which inflate
 * R.layout.activity_medicine_prescription_upload, or from bind on a view already inflated from
 * that layout. Each short overload fills in the default binding component or a detached parent,
 * then delegates. ActivityMedicinePrescriptionUploadBindingImpl locates the views and passes them
 * to the constructor.
 */
package com.peltatra.edelweiss.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.peltatra.edelweiss.R;

/**
 * Declares only the view fields and factories; the rebind behaviour lives in
 * ActivityMedicinePrescriptionUploadBindingImpl.
 */
public abstract class ActivityMedicinePrescriptionUploadBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;
  @NonNull
  public final LinearLayout layoutAttachedPrescriptions;
  @NonNull
  public final RelativeLayout layoutMedicineContinue;
  @NonNull
  public final LinearLayout layoutMedicineUploadCamera;
  @NonNull
  public final LinearLayout layoutMedicineUploadGallery;
  @NonNull
  public final LinearLayout layoutMedicineUploadPrescriptions;
  @NonNull
  public final RecyclerView recyclerViewMedicinePrescriptionImages;
  @NonNull
  public final ImageView samplePrescriptionImage;
  @NonNull
  public final ScrollView scrollview;
  @NonNull
  public final Toolbar toolbar;

  /**
   * Parameters are stored by position. Four of them are LinearLayouts, so a reordered call would
   * mix up the camera, gallery, prescriptions and attached-prescriptions containers without any
   * compile error.
   */
  protected ActivityMedicinePrescriptionUploadBinding(DataBindingComponent bindingComponent,
      View root_, int localFieldCount, AppBarLayout appbar,
      LinearLayout layoutAttachedPrescriptions, RelativeLayout layoutMedicineContinue,
      LinearLayout layoutMedicineUploadCamera, LinearLayout layoutMedicineUploadGallery,
      LinearLayout layoutMedicineUploadPrescriptions,
      RecyclerView recyclerViewMedicinePrescriptionImages, ImageView samplePrescriptionImage,
      ScrollView scrollview, Toolbar toolbar) {
    super(bindingComponent, root_, localFieldCount);
    this.appbar = appbar;
    this.layoutAttachedPrescriptions = layoutAttachedPrescriptions;
    this.layoutMedicineContinue = layoutMedicineContinue;
    this.layoutMedicineUploadCamera = layoutMedicineUploadCamera;
    this.layoutMedicineUploadGallery = layoutMedicineUploadGallery;
    this.layoutMedicineUploadPrescriptions = layoutMedicineUploadPrescriptions;
    this.recyclerViewMedicinePrescriptionImages = recyclerViewMedicinePrescriptionImages;
    this.samplePrescriptionImage = samplePrescriptionImage;
    this.scrollview = scrollview;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityMedicinePrescriptionUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil.getDefaultComponent(), so a default component set elsewhere
    // is used here too.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMedicinePrescriptionUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The only inflate path that can attach to a parent: when attachToRoot is true and root is
    // non-null, the new hierarchy becomes a child of root.
    return (ActivityMedicinePrescriptionUploadBinding)DataBindingUtil.<ActivityMedicinePrescriptionUploadBinding>inflate(inflater, R.layout.activity_medicine_prescription_upload, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityMedicinePrescriptionUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is involved, so the inflated layout comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMedicinePrescriptionUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Passes null and false, so the root's layout params are not generated from any parent and the
    // caller must add getRoot() to the screen itself.
    return (ActivityMedicinePrescriptionUploadBinding)DataBindingUtil.<ActivityMedicinePrescriptionUploadBinding>inflate(inflater, R.layout.activity_medicine_prescription_upload, null, false, bindingComponent);
  }

  public static ActivityMedicinePrescriptionUploadBinding bind(@NonNull View view) {
    // For a view that is already inflated; no new views are created.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityMedicinePrescriptionUploadBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The layout id picks which binding class the library constructs for the view, and the cast
    // gives back the typed binding.
    return (ActivityMedicinePrescriptionUploadBinding)bind(bindingComponent, view, R.layout.activity_medicine_prescription_upload);
  }
}
