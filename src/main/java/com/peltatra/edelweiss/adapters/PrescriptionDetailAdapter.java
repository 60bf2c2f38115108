/*
 * Lists a prescription's reminders. Each row has a title, the next reminder date, a Done/Pending
 * button and an event icon. The row's state comes from two facts: whether the reminder was taken,
 * and whether its next time is already past. Every bind sets every property that can change, so a
 * recycled row carries nothing over from its previous reminder.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.Reminders;
import com.peltatra.edelweiss.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class PrescriptionDetailAdapter extends RecyclerView.Adapter<PrescriptionDetailAdapter.PrescriptionDetailViewHolder> {

    private final List<Reminders> remindersList;
    private final Context context;

    public PrescriptionDetailAdapter(List<Reminders> remindersList, Context context) {
        this.remindersList = remindersList;
        this.context = context;
    }

    @Override
    public PrescriptionDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prescription_detail_reminder_list_item, parent, false);
        return new PrescriptionDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PrescriptionDetailViewHolder holder, int position) {
        Reminders reminders = remindersList.get(position);
        holder.tvReminderTitle.setText(String.valueOf(reminders.getReminderTitle()));
        holder.tvSubText.setText(DateUtils.getInstance(context).getDatePrintable(reminders.getNextReminderOn()));
        // A taken reminder gets a white "done" label on the active background and the
        // event-available icon. Otherwise the row shows grey "Pending" on the plain background and
        // the plain event icon.
        if (reminders.isTaken()) {
            holder.btnDone.setTextColor(Color.WHITE);
            holder.btnDone.setText(R.string.done);
            holder.btnDone.setBackground(context.getResources().getDrawable(R.drawable.list_button_bg_active));
            holder.ivReminder.setImageResource(R.drawable.ic_event_available_black_24dp);
        } else {
            holder.btnDone.setBackground(context.getResources().getDrawable(R.drawable.list_button_bg));
            holder.btnDone.setText("Pending");
            holder.btnDone.setTextColor(Color.GRAY);
            holder.ivReminder.setImageResource(R.drawable.ic_event_black_24dp);
        }
        // The button is made visible again here because a recycled holder may have been hidden by
        // an earlier past-and-missed bind.
        holder.btnDone.setVisibility(View.VISIBLE);
        Date currentDate = new Date();
        // A time strictly before now counts as past. A time equal to now, or later, counts as
        // upcoming.
        if (reminders.getNextReminderOn().compareTo(currentDate) < 0) {
            // Past reminders are greyed out; missed ones lose their button
            holder.itemView.setBackgroundColor(Color.LTGRAY);
            if (!reminders.isTaken()) {
                holder.btnDone.setVisibility(View.GONE);
                // A missed reminder overrides the icon chosen above with the busy icon.
                holder.ivReminder.setImageResource(R.drawable.ic_event_busy_black_24dp);
            }
        } else {
            // Restores the background captured when the holder was created, replacing a grey one
            // left from an earlier bind.
            holder.itemView.setBackground(holder.defaultBackground);
        }
    }

    @Override
    public int getItemCount() {
        return remindersList == null ? 0 : remindersList.size();
    }

    class PrescriptionDetailViewHolder extends RecyclerView.ViewHolder {

        TextView tvReminderTitle, tvSubText;
        Button btnDone;
        ImageView ivReminder;
        Drawable defaultBackground;

        public PrescriptionDetailViewHolder(View itemView) {
            super(itemView);
            tvReminderTitle = (TextView) itemView.findViewById(R.id.reminderTitle);
            tvSubText = (TextView) itemView.findViewById(R.id.sub_text);
            btnDone = (Button) itemView.findViewById(R.id.button_done);
            ivReminder = (ImageView) itemView.findViewById(R.id.img_reminder);
            // The layout's original background, kept so that upcoming rows can be reset to it.
            defaultBackground = itemView.getBackground();
        }
    }
}
