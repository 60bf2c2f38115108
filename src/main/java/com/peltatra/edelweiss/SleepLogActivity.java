/*
 * Lists the stored sleep records, or the stored step records, in a vertical list with dividers.
 * The intent picks which one, and the same adapter class is used for both.
 */
package com.peltatra.edelweiss;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.peltatra.edelweiss.adapters.SleepLogAdapter;

public class SleepLogActivity extends CommonActivity {
    RecyclerView recyclerViewSleepLog;
    SleepLogAdapter sleepLogAdapter;
    boolean isSleepLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_sleep_log);
        setMaterialDesign();
        setMatBack();
        // When the caller sends no "is_sleep_log" extra, the default of true opens the sleep view.
        isSleepLog = getIntent().getBooleanExtra("is_sleep_log",true);
        setTitleForNavigation(isSleepLog?"Sleep Log":"Step Log");
        initViews();
    }

    private void initViews() {
        recyclerViewSleepLog = (RecyclerView) findViewById(R.id.recyclerview_sleep_log);
        recyclerViewSleepLog.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewSleepLog.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter takes both lists but gets only one of them, and the other is null. The flag
        // passed along with them tells the adapter which list to read.
        if(isSleepLog) {
            sleepLogAdapter = new SleepLogAdapter(ApplicationEx.getInstance().getDatabaseHelper().getAllSleep(), null,isSleepLog);
        }
        else {
            sleepLogAdapter = new SleepLogAdapter(null, ApplicationEx.getInstance().getDatabaseHelper().getAllSteps(),isSleepLog);
        }
        recyclerViewSleepLog.setAdapter(sleepLogAdapter);
    }
}
