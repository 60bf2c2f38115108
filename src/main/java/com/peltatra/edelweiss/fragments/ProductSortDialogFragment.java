/*
 * Dialog that lists four fixed sort options in a divided vertical list. The fragment registers
 * itself with AdapterProductSort as the ItemSelectedListener, so a selection calls back
 * onItemSelected with a position. onItemSelected shows the chosen option's text in a short toast
 * and closes the dialog.
 */
package com.peltatra.edelweiss.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.adapters.AdapterProductSort;
import com.peltatra.edelweiss.databinding.ProductSortDialogBinding;
import com.peltatra.edelweiss.models.ItemSelectedListener;

import java.util.ArrayList;

public class ProductSortDialogFragment extends DialogFragment implements ItemSelectedListener {

    ProductSortDialogBinding binding;
    AdapterProductSort adapterProductSort;
    /**
     * Built fresh in onCreateView in display order; a selected position indexes straight into it.
     */
    ArrayList<String> sortOptions;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The width comes from the popup_width dimension in pixels and the height wraps the
        // content, applied once the dialog window exists in onStart.
        dialog.getWindow().setLayout((int) getResources().getDimensionPixelOffset(R.dimen.popup_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.product_sort_dialog, container, false);

        sortOptions = new ArrayList<>();
        sortOptions.add("Relevance");
        sortOptions.add("Price: Low to High");
        sortOptions.add("Price: High to Low");
        sortOptions.add("Discount");
        adapterProductSort = new AdapterProductSort(getActivity(), sortOptions);
        adapterProductSort.setItemSelectedListener(this);
        binding.recyclerViewSortOptions.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerViewSortOptions.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        binding.recyclerViewSortOptions.setAdapter(adapterProductSort);


        return binding.getRoot();
    }

    @Override
    public void onItemSelected(int position) {
        // Position 1, for example, shows "Price: Low to High"; a position outside 0 to 3 would
        // make get throw.
        Toast.makeText(getActivity(), sortOptions.get(position), Toast.LENGTH_SHORT).show();
        dismiss();
    }
}
