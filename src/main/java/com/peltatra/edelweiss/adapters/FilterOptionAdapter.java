/*
 * Shows each FilterOption as a checkbox labelled with its title. User toggles are written straight
 * back into that option's checked flag, so the list the adapter holds also holds the user's
 * choices. setFilterOptions only replaces the reference; the caller has to notify the adapter for
 * the rows to show the new list.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.FilterOption;

import java.util.ArrayList;

public class FilterOptionAdapter extends RecyclerView.Adapter<FilterOptionAdapter.OptionViewHolder> {
    private Context context;
    private ArrayList<FilterOption> filterOptions;

    public void setFilterOptions(ArrayList<FilterOption> filterOptions) {
        this.filterOptions = filterOptions;
    }

    public FilterOptionAdapter(Context context, ArrayList<FilterOption> filterOptions) {
        this.context = context;
        this.filterOptions = filterOptions;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_option_item, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OptionViewHolder holder, int position) {
        holder.checkBoxOption.setText(filterOptions.get(position).getTitle());
        // Sets the box from the option's stored flag, so a reused holder shows the state of the
        // item it is now bound to.
        holder.checkBoxOption.setChecked(filterOptions.get(position).isChecked());
        holder.checkBoxOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read when the change happens, so the flag is written to the
                // option currently shown in this row.
                filterOptions.get(holder.getAdapterPosition()).setChecked(isChecked);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null option list gives zero rows.
        return filterOptions == null ? 0 : filterOptions.size();
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBoxOption;

        /**
         * Each row holds one checkbox, looked up once when the row is created.
         */
        OptionViewHolder(View itemView) {
            super(itemView);
            checkBoxOption = itemView.findViewById(R.id.checkboxOption);
        }
    }
}
