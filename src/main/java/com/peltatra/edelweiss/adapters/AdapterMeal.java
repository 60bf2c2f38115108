/*
 * Lists the food entries of one meal, showing each entry's name, quantity and rounded calories.
 * The meal index is given once in the constructor. When a row's "more" button is tapped, that
 * index is sent to OnMealClickListeners together with the row's current position, so one listener
 * can serve several meal lists. Each row also carries its Model as a tag.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.holder.HolderNutrition;
import com.peltatra.edelweiss.listeners.OnMealClickListeners;
import com.peltatra.edelweiss.models.Model;

import java.util.List;

public class AdapterMeal extends RecyclerView.Adapter<HolderNutrition> {
    private Context mContext;
    private List<Model> mDataset;
    OnMealClickListeners onMealClickListeners;
    /**
     * The index of the meal this list belongs to; nothing in the adapter changes it after
     * construction.
     */
    int mealTypePosition;

    private View.OnClickListener clkItem = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Retrieves the Model stored on the row in onBindViewHolder.
            Model foodModel = (Model) view.getTag();

        }
    };

    public AdapterMeal(Context mContext, List<Model> mDataset, int mealTypePosition, OnMealClickListeners onMealClickListeners) {
        this.mContext = mContext;
        this.mDataset = mDataset;
        this.mealTypePosition = mealTypePosition;
        this.onMealClickListeners = onMealClickListeners;
    }

    @Override
    public HolderNutrition onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent
                .getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.recyclerview_nutrition_list_item, parent, false);

        return new HolderNutrition(mContext, convertView);
    }

    @Override
    public void onBindViewHolder(final HolderNutrition viewHolder, final int position) {
        Model item = mDataset.get(position);
        viewHolder.textViewName.setText(item.getName());
        viewHolder.textViewQuant.setText("qty: " + item.getQuantity());
        // Calories are rounded to the nearest whole number before display, e.g. 152.6 and 152.5
        // both show as "153".
        viewHolder.textViewCal.setText(Math.round(item.getCalories()) + "");

        viewHolder.itemView.setTag(item);
        viewHolder.itemView.setOnClickListener(clkItem);
        viewHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the meal index and the row's current index, e.g. meal 2,
                // item 0.
                onMealClickListeners.onMoreClick(v, mealTypePosition,viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (mDataset == null) ? 0 : mDataset.size();
    }
}
