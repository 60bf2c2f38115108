/*
 * Lists heart-rate readings, newest comparison first. Each row shows the reading in bpm and its
 * formatted date, plus an arrow that compares the reading with the one in the next list element.
 * The adapter reuses the weight-list item layout and its binding.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.databinding.WeightListItemBinding;
import com.peltatra.edelweiss.models.HeartRateDetails;
import com.peltatra.edelweiss.utils.DateUtils;

import java.util.List;

public class HeartRateListAdapter extends RecyclerView.Adapter<HeartRateListAdapter.WeightListViewHolder> {

    private final List<HeartRateDetails> heartRateDetailsList;
    private final Context context;

    public HeartRateListAdapter(Context context, List<HeartRateDetails> heartRateDetailsList) {
        this.heartRateDetailsList = heartRateDetailsList;
        this.context = context;
    }

    @Override
    public WeightListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed to `inflate`, so the inflated root gets no layout params from the
        // RecyclerView.
        WeightListItemBinding viewRecyclerItemWeightListBinding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.weight_list_item, null, false);

        return new WeightListViewHolder(viewRecyclerItemWeightListBinding);
    }

    @Override
    public void onBindViewHolder(WeightListViewHolder holder, int position) {
        final HeartRateDetails heartRateDetails = heartRateDetailsList.get(position);
        // The reading is shown with a " bpm" suffix, for example 72 becomes "72 bpm".
        holder.weightListItemBinding.weightValue.setText(heartRateDetails.getHeartRateReading() + " bpm");
        holder.weightListItemBinding.weightDate.setText(DateUtils.getInstance(context).getDisplayDate(heartRateDetails.getTimestamp()));
        // Each row is compared with the next element of the list. The last row has no next
        // element, so its arrow is cleared.
        int previousIndex = position + 1;
        if (previousIndex < heartRateDetailsList.size()) {
            // Shows an up arrow only when the next reading is strictly lower. For the list [80,
            // 72], row 0 gets an up arrow because 72 < 80, and row 1 has its arrow cleared. Equal
            // readings show a down arrow.
            if (heartRateDetailsList.get(previousIndex).getHeartRateReading() < heartRateDetails.getHeartRateReading()) {
                holder.weightListItemBinding.weightImg.setImageResource(R.drawable.ic_arrow_upward_black_24dp);
            } else
                holder.weightListItemBinding.weightImg.setImageResource(R.drawable.ic_arrow_downward_black_24dp);
        } else {
            holder.weightListItemBinding.weightImg.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return heartRateDetailsList == null ? 0 : heartRateDetailsList.size();
    }

    class WeightListViewHolder extends RecyclerView.ViewHolder {

        WeightListItemBinding weightListItemBinding;

        public WeightListViewHolder(WeightListItemBinding binding) {
            super(binding.getRoot());
            this.weightListItemBinding = binding;
        }
    }
}
