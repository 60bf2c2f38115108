/*
 * Shows a horizontal strip of record images being attached, each with a remove icon. A CustomImage
 * in edit mode has its path loaded as given. Otherwise the image is local: its loading flag shows
 * a progress bar, and when it is not loading the path is read as a file on the device. Tapping a
 * remove icon reports the bound position to the listener set with addOnImageRemovedListener; with
 * no listener the tap does nothing.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.holder.HolderEhrImage;
import com.peltatra.edelweiss.models.CustomImage;
import com.peltatra.edelweiss.models.OnImageRemovedListener;

import java.io.File;
import java.util.List;

/**
 * Horizontal list of ehr record images, each with a remove icon
 *
 */

public class AdapterEhrHorizontal extends RecyclerView.Adapter<HolderEhrImage> {
    private Context mContext;
    private List<CustomImage> customImages;
    private OnImageRemovedListener onImageRemovedListener;

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    public void addOnImageRemovedListener(OnImageRemovedListener onImageRemovedListener) {
        this.onImageRemovedListener = onImageRemovedListener;
    }


    private View.OnClickListener clkRemove = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (onImageRemovedListener != null) {
                // The tag is the Integer position stored at bind time. The listener is responsible
                // for removing the image and notifying the adapter so the remaining rows are
                // rebound with fresh positions.
                onImageRemovedListener.onImageRemoved(((Integer) v.getTag()));
            }
        }
    };

    public AdapterEhrHorizontal(Context mContext, List<CustomImage> customImages) {
        this.mContext = mContext;
        this.customImages = customImages;
    }

    @Override
    public HolderEhrImage onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent
                .getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.recyclerview_horizontal_item_ehr, parent, false);
        return new HolderEhrImage(convertView);
    }

    @Override
    public void onBindViewHolder(final HolderEhrImage viewHolder, final int position) {
        String path = customImages.get(position).getPath();
        if (!customImages.get(position).isEditMode()) {
            // While loading, any pending Picasso request for this recycled view is cancelled and
            // the image is cleared. This stops a late result meant for an earlier row from
            // appearing in it.
            if (customImages.get(position).isLoading()) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                Picasso.with(mContext).cancelRequest(viewHolder.imageViewRecord);
                viewHolder.imageViewRecord.setImageDrawable(null);
            } else {
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
                File file = new File(path);
                // Missing local files are skipped, and the image view is cleared.
                if (file.exists()) {
                    Picasso.with(mContext)
                            .load(file)
                            .into(viewHolder.imageViewRecord);
                } else {
                    Picasso.with(mContext).cancelRequest(viewHolder.imageViewRecord);
                    viewHolder.imageViewRecord.setImageDrawable(null);
                }
            }
        } else {
            // In edit mode the path goes to Picasso as a string, which Picasso parses as a URI, so
            // it may name a remote or a local resource.
            Picasso.with(mContext)
                    .load(customImages.get(position).getPath())
                    .into(viewHolder.imageViewRecord);
        }

        // The position is captured at bind time, so the tags match the list again only after the
        // rows are rebound.
        viewHolder.imgViewRemoveIcon.setTag(position);
        viewHolder.imgViewRemoveIcon.setOnClickListener(clkRemove);
    }

    @Override
    public int getItemCount() {
        return customImages.size();
    }
}
