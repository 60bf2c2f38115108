/*
 * Finds a food row's name, quantity and calorie labels and its more view once, and keeps the
 * context, for direct binding of recycled rows.
 */
package com.peltatra.edelweiss.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peltatra.edelweiss.R;

/**
 * One food item row of a meal (recyclerview_nutrition_list_item).
 */
public class HolderNutrition extends RecyclerView.ViewHolder {
    public Context context;
    public TextView textViewName;
    public TextView textViewQuant;
    public TextView textViewCal;
    /**
     * Kept as a plain View, so the layout may use any view type for it.
     */
    public View more;

    public HolderNutrition(Context context, View itemView) {
        super(itemView);
        this.context = context;
        textViewName = (TextView) itemView.findViewById(R.id.text_view_name);
        textViewQuant = (TextView) itemView.findViewById(R.id.text_view_quant);
        textViewCal = (TextView) itemView.findViewById(R.id.text_view_cal);
        more = itemView.findViewById(R.id.more);
    }
}
