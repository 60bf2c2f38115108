/*
 * Shows a list of reminders, one row each, with the title, the next reminder date formatted by
 * DateUtils and a done button. The button's look follows each reminder's taken flag. Tapping it
 * flips that flag on the stored Reminders object, restyles the button and saves the reminder with
 * the application database helper's upsertPillReminder. The adapter keeps a reference to the
 * caller's list, so the caller sees each toggled flag.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.databinding.ReminderListItemBinding;
import com.peltatra.edelweiss.models.Reminders;
import com.peltatra.edelweiss.utils.DateUtils;

import java.util.List;

public class ReminderListAdapter extends RecyclerView.Adapter<ReminderListAdapter.ReminderViewHolder> {

    /**
     * The caller's list, used as the row source and changed in place by the done button; its order
     * decides which reminder a tag index points to.
     */
    private final List<Reminders> remindersList;
    private final Context context;

    public ReminderListAdapter(Context context, List<Reminders> medicineTypeList) {
        this.remindersList = medicineTypeList;
        this.context = context;
    }

    @Override
    public ReminderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed with attachToRoot false, so the row gets layout params from the
        // RecyclerView, which attaches the view itself.
        ReminderListItemBinding itemBinding =
                DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.reminder_list_item, viewGroup, false);

        return new ReminderViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(final ReminderViewHolder holder, int position) {

        Reminders reminders = remindersList.get(position);
        holder.reminderListItemBinding.reminderTitle.setText(String.valueOf(reminders.getReminderTitle()));
        holder.reminderListItemBinding.subText.setText(DateUtils.getInstance(context).getDatePrintable(reminders.getNextReminderOn()));
        // The row index is kept on the button, so the click handler reads the index from the view
        // at click time; a recycled holder is re-tagged with its new position on each bind.
        holder.reminderListItemBinding.buttonDone.setTag(position);

        // The look follows the stored flag: taken shows the active background with white text, not
        // taken shows the plain background with gray text; the click handler applies the same two
        // pairs.
        if (reminders.isTaken()) {
            holder.reminderListItemBinding.buttonDone.setTextColor(Color.WHITE);
            holder.reminderListItemBinding.buttonDone.setBackground(context.getDrawable(R.drawable.list_button_bg_active));
        } else {
            holder.reminderListItemBinding.buttonDone.setBackground(context.getDrawable(R.drawable.list_button_bg));
            holder.reminderListItemBinding.buttonDone.setTextColor(Color.GRAY);
        }

        // A fresh listener is set on each bind and replaces the one from the view's earlier row.
        holder.reminderListItemBinding.buttonDone.setOnClickListener(v -> {
            Reminders reminders1 = remindersList.get((int) v.getTag());
            if (reminders1.isTaken()) {
                reminders1.setTaken(false);
                holder.reminderListItemBinding.buttonDone.setBackground(v.getContext()
                        .getDrawable(R.drawable.list_button_bg));
                holder.reminderListItemBinding.buttonDone.setTextColor(Color.GRAY);
            } else {
                holder.reminderListItemBinding.buttonDone.setTextColor(Color.WHITE);
                holder.reminderListItemBinding.buttonDone.setBackground(v.getContext()
                        .getDrawable(R.drawable.list_button_bg_active));
                reminders1.setTaken(true);
            }
            // The object is changed before this call, so the database receives the new taken
            // value.
            ApplicationEx.getInstance().getDatabaseHelper().upsertPillReminder(reminders1);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return remindersList == null ? 0 : remindersList.size();
    }

    class ReminderViewHolder extends RecyclerView.ViewHolder {

        private final ReminderListItemBinding reminderListItemBinding;

        public ReminderViewHolder(ReminderListItemBinding reminderListItemBinding) {
            super(reminderListItemBinding.getRoot());
            this.reminderListItemBinding = reminderListItemBinding;
        }
    }
}
