/*
 * Shows one electronic health record that arrives as JSON through the launching intent. Its date,
 * doctor and report subject go into text views, and its attached files fill a three-column grid.
 * The menu's edit item passes the same JSON on to AddEhrActivity. The delete item first checks
 * connectivity and asks for confirmation, then sends a delete request to the server. On an HTTP
 * 200 reply it removes the record and its file rows from the local database and finishes.
 */
package com.peltatra.edelweiss;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltatra.edelweiss.adapters.AdapterEhrDetail;
import com.peltatra.edelweiss.models.Ehr;
import com.peltatra.edelweiss.models.FileEhr;
import com.peltatra.edelweiss.network.RetrofitInterfaceService;
import com.peltatra.edelweiss.utils.DateUtils;
import com.peltatra.edelweiss.utils.InternetUtils;
import com.peltatra.edelweiss.utils.RetrofitManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Electronic Health record detail view activity
 */
public class EhrDetailsActivity extends CommonActivity {

    /**
     * Intent extra key for the record JSON. It is read in attachUI and reused as the key when
     * launching AddEhrActivity for an edit.
     */
    public static final String BUNDLE_EHR_KEY = "ehr_key";
    private TextView textViewDate, textViewDoctor, textViewReportSubject;
    private GridLayoutManager gridLayoutManager;
    /**
     * Raw JSON kept next to the parsed record, so the edit action can forward it unchanged.
     */
    private String ehrJson;
    private Ehr ehr;
    private RetrofitInterfaceService retrofitInterfaceService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_ehr_details);
        setMaterialDesign();
        setMatBack();
        setTitleForNavigation("Details ");
        attachUI();
    }

    private void attachUI() {
        ehrJson = getIntent().getStringExtra(BUNDLE_EHR_KEY);
        // The extra must be present, because setRecyclerView and setData dereference the parsed
        // record without a null check.
        ehr = new Gson().fromJson(ehrJson, Ehr.class);
        textViewDate = findViewById(R.id.textView_ehr_detail_date);
        textViewReportSubject = findViewById(R.id.textView_ehr_report_subject);
        textViewDoctor = findViewById(R.id.textView_ehr_detail_doctor);
        retrofitInterfaceService = RetrofitManager.getInstance().getRetrofitInterfaceService();
        // Runs only after the record is parsed and the views are found, since both helpers read
        // them.
        setRecyclerView();
        setData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ehr_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ehr_delete) {
            // Connectivity is checked before the dialog opens, so with no connection the user gets
            // a message and no request is queued.
            if (InternetUtils.getInstance(getApplicationContext()).available()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure you want to delete this record ?")
                        .setTitle("Confirm")
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request runs asynchronously, and deleteEhrCallBack handles
                                // its outcome.
                                retrofitInterfaceService.deleteEhr(ehr).enqueue(deleteEhrCallBack);
                            }
                        })
                        .setNegativeButton("No", null);
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                showMsg("No Internet Connection. Please try later.");
            }
            // Returns true so the menu event counts as handled, whether or not the dialog was
            // shown.
            return true;
        }

        if (item.getItemId() == R.id.action_ehr_edit) {
            Intent intent = new Intent(this, AddEhrActivity.class);
            intent.putExtra(BUNDLE_EHR_KEY, ehrJson);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setRecyclerView() {
        List<FileEhr> ehrList = ehr.getFileEhrs();
        gridLayoutManager = new GridLayoutManager(this, 3);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_ehr_detail);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        AdapterEhrDetail adapterEhrDetail = new AdapterEhrDetail(this, ehrList);
        recyclerView.setAdapter(adapterEhrDetail);
    }

    private Callback<Ehr> deleteEhrCallBack = new Callback<Ehr>() {
        @Override
        public void onResponse(Call<Ehr> call, Response<Ehr> response) {
            hideProgressDialog();
            // Only an exact 200 counts as success. Any other status, including other 2xx codes,
            // just shows the status number.
            if (response.code() == 200) {
                Ehr ehr1 = response.body();
                // Local rows are removed only after the server accepts the delete. The record row
                // uses the record parsed from the intent, and its file rows are found by that
                // record's id.
                ApplicationEx.getInstance().getDatabaseHelper().hardDeleteEhr(ehr);
                ApplicationEx.getInstance().getDatabaseHelper().hardDeleteFileEhr(ehr.getEhrId());
                allowFinish();
            } else {
                showMsg("" + response.code());
            }
        }

        @Override
        public void onFailure(Call<Ehr> call, Throwable t) {
            hideProgressDialog();
            // On a network or conversion failure the throwable's message is shown and the local
            // record stays.
            showMsg(t.getMessage());
        }
    };

    private void setData() {
        // The stored date goes through DateUtils to get its display form.
        textViewDate.setText(DateUtils.getInstance(this).getDisplayDate(ehr.getDate()));
        textViewDoctor.setText(ehr.getDoctorName());
        textViewReportSubject.setVisibility(View.VISIBLE);
        textViewReportSubject.setText(ehr.getReportSubject());
    }
}
