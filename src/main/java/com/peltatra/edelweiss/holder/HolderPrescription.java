/*
 * Finds the name, frequency, remarks, date and active labels and the icon of a prescription row
 * once, and keeps the context, so an adapter can refill recycled rows without new lookups.
 */
package com.peltatra.edelweiss.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltatra.edelweiss.R;

/**
 * One prescription row (recyclerview_item_prescription).
 */
public class HolderPrescription extends RecyclerView.ViewHolder {
    public Context context;
    public TextView textViewName;
    public TextView textViewFrequency;
    public TextView textViewRemarks;
    public TextView textViewDate;
    public TextView textViewActive;
    public ImageView imageIcon;

    /**
     * Each lookup casts its result, so the layout's view for every id must have the declared type.
     */
    public HolderPrescription(Context context, View itemView) {
        super(itemView);
        this.context = context;
        textViewName = (TextView) itemView.findViewById(R.id.text_view_name);
        textViewFrequency = (TextView) itemView.findViewById(R.id.text_view_frequency);
        textViewRemarks = (TextView) itemView.findViewById(R.id.text_view_remarks);
        textViewDate = (TextView) itemView.findViewById(R.id.text_view_date);
        textViewActive = (TextView) itemView.findViewById(R.id.text_view_active);
        imageIcon = (ImageView) itemView.findViewById(R.id.image_icon);
    }
}
