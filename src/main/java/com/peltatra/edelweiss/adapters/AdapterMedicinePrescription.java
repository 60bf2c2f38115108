/*
 * Shows prescription images loaded from local file paths, each row with a remove button unless
 * view-only mode is on. The adapter never changes its own list. A remove tap only reports the row
 * position to the OnImageRemovedListener, which must update the list and notify the adapter. Both
 * setters take effect only for rows bound after they are called.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.CustomImage;
import com.peltatra.edelweiss.models.OnImageRemovedListener;

import java.io.File;
import java.util.ArrayList;

public class AdapterMedicinePrescription extends RecyclerView.Adapter<AdapterMedicinePrescription.PrescriptionImageViewHolder> {

    private ArrayList<CustomImage> customImages;
    private Context context;
    /**
     * When true, the remove buttons are hidden. It is read only at bind time, so rows already
     * shown keep their old state until rebound.
     */
    private boolean viewOnlyMode = false;
    private OnImageRemovedListener onImageRemovedListener;

    public AdapterMedicinePrescription(Context context, ArrayList<CustomImage> customImages) {
        this.customImages = customImages;
        this.context = context;
    }

    public void setViewOnlyMode(boolean viewOnlyMode) {
        this.viewOnlyMode = viewOnlyMode;
    }

    public void setOnImageRemovedListener(OnImageRemovedListener onImageRemovedListener) {
        this.onImageRemovedListener = onImageRemovedListener;
    }

    @Override
    public PrescriptionImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.medicine_prescription_image_item, parent, false);
        return new PrescriptionImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PrescriptionImageViewHolder holder, int position) {

        // getPath is treated as a local file path. When no file exists at that path, no load is
        // started and the ImageView is left as it was.
        String url = customImages.get(position).getPath();
        File file = new File(url);
        if(file.exists()) {
            Picasso.with(context)
                    .load(file)
                    .into(holder.medicinePrescriptionImage);
        }

        if(!viewOnlyMode) {
            holder.imageRemoveButton.setVisibility(View.VISIBLE);
            // Storing the position on the button lets the single shared removeClick listener tell
            // which row was tapped. The stored value is the position at bind time.
            holder.imageRemoveButton.setTag(position);
            holder.imageRemoveButton.setOnClickListener(removeClick);
        }
        else {
            // GONE takes the button out of the layout entirely, not just out of sight.
            holder.imageRemoveButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return customImages == null ? 0 : customImages.size();
    }

    class PrescriptionImageViewHolder extends RecyclerView.ViewHolder {
        ImageView medicinePrescriptionImage;
        ImageButton imageRemoveButton;

        PrescriptionImageViewHolder(View view) {
            super(view);
            medicinePrescriptionImage = (ImageView) view.findViewById(R.id.imageview_medicine_prescription);
            imageRemoveButton = (ImageButton) view.findViewById(R.id.ib_remove);
        }
    }

    /**
     * One listener serves all rows and reads the row index back from the button's tag. For
     * example, a tap on the third row's button reports 2.
     */
    private View.OnClickListener removeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(onImageRemovedListener != null)
                onImageRemovedListener.onImageRemoved((int)view.getTag());
        }
    };
}
