/*
 * Shows sort options as text rows and colours the selected one with colorPrimary. A tap stores the
 * new index and reports it to an optional ItemSelectedListener. The adapter does not redraw rows
 * itself, so the highlight moves only when rows are rebound. Selection starts at index 0.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.ItemSelectedListener;

import java.util.ArrayList;

public class AdapterProductSort extends RecyclerView.Adapter<AdapterProductSort.OptionsViewHolder> {

    private Context context;
    private ArrayList<String> sortOptions;
    /**
     * Index into sortOptions of the highlighted row, 0 by default.
     */
    private int selectedSortOption = 0;
    private ItemSelectedListener optionSelectedListener;

    public AdapterProductSort(Context context, ArrayList<String> sortOptions) {
        this.context = context;
        this.sortOptions = sortOptions;
    }

    public void setItemSelectedListener(ItemSelectedListener optionSelectedListener) {
        this.optionSelectedListener = optionSelectedListener;
    }

    /**
     * Takes effect on the next bind; rows already on screen keep their colour until rebound.
     */
    public void setSelectedSortOption(int selectedSortOption) {
        this.selectedSortOption = selectedSortOption;
    }

    @Override
    public OptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sort_list_item, parent, false);
        return new OptionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OptionsViewHolder holder, int position) {

        holder.textViewSortOption.setText(sortOptions.get(position));
        // The selected row gets the primary color; other rows get the layout's default color back.
        if(selectedSortOption == position)
            holder.textViewSortOption.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        else
            holder.textViewSortOption.setTextColor(holder.defaultTextColors);

        holder.textViewSortOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The holder's position is read at tap time rather than the position captured at
                // bind time.
                selectedSortOption = holder.getAdapterPosition();
                if(optionSelectedListener != null)
                    optionSelectedListener.onItemSelected(selectedSortOption);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sortOptions == null ? 0 : sortOptions.size();
    }

    public class OptionsViewHolder extends RecyclerView.ViewHolder {

        TextView textViewSortOption;
        /**
         * The layout's original text colours, captured before any highlight is applied. They let a
         * recycled, previously highlighted row return to normal.
         */
        ColorStateList defaultTextColors;

        public OptionsViewHolder(View itemView) {
            super(itemView);
            textViewSortOption = (TextView) itemView.findViewById(R.id.textViewSortOption);
            defaultTextColors = textViewSortOption.getTextColors();
        }
    }
}
