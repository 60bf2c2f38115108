/*
 * Finds a feed row's name label, icon and switch once, so an adapter can bind recycled rows
 * directly. It also keeps the given context.
 */
package com.peltatra.edelweiss.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.peltatra.edelweiss.R;

/**
 * One data feed row of a device (recyclerview_item_data_feed), with its enable switch.
 */
public class HolderDataFeed extends RecyclerView.ViewHolder {
    public Context context;
    public TextView textViewName;
    public Switch switchEnabled;
    public ImageView imageIcon;

    public HolderDataFeed(Context context, View itemView) {
        super(itemView);
        this.context = context;
        textViewName = (TextView) itemView.findViewById(R.id.text_view_name);
        // The cast needs the framework Switch or a subclass of it in the layout.
        switchEnabled = (Switch) itemView.findViewById(R.id.switch_enabled);
        imageIcon = (ImageView) itemView.findViewById(R.id.image_icon);
    }
}
