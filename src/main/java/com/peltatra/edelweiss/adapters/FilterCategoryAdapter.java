/*
 * Shows a single-choice list of filter category names. The row at selectedPosition gets the accent
 * background with white text, and every other row gets a transparent background with accent text.
 * Tapping a row stores its position and rebinds all rows, so the previous highlight is cleared.
 * The new position then goes to ItemSelectedListener if one is set. The first category, at
 * position 0, starts out selected.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.ItemSelectedListener;

import java.util.ArrayList;

public class FilterCategoryAdapter extends RecyclerView.Adapter<FilterCategoryAdapter.CategoryViewHolder> {
    private Context context;
    private ArrayList<String> categoryList;
    /**
     * Starts at 0 and is not checked against the list size; with an empty list, no row matches it.
     */
    private int selectedPosition = 0;
    private ItemSelectedListener itemSelectedListener;

    public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public FilterCategoryAdapter(Context context, ArrayList<String> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {
        holder.textViewCategory.setText(categoryList.get(position));
        // Both branches set both colours because holders are reused. Without the else branch, a
        // reused row would keep the highlight of the item it showed before.
        if (selectedPosition == holder.getAdapterPosition()){
            holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            holder.textViewCategory.setTextColor(Color.WHITE);
        } else {
            holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            holder.textViewCategory.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so it reflects any changes to the
                // list since this row was bound.
                selectedPosition = holder.getAdapterPosition();
                // Rebinds every row so that the old selection is redrawn unhighlighted. The
                // listener is called afterwards and sees the already updated selectedPosition.
                notifyDataSetChanged();
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(selectedPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null category list gives zero rows.
        return categoryList == null ? 0 : categoryList.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView textViewCategory;
        LinearLayout parentLayout;
        CategoryViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            textViewCategory = itemView.findViewById(R.id.textViewFilterCategoryTitle);
        }
    }
}
