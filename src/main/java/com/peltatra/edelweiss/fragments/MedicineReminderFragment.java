/*
 * Shows today's pill reminders in a divided vertical list and adds a menu action that opens the
 * prescriptions screen. onCreateView inflates the data-bound layout and wires the list to an
 * adapter built over remindersList. onResume then reloads that same list from the app-wide
 * database helper for the current moment and notifies the adapter, so the list refreshes each time
 * the fragment comes back to the foreground. The menu is inflated from menu_pill_reminder_diary.
 */
package com.peltatra.edelweiss.fragments;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.PrescriptionsActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.adapters.ReminderListAdapter;
import com.peltatra.edelweiss.databinding.FragmentMedicineReminderBinding;
import com.peltatra.edelweiss.models.Reminders;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MedicineReminderFragment extends Fragment {
    FragmentMedicineReminderBinding fragmentMedicineReminderBinding;
    ReminderListAdapter reminderListAdapter;
    /**
     * Created once per fragment instance and handed to the adapter in setUpList; later reloads
     * clear and refill this list object in place rather than replacing the reference.
     */
    List<Reminders> remindersList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentMedicineReminderBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_medicine_reminder, container, false);
        setUpList();
        return fragmentMedicineReminderBinding.getRoot();
    }

    private void setUpList() {
        fragmentMedicineReminderBinding.remindersList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The divider takes its orientation from the layout manager set just above, so the cast
        // holds because that manager is a LinearLayoutManager.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(fragmentMedicineReminderBinding.remindersList.getContext(),
                ((LinearLayoutManager) fragmentMedicineReminderBinding.remindersList.getLayoutManager()).getOrientation());
        fragmentMedicineReminderBinding.remindersList.addItemDecoration(itemDecoration);
        reminderListAdapter = new ReminderListAdapter(getContext(), remindersList);
        fragmentMedicineReminderBinding.remindersList.setAdapter(reminderListAdapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachUI();
    }

    private void attachUI() {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Relies on onCreateView having already built the adapter. Clearing before addAll keeps
        // reminders from the last visit from piling up.
        remindersList.clear();
        remindersList.addAll(ApplicationEx.getInstance().getDatabaseHelper().getPillRemindersByDate(Calendar.getInstance().getTime()));
        reminderListAdapter.notifyDataSetChanged();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pill_reminder_diary, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_manage) {
            startActivity(new Intent(getActivity(), PrescriptionsActivity.class));
        }
        // The super result is returned even when the manage action was handled here.
        return super.onOptionsItemSelected(item);
    }


}
