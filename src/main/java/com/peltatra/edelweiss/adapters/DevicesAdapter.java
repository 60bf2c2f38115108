/*
 * Shows one row per DataSource with a name, a description, an icon and a "connected" label, and
 * opens DeviceSettingsActivity when a row is tapped. All rows share the single clkItem listener.
 * It tells rows apart through the view tag, which onBindViewHolder sets to the source's key, and
 * passes that key as the "devicekey" extra. The listener casts the Context to CommonActivity, so
 * the adapter has to be created with such an activity.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.DeviceSettingsActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.holder.HolderDevice;
import com.peltatra.edelweiss.models.DataSource;

import java.util.List;

public class DevicesAdapter extends RecyclerView.Adapter<HolderDevice> {
    public List<DataSource> mDataset;
    /**
     * One listener for every row; it depends on onBindViewHolder having set the row's tag to the
     * DataSource key before any click.
     */
    private View.OnClickListener clkItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(mContext, DeviceSettingsActivity.class);
            // The key is sent as a string extra built from the tag's toString.
            i.putExtra("devicekey", "" + v.getTag().toString());
            ((CommonActivity) mContext).startActivity(i);
        }
    };
    private Context mContext;

    public DevicesAdapter(Context mContext, List<DataSource> myDataset) {
        this.mContext = mContext;
        this.mDataset = myDataset;
    }

    @Override
    public HolderDevice onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cardView = layoutInflater.inflate(R.layout.recyclerview_item_device, parent, false);

        return new HolderDevice(mContext, cardView);
    }

    @Override
    public void onBindViewHolder(HolderDevice viewHolder, int position) {
        DataSource item = mDataset.get(position);
        viewHolder.textViewName.setText(item.getName());
        viewHolder.textViewDescription.setText(item.getDescription());
        // Both branches are set because holders are reused; GONE also removes the label's space
        // when the source is not connected.
        if (item.isConnected()) {
            viewHolder.textViewConnected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textViewConnected.setVisibility(View.GONE);
        }
        viewHolder.imageIcon.setImageResource(item.getImageResource());

        // The tag written here is what clkItem later reads to choose the device.
        viewHolder.itemView.setTag(item.getKey());
        viewHolder.itemView.setOnClickListener(clkItem);
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
