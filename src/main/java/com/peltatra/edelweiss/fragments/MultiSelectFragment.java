/*
 * Dialog that lets the user tick any number of items and hands the ticked ones back to the hosting
 * activity. The item list arrives as a JSON string under the "items" argument, is parsed with Gson
 * and is shown through AdapterMultiSelect. Tapping OK walks that same parsed list, collects the
 * entries whose isChecked is true, passes them to the activity's OnItemsSelectedListener and
 * dismisses. Cancel only dismisses.
 */
package com.peltatra.edelweiss.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.adapters.AdapterMultiSelect;
import com.peltatra.edelweiss.models.MultiSelectItem;

import java.util.ArrayList;

public class MultiSelectFragment extends DialogFragment {

    /**
     * Implemented by the host activity to receive the ticked items, in the order they appear in
     * the parsed list.
     */
    public interface OnItemsSelectedListener {
        void onItemsSelected(ArrayList<MultiSelectItem> items);
    }

    private TextView tvOk, tvCancel;
    private OnItemsSelectedListener onItemsSelectedListener;
    private AdapterMultiSelect adapterMultiSelect;
    private RecyclerView recyclerViewMultiSelect;
    private ArrayList<MultiSelectItem> items = new ArrayList<>();
    private ArrayList<MultiSelectItem> selectedItems = new ArrayList<>();

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Done in onStart because the dialog window is set up by then; it stretches the dialog to
        // full width and sizes its height to the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.dialog_title_select);
        View view = inflater.inflate(R.layout.fragment_multiselect_dialog, container, false);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvOk = view.findViewById(R.id.tv_ok);
        recyclerViewMultiSelect = view.findViewById(R.id.recyclerViewMultiSelect);
        recyclerViewMultiSelect.setHasFixedSize(true);
        recyclerViewMultiSelect.setLayoutManager(new LinearLayoutManager(getActivity()));
        addAdapter();
        addListeners();

        return view;
    }

    // Add adapter to list of items
    private void addAdapter() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("items")) {
            Gson gson = new Gson();
            // A TypeToken carries the generic ArrayList<MultiSelectItem> type, which a plain class
            // literal cannot express. Without the "items" key no adapter is set, items stays empty
            // and OK reports an empty selection.
            items = gson.fromJson(bundle.getString("items"), new TypeToken<ArrayList<MultiSelectItem>>() {
            }.getType());
            adapterMultiSelect = new AdapterMultiSelect(items);
            recyclerViewMultiSelect.setAdapter(adapterMultiSelect);
            adapterMultiSelect.notifyDataSetChanged();
        }
    }

    // Add listener on items to be selected
    private void addListeners() {
        // The cast is unchecked, so the host activity must implement OnItemsSelectedListener.
        onItemsSelectedListener = ((OnItemsSelectedListener) getActivity());
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemsSelectedListener != null) {
                    // The items ticked when OK is tapped.
                    selectedItems.clear();
                    for (MultiSelectItem item : items) {
                        if (item.isChecked()) {
                            selectedItems.add(item);
                        }
                    }
                    onItemsSelectedListener.onItemsSelected(selectedItems);
                    getDialog().dismiss();
                }
            }
        });
    }

}
