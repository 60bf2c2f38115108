/*
 * Finds the single name label of a result row once and keeps the given context, so recycled rows
 * are refilled directly.
 */
package com.peltatra.edelweiss.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peltatra.edelweiss.R;

/**
 * One search result row (recyclerview_item_search).
 */
public class HolderSearch extends RecyclerView.ViewHolder {
    public Context context;
    public TextView textViewName;

    public HolderSearch(Context context, View itemView) {
        super(itemView);
        this.context = context;
        textViewName = (TextView) itemView.findViewById(R.id.text_view_name);
    }
}
