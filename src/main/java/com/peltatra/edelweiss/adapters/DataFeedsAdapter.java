/*
 * Lists DataFeed entries as rows with a name, an icon and an on/off switch, and reports user
 * toggles through OnItemCheckedListener. The feed's id is stored as the row's tag at bind time and
 * read back when the switch changes. As a result, the callback carries the id of the item
 * currently bound to that holder. When key equals "googlefit", the switch is hidden.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.holder.HolderDataFeed;
import com.peltatra.edelweiss.models.DataFeed;

import java.util.List;

public class DataFeedsAdapter extends RecyclerView.Adapter<HolderDataFeed> {

    private Context mContext;
    private String key;
    private List<DataFeed> mDataset;
    private OnItemCheckedListener onItemCheckedListener;

    /**
     * The callback receives the switch itself, the feed id parsed from the row tag, and the new
     * checked state.
     */
    public interface OnItemCheckedListener {
        void onItemChecked(Switch simpleSwitch, long id, boolean checked);
    }

    public DataFeedsAdapter(Context mContext, String key, List<DataFeed> myDataset, OnItemCheckedListener onItemCheckedListener) {
        this.mContext = mContext;
        this.key = key;
        this.mDataset = myDataset;
        this.onItemCheckedListener = onItemCheckedListener;
    }

    @Override
    public HolderDataFeed onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cardView = layoutInflater.inflate(R.layout.recyclerview_item_data_feed, parent, false);

        return new HolderDataFeed(mContext, cardView);
    }

    @Override
    public void onBindViewHolder(final HolderDataFeed viewHolder, int position) {
        DataFeed item = mDataset.get(position);
        viewHolder.textViewName.setText(item.getName());
        // INVISIBLE hides the switch but keeps its space in the row layout.
        if (key.equals("googlefit")) {
            viewHolder.switchEnabled.setVisibility(View.INVISIBLE);
        }
        // Removes the old listener before setChecked. Otherwise, rebinding a reused holder would
        // fire the previous callback with the new item's state as if the user had toggled it.
        viewHolder.switchEnabled.setOnCheckedChangeListener(null);
        viewHolder.switchEnabled.setChecked(item.isEnabled());
        viewHolder.imageIcon.setImageResource(item.getImageResource());
        // The tag carries the id for the click-time callback, which parses its string form with
        // Long.valueOf, so the id's text must parse as a long.
        viewHolder.itemView.setTag(item.getId());

        viewHolder.switchEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onItemCheckedListener != null) {
                    // The tag is read when the switch changes, so a reused holder reports the id
                    // of the item it shows now.
                    onItemCheckedListener.onItemChecked(viewHolder.switchEnabled, Long.valueOf(viewHolder.itemView.getTag().toString()), isChecked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

}
