/*
 * Looks up the row's views once, when the holder is created, so an adapter can refill a recycled
 * row without searching its layout again. It also keeps the context it was given.
 */
package com.peltatra.edelweiss.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltatra.edelweiss.R;

/**
 * One exercise row of the diary activity list (recyclerview_activity_list_item).
 */
public class HolderActivity extends RecyclerView.ViewHolder {
    public Context context;
    public ImageView imageViewType;
    public TextView textViewDetail;
    public TextView textViewCal;
    public TextView textViewTime;
    /**
     * Kept as a plain View, so the layout may use any view type for it.
     */
    public View more;

    public HolderActivity(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // Each cast throws ClassCastException if the layout's view with that id is of another
        // type.
        imageViewType = (ImageView) itemView.findViewById(R.id.image_view_type);
        textViewDetail = (TextView) itemView.findViewById(R.id.text_view_detail);
        textViewCal = (TextView) itemView.findViewById(R.id.text_view_cal);
        textViewTime = (TextView) itemView.findViewById(R.id.text_view_time);
        more = itemView.findViewById(R.id.more);
    }
}
