/*
 * Lists the pill reminders that belong to one prescription. onCreateView reads the prescription id
 * from the "prescriptionId" argument and fetches that prescription's reminders once from the
 * app-wide database helper. It then shows them in a vertical divided list through
 * PrescriptionDetailAdapter.
 */
package com.peltatra.edelweiss.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.adapters.PrescriptionDetailAdapter;
import com.peltatra.edelweiss.models.Reminders;

import java.util.List;

public class PrescriptionReminderFragment extends Fragment {

    private RecyclerView recyclerViewReminders;
    private int prescriptionId;
    private PrescriptionDetailAdapter prescriptionDetailAdapter;
    private List<Reminders> remindersList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prescription_reminder, container, false);
        recyclerViewReminders = view.findViewById(R.id.recyclerview_reminder);

        // Arguments must be set. If the key is missing, prescriptionId keeps its default of 0 and
        // the lookup below runs with 0.
        if (getArguments().containsKey("prescriptionId")) {
            prescriptionId = getArguments().getInt("prescriptionId");
        }
        // Loaded once per view creation, so changes made elsewhere appear only after the view is
        // rebuilt.
        remindersList = ApplicationEx.getInstance().getDatabaseHelper().getPillRemindersByPrescriptionId(prescriptionId);
        recyclerViewReminders.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        recyclerViewReminders.addItemDecoration(itemDecoration);
        prescriptionDetailAdapter = new PrescriptionDetailAdapter(remindersList, getActivity());
        recyclerViewReminders.setAdapter(prescriptionDetailAdapter);
        return view;
    }
}
