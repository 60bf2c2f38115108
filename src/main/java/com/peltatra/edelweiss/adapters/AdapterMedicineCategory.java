/*
 * Shows medicine categories as grid cells, each with a title and an image, in a RecyclerView.
 * Tapping any cell opens the product list screen. Rows are read from the caller's list each time a
 * cell is bound.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltatra.edelweiss.ProductListActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.MedicineCategory;

import java.util.ArrayList;

public class AdapterMedicineCategory extends RecyclerView.Adapter<AdapterMedicineCategory.MedicineViewHolder> {

    /**
     * This is the caller's list, used directly rather than copied. A null list shows as zero rows.
     */
    private ArrayList<MedicineCategory> medicineCategories;
    private Context context;

    public AdapterMedicineCategory(Context context, ArrayList<MedicineCategory> medicineCategories) {
        this.medicineCategories = medicineCategories;
        this.context = context;
    }

    @Override
    public MedicineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.medicine_category_grid_item, parent, false);
        return new MedicineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MedicineViewHolder holder, int position) {
        holder.textViewTitle.setText(medicineCategories.get(position).getTitle());
        // getImageUrl must return a drawable resource id here, not a web address, because
        // setImageResource takes a resource id.
        holder.imageView.setImageResource(medicineCategories.get(position).getImageUrl());

        // Every cell starts the same screen. The Intent carries no extra, so ProductListActivity
        // is not told which category was tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, ProductListActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return medicineCategories == null ? 0 : medicineCategories.size();
    }

    /**
     * Looks up the title and image views once per inflated cell, so binding does not repeat
     * findViewById.
     */
    public class MedicineViewHolder extends RecyclerView.ViewHolder {

        TextView textViewTitle;
        ImageView imageView;

        public MedicineViewHolder(View itemView) {
            super(itemView);

            textViewTitle = (TextView) itemView.findViewById(R.id.textview_title);
            imageView = (ImageView) itemView.findViewById(R.id.medicine_category_image);
        }
    }
}
