/*
 * Finds the icon, date, lab and name views of a record row once and keeps the given context, so an
 * adapter can refill recycled rows directly.
 */
package com.peltatra.edelweiss.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltatra.edelweiss.R;

/**
 * One health record row (recyclerview_item_ehr): category icon, date, lab and test name.
 */
public class HolderEhrList extends RecyclerView.ViewHolder {
    public Context context;
    public ImageView imageViewType;
    public TextView textViewDate;
    public TextView textViewLab;
    public TextView textViewName;

    public HolderEhrList(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // The casts fail if the layout uses other view types for these ids.
        imageViewType = (ImageView) itemView.findViewById(R.id.image_view_type);
        textViewDate = (TextView) itemView.findViewById(R.id.text_view_date);
        textViewLab = (TextView) itemView.findViewById(R.id.text_view_lab);
        textViewName = (TextView) itemView.findViewById(R.id.text_view_name);
    }
}
