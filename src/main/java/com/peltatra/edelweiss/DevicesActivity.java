/*
 * Lists every data source from the database and reloads that list on each resume, so connection
 * changes made on DeviceSettingsActivity show up when the user comes back. When started with
 * first_login_state set to true, it opens the settings screen for Google Fit if that source is not
 * yet connected.
 */
package com.peltatra.edelweiss;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.peltatra.edelweiss.adapters.DevicesAdapter;
import com.peltatra.edelweiss.models.DataSource;

import java.util.List;

public class DevicesActivity extends CommonActivity {

    private RecyclerView recyclerViewDevices;
    private LinearLayoutManager manager;
    private DevicesAdapter adapterDevices;
    private List<DataSource> dataSources;
    private Intent intent;
    private boolean isFirstLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_devices);

        // The flag is read only when the intent carries extras containing first_login_state;
        // otherwise it stays false.
        if (!(getIntent() == null) && !(getIntent().getExtras() == null) && getIntent().getExtras().containsKey("first_login_state")) {
            isFirstLogin = getIntent().getExtras().getBoolean("first_login_state");
        }
        setMaterialDesign();
        setMatBack();
        setTitleForNavigation("Wearables & Apps");
        attachUI();
    }

    private void attachUI() {
        recyclerViewDevices = (RecyclerView) findViewById(R.id.recyclerview_devices);
        dataSources = ApplicationEx.getInstance().getDatabaseHelper().getAllDataSources();
        adapterDevices = new DevicesAdapter(this, dataSources);
        recyclerViewDevices.setHasFixedSize(false);
        recyclerViewDevices.setItemAnimator(new DefaultItemAnimator());
        manager = new LinearLayoutManager(this);
        recyclerViewDevices.setLayoutManager(manager);
        DividerItemDecoration itemDecor = new DividerItemDecoration(recyclerViewDevices.getContext(), manager.getOrientation());
        recyclerViewDevices.addItemDecoration(itemDecor);
        manager.setSmoothScrollbarEnabled(true);
        recyclerViewDevices.setAdapter(adapterDevices);

        if (isFirstLogin) {
            // The loop has no break, so each entry keyed googlefit that is not connected starts a
            // DeviceSettingsActivity with its key.
            for (int index = 0; index < dataSources.size(); index++) {
                if (dataSources.get(index).getKey().equals("googlefit") && !dataSources.get(index).isConnected()) {
                    Intent intent = new Intent(DevicesActivity.this, DeviceSettingsActivity.class);
                    intent.putExtra(DeviceSettingsActivity.BUNDLE_KEY, "" + dataSources.get(index).getKey().toString());
                    startActivity(intent);
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Reloads the sources and assigns them straight to the adapter's mDataset before notifying it;
     * the null check skips the work if attachUI has not built the adapter.
     */
    private void refreshData() {
        if (adapterDevices != null) {
            dataSources = ApplicationEx.getInstance().getDatabaseHelper().getAllDataSources();
            adapterDevices.mDataset = dataSources;
            adapterDevices.notifyDataSetChanged();
        }
    }
}
