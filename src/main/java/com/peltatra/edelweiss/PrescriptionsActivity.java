package com.peltatra.edelweiss;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peltatra.edelweiss.adapters.PrescriptionsAdapter;
import com.peltatra.edelweiss.models.PrescriptionDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every stored prescription, newest first, each marked Active or Completed. A row opens its
 * detail; the add button opens an empty PrescriptionActivity. The list is read again on every
 * resume, so saves and deletes made in the other screens show on return.
 */
public class PrescriptionsActivity extends CommonActivity {

    private RecyclerView recyclerViewPrescriptions;
    private PrescriptionsAdapter prescriptionsAdapter;
    /**
     * The adapter holds this same list instance, so it is refilled in place and never reassigned.
     */
    private List<PrescriptionDetails> prescriptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_prescriptions);
        setMaterialDesign();
        setTitleForNavigation("Prescriptions");
        setMatBack();
        initViews();
    }

    private void initViews() {
        recyclerViewPrescriptions = (RecyclerView) findViewById(R.id.recyclerview_prescriptions);
        recyclerViewPrescriptions.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewPrescriptions.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        prescriptionsAdapter = new PrescriptionsAdapter(this, prescriptions);
        recyclerViewPrescriptions.setAdapter(prescriptionsAdapter);

        FloatingActionButton buttonAdd = (FloatingActionButton) findViewById(R.id.fab_add_prescription);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PrescriptionActivity reads its extras without a null check, so the add mode is
                // passed explicitly.
                Intent intent = new Intent(PrescriptionsActivity.this, PrescriptionActivity.class);
                intent.putExtra("is_edit", false);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        prescriptions.clear();
        prescriptions.addAll(ApplicationEx.getInstance().getDatabaseHelper().getAllPrescriptions());
        // Every row is rebound, so the position tags the adapter reads on a tap are current.
        prescriptionsAdapter.notifyDataSetChanged();
    }
}
