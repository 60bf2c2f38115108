/*
 * Resolves Android data-binding layouts for this module: given an inflated root view and its
 * layout resource id, it returns the matching binding object, and it also translates between tag
 * strings and layout ids and between binding variable ids and names. getDataBinder first maps the
 * R.layout id to a small local index through INTERNAL_LAYOUT_ID_LOOKUP, then checks the root
 * view's tag string before constructing the binding. getLayoutId runs the other way through
 * InnerLayoutIdLookup, convertBrIdToString reads InnerBrLookup, and collectDependencies returns
 * mappers from other modules. All tables are static and filled in class initializers, so they are
 * ready before any method reads them.
 */
package com.peltatra.edelweiss;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.peltatra.edelweiss.databinding.ActivityCartBindingImpl;
import com.peltatra.edelweiss.databinding.ActivityMedicineOrderInfoBindingImpl;
import com.peltatra.edelweiss.databinding.ActivityMedicinePrescriptionUploadBindingImpl;
import com.peltatra.edelweiss.databinding.ActivityProductDetailBindingImpl;
import com.peltatra.edelweiss.databinding.ActivityProductFilterBindingImpl;
import com.peltatra.edelweiss.databinding.ActivityProductListBindingImpl;
import com.peltatra.edelweiss.databinding.EmergencyContactListItemBindingImpl;
import com.peltatra.edelweiss.databinding.FragmentDiaryActivityBindingImpl;
import com.peltatra.edelweiss.databinding.FragmentDiaryActivityHeaderBindingImpl;
import com.peltatra.edelweiss.databinding.FragmentDiaryBindingImpl;
import com.peltatra.edelweiss.databinding.FragmentDiaryMealBindingImpl;
import com.peltatra.edelweiss.databinding.FragmentDiaryMealHeaderBindingImpl;
import com.peltatra.edelweiss.databinding.FragmentEmergencyContactsBindingImpl;
import com.peltatra.edelweiss.databinding.FragmentMedicineReminderBindingImpl;
import com.peltatra.edelweiss.databinding.MealTypeItemBindingImpl;
import com.peltatra.edelweiss.databinding.ProductQuantityInputDialogBindingImpl;
import com.peltatra.edelweiss.databinding.ProductSortDialogBindingImpl;
import com.peltatra.edelweiss.databinding.ReminderListItemBindingImpl;
import com.peltatra.edelweiss.databinding.WeightListItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a key it does not hold, so 0
   * can only mean "layout not handled by this mapper". Each of these constants must stay positive
   * and distinct, and must match one case label in getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYCART = 1;

  private static final int LAYOUT_ACTIVITYMEDICINEORDERINFO = 2;

  private static final int LAYOUT_ACTIVITYMEDICINEPRESCRIPTIONUPLOAD = 3;

  private static final int LAYOUT_ACTIVITYPRODUCTDETAIL = 4;

  private static final int LAYOUT_ACTIVITYPRODUCTFILTER = 5;

  private static final int LAYOUT_ACTIVITYPRODUCTLIST = 6;

  private static final int LAYOUT_EMERGENCYCONTACTLISTITEM = 7;

  private static final int LAYOUT_FRAGMENTDIARY = 8;

  private static final int LAYOUT_FRAGMENTDIARYACTIVITY = 9;

  private static final int LAYOUT_FRAGMENTDIARYACTIVITYHEADER = 10;

  private static final int LAYOUT_FRAGMENTDIARYMEAL = 11;

  private static final int LAYOUT_FRAGMENTDIARYMEALHEADER = 12;

  private static final int LAYOUT_FRAGMENTEMERGENCYCONTACTS = 13;

  private static final int LAYOUT_FRAGMENTMEDICINEREMINDER = 14;

  private static final int LAYOUT_MEALTYPEITEM = 15;

  private static final int LAYOUT_PRODUCTQUANTITYINPUTDIALOG = 16;

  private static final int LAYOUT_PRODUCTSORTDIALOG = 17;

  private static final int LAYOUT_REMINDERLISTITEM = 18;

  private static final int LAYOUT_WEIGHTLISTITEM = 19;

  /**
   * Keyed by R.layout resource id and valued by the local index above. The initial capacity of 19
   * matches the number of entries put below, so adding a layout means adding a constant, an entry
   * here, a switch case and an InnerLayoutIdLookup tag.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(19);

  static {
    // Runs once when the class is loaded, so the table is complete before getDataBinder can read
    // it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cart, LAYOUT_ACTIVITYCART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_medicine_order_info, LAYOUT_ACTIVITYMEDICINEORDERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_medicine_prescription_upload, LAYOUT_ACTIVITYMEDICINEPRESCRIPTIONUPLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_product_detail, LAYOUT_ACTIVITYPRODUCTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_product_filter, LAYOUT_ACTIVITYPRODUCTFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_product_list, LAYOUT_ACTIVITYPRODUCTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.emergency_contact_list_item, LAYOUT_EMERGENCYCONTACTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_diary, LAYOUT_FRAGMENTDIARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_diary_activity, LAYOUT_FRAGMENTDIARYACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_diary_activity_header, LAYOUT_FRAGMENTDIARYACTIVITYHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_diary_meal, LAYOUT_FRAGMENTDIARYMEAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_diary_meal_header, LAYOUT_FRAGMENTDIARYMEALHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_emergency_contacts, LAYOUT_FRAGMENTEMERGENCYCONTACTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_medicine_reminder, LAYOUT_FRAGMENTMEDICINEREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.meal_type_item, LAYOUT_MEALTYPEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.product_quantity_input_dialog, LAYOUT_PRODUCTQUANTITYINPUTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.product_sort_dialog, LAYOUT_PRODUCTSORTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reminder_list_item, LAYOUT_REMINDERLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.weight_list_item, LAYOUT_WEIGHTLISTITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0, which fails the > 0 test and falls through to return null
    // without touching the view or its tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag carries the layout name plus a "_0" suffix. A view with no tag at all
      // is rejected before the switch, so a null tag throws RuntimeException whatever listed
      // layout was requested.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case block ends in return or throw, so no case falls through to the next, and each
      // case builds exactly one binding class for one layout.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCART: {
          // The tag must equal this exact string. equals is called on the literal, so a tag that
          // is not a String simply fails the test. For example, a view tagged
          // "layout/activity_cart_1" passed with R.layout.activity_cart reaches the throw below
          // instead of a binding.
          if("layout/activity_cart_0".equals(tag)) {
            return new ActivityCartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_cart is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMEDICINEORDERINFO: {
          if("layout/activity_medicine_order_info_0".equals(tag)) {
            return new ActivityMedicineOrderInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_medicine_order_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMEDICINEPRESCRIPTIONUPLOAD: {
          if("layout/activity_medicine_prescription_upload_0".equals(tag)) {
            return new ActivityMedicinePrescriptionUploadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_medicine_prescription_upload is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRODUCTDETAIL: {
          if("layout/activity_product_detail_0".equals(tag)) {
            return new ActivityProductDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_product_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRODUCTFILTER: {
          if("layout/activity_product_filter_0".equals(tag)) {
            return new ActivityProductFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_product_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRODUCTLIST: {
          if("layout/activity_product_list_0".equals(tag)) {
            return new ActivityProductListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_product_list is invalid. Received: " + tag);
        }
        case  LAYOUT_EMERGENCYCONTACTLISTITEM: {
          if("layout/emergency_contact_list_item_0".equals(tag)) {
            return new EmergencyContactListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for emergency_contact_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIARY: {
          if("layout/fragment_diary_0".equals(tag)) {
            return new FragmentDiaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_diary is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIARYACTIVITY: {
          if("layout/fragment_diary_activity_0".equals(tag)) {
            return new FragmentDiaryActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_diary_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIARYACTIVITYHEADER: {
          if("layout/fragment_diary_activity_header_0".equals(tag)) {
            return new FragmentDiaryActivityHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_diary_activity_header is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIARYMEAL: {
          if("layout/fragment_diary_meal_0".equals(tag)) {
            return new FragmentDiaryMealBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_diary_meal is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIARYMEALHEADER: {
          if("layout/fragment_diary_meal_header_0".equals(tag)) {
            return new FragmentDiaryMealHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_diary_meal_header is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMERGENCYCONTACTS: {
          if("layout/fragment_emergency_contacts_0".equals(tag)) {
            return new FragmentEmergencyContactsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_emergency_contacts is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEDICINEREMINDER: {
          if("layout/fragment_medicine_reminder_0".equals(tag)) {
            return new FragmentMedicineReminderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_medicine_reminder is invalid. Received: " + tag);
        }
        case  LAYOUT_MEALTYPEITEM: {
          if("layout/meal_type_item_0".equals(tag)) {
            return new MealTypeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for meal_type_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PRODUCTQUANTITYINPUTDIALOG: {
          if("layout/product_quantity_input_dialog_0".equals(tag)) {
            return new ProductQuantityInputDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for product_quantity_input_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_PRODUCTSORTDIALOG: {
          if("layout/product_sort_dialog_0".equals(tag)) {
            return new ProductSortDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for product_sort_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_REMINDERLISTITEM: {
          if("layout/reminder_list_item_0".equals(tag)) {
            return new ReminderListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for reminder_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WEIGHTLISTITEM: {
          if("layout/weight_list_item_0".equals(tag)) {
            return new WeightListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for weight_list_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP, because every listed layout
    // either returns a binding or throws inside the switch.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is consulted, and a null tag still throws for any listed layout.
      // The switch has no cases, so for every other input this overload returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Inverse of the tag check in getDataBinder: a tag string such as "layout/fragment_diary_0"
    // maps back to R.layout.fragment_diary. A null tag returns 0 before the lookup. Any tag not in
    // the map also returns 0, because the ternary avoids unboxing the missing null value.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, mapped to "_all". SparseArray.get returns null for any other id,
    // and that null is passed straight back to the caller.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Builds a fresh list with new mapper instances on every call. The capacity of 3 matches the
    // three mappers added: one from the base adapters library and two from other modules of the
    // program.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.beltafen.fitbitapi.DataBinderMapperImpl());
    result.add(new com.beltafen.fitbitauth.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so the table is built only when convertBrIdToString first touches it.
   * Java initializes a nested class on its first use rather than together with the outer class.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 2 is only a sizing hint; a single entry is stored.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Also initialized lazily, on the first getLayoutId call. Its keys must match the tag literals
   * tested in getDataBinder character for character; otherwise a tag accepted there would map back
   * to 0 here.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(19);

    static {
      // Each tag ends in "_0", the same suffix the switch cases in getDataBinder require.
      sKeys.put("layout/activity_cart_0", com.peltatra.edelweiss.R.layout.activity_cart);
      sKeys.put("layout/activity_medicine_order_info_0", com.peltatra.edelweiss.R.layout.activity_medicine_order_info);
      sKeys.put("layout/activity_medicine_prescription_upload_0", com.peltatra.edelweiss.R.layout.activity_medicine_prescription_upload);
      sKeys.put("layout/activity_product_detail_0", com.peltatra.edelweiss.R.layout.activity_product_detail);
      sKeys.put("layout/activity_product_filter_0", com.peltatra.edelweiss.R.layout.activity_product_filter);
      sKeys.put("layout/activity_product_list_0", com.peltatra.edelweiss.R.layout.activity_product_list);
      sKeys.put("layout/emergency_contact_list_item_0", com.peltatra.edelweiss.R.layout.emergency_contact_list_item);
      sKeys.put("layout/fragment_diary_0", com.peltatra.edelweiss.R.layout.fragment_diary);
      sKeys.put("layout/fragment_diary_activity_0", com.peltatra.edelweiss.R.layout.fragment_diary_activity);
      sKeys.put("layout/fragment_diary_activity_header_0", com.peltatra.edelweiss.R.layout.fragment_diary_activity_header);
      sKeys.put("layout/fragment_diary_meal_0", com.peltatra.edelweiss.R.layout.fragment_diary_meal);
      sKeys.put("layout/fragment_diary_meal_header_0", com.peltatra.edelweiss.R.layout.fragment_diary_meal_header);
      sKeys.put("layout/fragment_emergency_contacts_0", com.peltatra.edelweiss.R.layout.fragment_emergency_contacts);
      sKeys.put("layout/fragment_medicine_reminder_0", com.peltatra.edelweiss.R.layout.fragment_medicine_reminder);
      sKeys.put("layout/meal_type_item_0", com.peltatra.edelweiss.R.layout.meal_type_item);
      sKeys.put("layout/product_quantity_input_dialog_0", com.peltatra.edelweiss.R.layout.product_quantity_input_dialog);
      sKeys.put("layout/product_sort_dialog_0", com.peltatra.edelweiss.R.layout.product_sort_dialog);
      sKeys.put("layout/reminder_list_item_0", com.peltatra.edelweiss.R.layout.reminder_list_item);
      sKeys.put("layout/weight_list_item_0", com.peltatra.edelweiss.R.layout.weight_list_item);
    }
  }
}
