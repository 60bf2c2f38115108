/*
 * Renders either sleep entries or step entries into the same three-line row layout. The isSleepLog
 * flag, fixed at construction, picks which list both binding and counting read. The list that
 * isn't picked is never touched and may be null. Each line is a fixed English label joined to the
 * value with " - ".
 */
package com.peltatra.edelweiss.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.Sleep;
import com.peltatra.edelweiss.models.Step;

import java.util.List;

public class SleepLogAdapter extends RecyclerView.Adapter<SleepLogAdapter.SleepLogViewHolder> {
    List<Sleep> sleepList;
    List<Step> stepList;
    /**
     * Both onBindViewHolder and getItemCount branch on this flag, so the count always comes from
     * the list that bind indexes.
     */
    boolean isSleepLog;

    public SleepLogAdapter(List<Sleep> sleepList, List<Step> stepList, boolean isSleepLog) {
        this.sleepList = sleepList;
        this.stepList = stepList;
        this.isSleepLog = isSleepLog;
    }

    @Override
    public SleepLogViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SleepLogViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recyclerview_item_sleep_log, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(SleepLogViewHolder viewHolder, int position) {
        if (isSleepLog) {
            // For example, a sleep entry with 420 minutes shows "Minutes slept - 420".
            viewHolder.tvSleepMinutes.setText("Minutes slept" + " - " + sleepList.get(position)
                    .getMinsSlept());
            viewHolder.tvSleepFromTime.setText("From time" + " - " + sleepList.get(position)
                    .getFromTime());
            viewHolder.tvSleepToTime.setText("To time" + " - " + sleepList.get(position)
                    .getToTime());
        } else {
            // Step mode reuses the sleep-named views: step count, last reading and timestamp fill
            // the minutes, from and to lines.
            viewHolder.tvSleepMinutes.setText("No of steps" + " - " + stepList.get(position)
                    .getNoOfSteps());
            viewHolder.tvSleepFromTime.setText("Last reading" + " - " + stepList.get(position)
                    .getLastReading());
            viewHolder.tvSleepToTime.setText("Timestamp" + " - " + stepList.get(position)
                    .getTimestamp());
        }

    }

    @Override
    public int getItemCount() {
        // Only the list picked by the flag is counted, and a null list gives 0.
        return isSleepLog ? (sleepList == null ? 0 : sleepList.size()) : (stepList == null ? 0 : stepList.size());
    }

    public class SleepLogViewHolder extends RecyclerView.ViewHolder {
        TextView tvSleepMinutes, tvSleepFromTime, tvSleepToTime;

        public SleepLogViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so binding does not repeat findViewById.
            tvSleepMinutes = (TextView) itemView.findViewById(R.id.sleep_log_minutes);
            tvSleepFromTime = (TextView) itemView.findViewById(R.id.sleep_log_from_time);
            tvSleepToTime = (TextView) itemView.findViewById(R.id.sleep_log_to_time);
        }

    }
}
