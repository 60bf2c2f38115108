/*
 * Shows one card per meal type, each containing a nested list of that meal's food items.
 * `getItemViewType` returns the position, so `onCreateViewHolder` receives the row index as its
 * view type and uses it to build a dedicated `AdapterMeal` for that meal's food list. Binding then
 * fills the header (icon, title, rounded calories), refreshes the nested list, and routes add-food
 * and card taps to the shared `OnMealClickListeners`.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.databinding.MealTypeItemBinding;
import com.peltatra.edelweiss.holder.MealTypeViewHolder;
import com.peltatra.edelweiss.listeners.OnMealClickListeners;
import com.peltatra.edelweiss.models.MealTypeDetails;

import java.util.List;

public class MealTypesAdapter extends RecyclerView.Adapter<MealTypeViewHolder> {

    private final Context context;
    private final List<MealTypeDetails> mealTypeDetailsList;
    OnMealClickListeners onMealClickListeners;

    public MealTypesAdapter(Context context, List<MealTypeDetails> mealTypeDetailsList, OnMealClickListeners onMealClickListeners) {
        this.context = context;
        this.mealTypeDetailsList = mealTypeDetailsList;
        this.onMealClickListeners = onMealClickListeners;
    }

    @Override
    public MealTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the item position, so each meal type gets its own food list adapter
        final MealTypeItemBinding mealTypeItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.meal_type_item, parent, false);
        // This works only because the view type equals the position. A different `getItemViewType`
        // would make this lookup pick the wrong meal.
        MealTypeDetails mealTypeDetails = mealTypeDetailsList.get(viewType);
        // The nested adapter gets the food list object that exists when the holder is created, and
        // the meal index as its position argument.
        AdapterMeal adapterMeal = new AdapterMeal(context, mealTypeDetails.getFoodItemList(), viewType, onMealClickListeners);
        mealTypeItemBinding.foodItemsList.setAdapter(adapterMeal);
        mealTypeItemBinding.foodItemsList.setLayoutManager(new LinearLayoutManager(context));
        return new MealTypeViewHolder(mealTypeItemBinding);
    }

    @Override
    public void onBindViewHolder(final MealTypeViewHolder holder, final int position) {
        final MealTypeDetails mealTypeDetails = mealTypeDetailsList.get(position);
        holder.getBinding().mealTypeIcon.setImageResource(mealTypeDetails.getMealTypeIcon());
        // SRC_IN keeps the icon's shape and replaces its colours with the tint colour.
        holder.getBinding().mealTypeIcon.setColorFilter(new PorterDuffColorFilter(mealTypeDetails.getTintColor(), PorterDuff.Mode.SRC_IN));
        holder.getBinding().mealTypeTitle.setText(mealTypeDetails.getMealTypeTitle());
        // Calories are rounded to the nearest whole number, for example 312.6 becomes "313 Kcal".
        holder.getBinding().mealTypeCalories.setText(Math.round(mealTypeDetails.getMealTypeCalories()) + " Kcal");
        // Refreshes the nested list so that items added to or removed from this meal's food list
        // since creation are shown.
        holder.getBinding().foodItemsList.getAdapter().notifyDataSetChanged();

        // A meal with food gets a bold title and a visible list. An empty meal gets a normal title
        // and a collapsed list (GONE).
        if (mealTypeDetails.getFoodItemList().size() != 0) {
            holder.getBinding().mealTypeTitle.setTypeface(Typeface.DEFAULT_BOLD);
            holder.getBinding().foodItemsList.setVisibility(View.VISIBLE);
        } else {
            holder.getBinding().mealTypeTitle.setTypeface(Typeface.DEFAULT);
            holder.getBinding().foodItemsList.setVisibility(View.GONE);
        }
        holder.getBinding().addFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // The position is read when the click happens, not captured at bind time, so it
                // stays correct if the row has moved since binding.
                onMealClickListeners.onAddClick(view1, holder.getAdapterPosition());
            }
        });
        holder.getBinding().getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Also passes the nested RecyclerView, so the listener can work on that meal's
                // food list directly.
                onMealClickListeners.onMealClick(view, holder.getBinding().foodItemsList, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mealTypeDetailsList == null ? 0 : mealTypeDetailsList.size();
    }

    /**
     * A unique view type per position means holders are recycled only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
