/*
 * Lists profile history entries, each with the weight in kilograms, a display date from DateUtils
 * and an arrow that compares the entry with the one after it. The arrow depends on list order,
 * because each row looks only at position + 1.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.databinding.WeightListItemBinding;
import com.peltatra.edelweiss.models.ProfileHistory;
import com.peltatra.edelweiss.utils.DateUtils;

import java.util.List;

public class WeightListAdapter extends RecyclerView.Adapter<WeightListAdapter.WeightListViewHolder> {

    private final List<ProfileHistory> profileHistoryList;
    private final Context context;

    public WeightListAdapter(Context context, List<ProfileHistory> profileHistoryList) {
        this.profileHistoryList = profileHistoryList;
        this.context = context;
    }

    @Override
    public WeightListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view is inflated with no parent, so layout attributes on the item root are not
        // turned into params from the RecyclerView.
        return new WeightListViewHolder((WeightListItemBinding) DataBindingUtil.inflate(
                LayoutInflater.from(viewGroup.getContext()),
                R.layout.weight_list_item, null, false));
    }

    @Override
    public void onBindViewHolder(WeightListViewHolder holder, int position) {
        ProfileHistory profileHistory = profileHistoryList.get(position);
        holder.weightListItemBinding.weightValue.setText(profileHistory.getWeightInKgs() + " Kgs");
        holder.weightListItemBinding.weightDate.setText(DateUtils.getInstance(context).getDisplayDate(profileHistory
                .getTimestamp()));
        // The last row has no following entry, so this method sets no arrow for it.
        if (position + 1 < profileHistoryList.size()) {
            // For example, 72 kg here with 70 kg next shows the up arrow; if the next entry is
            // equal or heavier, the down arrow is shown.
            if (profileHistoryList.get(position + 1).getWeightInKgs() < profileHistory.getWeightInKgs()) {
                holder.weightListItemBinding.weightImg.setImageResource(R.drawable.ic_arrow_upward_black_24dp);
            } else {
                holder.weightListItemBinding.weightImg.setImageResource(R.drawable.ic_arrow_downward_black_24dp);
            }
        }
    }

    @Override
    public int getItemCount() {
        return profileHistoryList == null ? 0 : profileHistoryList.size();
    }

    class WeightListViewHolder extends RecyclerView.ViewHolder {
        WeightListItemBinding weightListItemBinding;

        public WeightListViewHolder(WeightListItemBinding weightListItemBinding) {
            super(weightListItemBinding.getRoot());
            this.weightListItemBinding = weightListItemBinding;
        }
    }
}
