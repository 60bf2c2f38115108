package com.peltatra.edelweiss.holder;

import android.support.v7.widget.RecyclerView;

import com.peltatra.edelweiss.databinding.MealTypeItemBinding;

/**
 * One meal type of the diary (meal_type_item). The views are reached through the binding.
 */
public class MealTypeViewHolder extends RecyclerView.ViewHolder {
    private final MealTypeItemBinding binding;

    public MealTypeViewHolder(MealTypeItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public MealTypeItemBinding getBinding() {
        return binding;
    }
}
