/*
 * Binds a list of exercise Model entries into recycler rows, each showing a type icon, name,
 * calories and a time or sets/reps summary. onCreateViewHolder inflates the row layout into a
 * HolderActivity, and onBindViewHolder fills it from the item at that position, choosing the icon
 * from the exercise type and the jump-start flag. Each row view carries its Model as a tag. The
 * row's "more" button reports the row's current adapter position to the OnActivityClickListeners
 * passed to the constructor. The dataset list is kept by reference, so changes to it appear only
 * after the owner notifies the adapter.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltatra.edelweiss.Calculator;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.holder.HolderActivity;
import com.peltatra.edelweiss.listeners.OnActivityClickListeners;
import com.peltatra.edelweiss.models.Exercise;
import com.peltatra.edelweiss.models.Model;

import java.util.List;

public class AdapterActivity extends RecyclerView.Adapter<HolderActivity> {
    private Context mContext;
    private List<Model> mDataset;
    OnActivityClickListeners onActivityClickListeners;

    private View.OnClickListener clkItem = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads back the Model that onBindViewHolder stored on the row view as its tag.
            Model activityModel = (Model) view.getTag();

        }
    };

    public AdapterActivity(Context mContext, List<Model> mDataset, OnActivityClickListeners onActivityClickListeners) {
        this.mContext = mContext;
        this.mDataset = mDataset;
        this.onActivityClickListeners = onActivityClickListeners;
    }

    @Override
    public HolderActivity onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent
                .getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView without adding it, since the RecyclerView attaches rows itself.
        View convertView = inflater.inflate(R.layout.recyclerview_activity_list_item, parent, false);
        return new HolderActivity(mContext, convertView);
    }

    @Override
    public void onBindViewHolder(final HolderActivity viewHolder, final int position) {
        Model item = mDataset.get(position);
        // A Strength item that is not a jump start gets the indigo weight icon, and a Cardio one
        // gets the deep-orange cardio icon; every jump-start item, and any other exercise type,
        // falls through to the green jump-start icon.
        if (item.getExerciseType() == Exercise.Strength.ordinal() && item.isJumpStart() == false) {
            viewHolder.imageViewType.setImageResource(R.drawable.ic_weight);
            viewHolder.imageViewType.setColorFilter(ContextCompat.getColor(viewHolder.context, R.color.Indigo));
        } else if (item.getExerciseType() == Exercise.Cardio.ordinal() && item.isJumpStart() == false) {
            viewHolder.imageViewType.setImageResource(R.drawable.ic_cardio_white);
            viewHolder.imageViewType.setColorFilter(ContextCompat.getColor(viewHolder.context, R.color.OrangeDeep));
        } else {
            viewHolder.imageViewType.setImageResource(R.drawable.ic_jumpstart);
            viewHolder.imageViewType.setColorFilter(ContextCompat.getColor(viewHolder.context, R.color.Green));
        }

        viewHolder.textViewDetail.setText(item.getName());
        // Appending an empty string turns the numeric calorie value into text for setText.
        viewHolder.textViewCal.setText(item.getCalories() + "");


        // The time line depends on the type: Cardio shows the minutes alone, and Strength shows
        // text such as "Sets: 3 Reps: 12".
        if (item.getExerciseType() == Exercise.Cardio.ordinal()) {
            viewHolder.textViewTime.setText(String.valueOf(item.getCardioMinutes()));
        }

        if (item.getExerciseType() == Exercise.Strength.ordinal()) {
            viewHolder.textViewTime.setText(String.valueOf("Sets: " + item.getStrengthSets() + " Reps: " + item.getStrengthReps()));
        }

        // Jump-start items are checked last, so their text replaces any type-based text set above.
        // A run still in progress reads "In Progress"; otherwise its duration in minutes becomes
        // milliseconds before formatting, e.g. 2.5 minutes → 150000 ms.
        if (item.isJumpStart()) {
            if (item.isActivityInProgress()) {
                viewHolder.textViewTime.setText("In Progress");
            }
            else {
                viewHolder.textViewTime.setText(Calculator.getTimeDifferenceString((long) (item.getJumpStartDuration() * 60.0 * 1000.0)));
            }
        }
        // The tag lets the shared clkItem listener find the bound Model without keeping a
        // position.
        viewHolder.itemView.setTag(item);
        viewHolder.itemView.setOnClickListener(clkItem);
        viewHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time instead of using the captured position,
                // so the index stays correct after items are inserted or removed above this row.
                onActivityClickListeners.onMoreClick(v, viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
