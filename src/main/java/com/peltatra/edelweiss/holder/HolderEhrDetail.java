/*
 * Keeps the given context and the document image view of the row, found once so that a recycled
 * row can show another image directly.
 */
package com.peltatra.edelweiss.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.peltatra.edelweiss.R;

/**
 * One image of a health record (recyclerview_item_ehr_detail_image).
 */
public class HolderEhrDetail extends RecyclerView.ViewHolder {
    public Context context;
    public ImageView imageViewDoc;

    public HolderEhrDetail(Context context, View itemView) {
        super(itemView);
        this.context = context;
        imageViewDoc = (ImageView) itemView.findViewById(R.id.image_view_doc);
    }
}
