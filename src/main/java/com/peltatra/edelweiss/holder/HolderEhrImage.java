package com.peltatra.edelweiss.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.peltatra.edelweiss.R;

/**
 * One image picked for a health record (recyclerview_horizontal_item_ehr), with a progress bar
 * while it loads and a remove icon.
 */
public class HolderEhrImage extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;
    public ImageView imageViewRecord;
    public View imgViewRemoveIcon;

    public HolderEhrImage(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        imageViewRecord = (ImageView) itemView.findViewById(R.id.image_view_record);
        imgViewRemoveIcon = itemView.findViewById(R.id.img_view_remove_icon);
    }
}
