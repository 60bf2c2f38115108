/*
 * Finds the name, description, connection label and icon of a source row once, so that a recycled
 * row can be refilled directly. It also keeps the context.
 */
package com.peltatra.edelweiss.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltatra.edelweiss.R;

/**
 * One data source row (recyclerview_item_device). textViewConnected is shown only while the
 * source is connected.
 */
public class HolderDevice extends RecyclerView.ViewHolder {
    public Context context;
    public TextView textViewName;
    public TextView textViewDescription;
    public TextView textViewConnected;
    public ImageView imageIcon;

    /**
     * findViewById returns null for an id that the inflated row lacks, and that field stays null.
     */
    public HolderDevice(Context context, View itemView) {
        super(itemView);
        this.context = context;
        textViewName = (TextView) itemView.findViewById(R.id.text_view_name);
        textViewDescription = (TextView) itemView.findViewById(R.id.text_view_description);
        textViewConnected = (TextView) itemView.findViewById(R.id.text_view_connected);
        imageIcon = (ImageView) itemView.findViewById(R.id.image_icon);
    }
}
