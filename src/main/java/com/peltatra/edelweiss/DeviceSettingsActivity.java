/*
 * Shows one health data source, chosen by the key in the intent extra, and lets the user connect
 * or disconnect it through an IHealthService. It also lists the source's data feeds, each with a
 * switch that writes its enabled state to the database. A button tap greys out the button and
 * starts connect or disconnect; the service callback then stores the new connection state, updates
 * the feeds and calls refreshButton to restore the button. Feed switches take effect only while
 * the source is connected. Turning a feed on while a feed with the same key is enabled on another
 * source asks whether to move it, and Yes disables the older one.
 */
package com.peltatra.edelweiss;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.beltafen.authentication.AuthenticationManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.peltatra.edelweiss.adapters.DataFeedsAdapter;
import com.peltatra.edelweiss.devices.FitbitService;
import com.peltatra.edelweiss.devices.IHealthService;
import com.peltatra.edelweiss.models.DataFeed;
import com.peltatra.edelweiss.models.DataSource;

import java.util.List;

public class DeviceSettingsActivity extends CommonActivity {

    public static final String TAG = "DeviceSettings";
    public static final String BUNDLE_KEY = "devicekey";

    private TextView tvName;
    private TextView tvDescription;
    private ImageView imgIcon;
    private Button btnConnect;
    private List<DataFeed> dataFeeds;
    private RecyclerView recyclerViewDataFeeds;
    private LinearLayoutManager manager;
    private DataFeedsAdapter adapterDataFeeds;
    /**
     * Data source key from the BUNDLE_KEY extra; it selects the DataSource row, the health service
     * and the row written by updateDataSource.
     */
    private String key = "";
    /**
     * Loaded once in onCreate and then kept in step by hand: connect and disconnect set its
     * connected flag before writing it to the database, so isConnected here decides the button
     * label and whether feed switches are honored.
     */
    private DataSource dataSource;
    private IHealthService healthService;

    private static final String AUTH_PENDING = "auth_state_pending";
    /**
     * Static, so its value outlives any one instance of this screen; it is written to and read
     * from the saved state under AUTH_PENDING.
     */
    private static boolean authInProgress = false;
    public static GoogleApiClient mClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_device_settings);

        key = getIntent().getStringExtra(BUNDLE_KEY);
        dataSource = ApplicationEx.getInstance().getDatabaseHelper().getDataSourceByKey(key);
        // getHealthService is given this class along with the key; the returned service handles
        // connect, disconnect and, for Fitbit, the sign-in result in onActivityResult.
        healthService = getHealthService(key, DeviceSettingsActivity.class);

        setMaterialDesign();
        setTitleForNavigation(dataSource.getName() + " Settings");
        setMatBack();
        // initViews must run before setData, since setData and refreshButton write to the views
        // and btnConnect that initViews looks up.
        initViews();
        setData();

        // Restores the pending-auth flag after recreation, such as a rotation; on a first launch
        // savedInstanceState is null and the static value is left as it was.
        if (savedInstanceState != null) {
            authInProgress = savedInstanceState.getBoolean(AUTH_PENDING);
        }
    }

    private void initViews() {
        imgIcon = (ImageView) findViewById(R.id.img_icon);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDescription = (TextView) findViewById(R.id.tv_description);
        btnConnect = (Button) findViewById(R.id.btn_connect);
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick();
            }
        });
        recyclerViewDataFeeds = (RecyclerView) findViewById(R.id.recyclerview_datafeeds);
        // Google Fit lists only its feed with key steps; every other source lists all of its
        // feeds.
        if (dataSource.getKey().equals("googlefit")) {
            dataFeeds = ApplicationEx.getInstance().getDatabaseHelper().getSpecificDataFeed(dataSource.getKey(), "steps");
        } else {
            dataFeeds = ApplicationEx.getInstance().getDatabaseHelper().getAllDataFeeds(dataSource.getKey());
        }
        // The listener receives the switch itself so a refused change can be undone with toggle,
        // which flips the switch back to the state it had before the tap.
        adapterDataFeeds = new DataFeedsAdapter(this, dataSource.getKey(), dataFeeds, new DataFeedsAdapter.OnItemCheckedListener() {
            @Override
            public void onItemChecked(final Switch switchEnabled, final long dataFeedId, final boolean isEnabled) {
                // While connected, turning a feed on checks for a conflict first, and turning it
                // off is written straight to the database.
                if (DeviceSettingsActivity.this.dataSource.isConnected()) {
                    final DatabaseHelper dbHelper = ApplicationEx.getInstance().getDatabaseHelper();
                    if (isEnabled) {
                        final DataFeed dataFeed = dbHelper.getDataFeed(dataFeedId);
                        // Looks for a feed with the same key, for example steps, that is already
                        // enabled; its getDataSource value names the source that currently
                        // supplies it.
                        final DataFeed enabledDataFeed = dbHelper.getEnabledDataFeed(dataFeed.getKey());
                        if (enabledDataFeed != null) {
                            // This local shadows the field: it is the source that currently
                            // supplies the feed, while DeviceSettingsActivity.this.dataSource in
                            // the message is the one shown on this screen.
                            DataSource dataSource = dbHelper.getDataSourceByKey(enabledDataFeed.getDataSource());
                            new AlertDialog.Builder(DeviceSettingsActivity.this)
                                    .setMessage(dataFeed.getName() + " is currently being read from " + dataSource.getName() + ". Do you want to switch to " + DeviceSettingsActivity.this.dataSource.getName() + "?")
                                    .setTitle("Change Data Source")
                                    .setIconAttribute(android.R.attr.alertDialogIcon)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                // Enabling the new feed and then disabling the old
                                                // one moves the feed key from the other source to
                                                // this one.
                                                dbHelper.updateDataFeed(dataFeed.getId(), true);
                                                dbHelper.updateDataFeed(enabledDataFeed.getId(), false);
                                            }
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                                // Choosing No flips the switch back to off, since
                                                // nothing was written for this tap.
                                                switchEnabled.toggle();
                                            }
                                        }
                                    })
                                    .show();
                        } else
                            dbHelper.updateDataFeed(dataFeedId, isEnabled);
                    } else
                        dbHelper.updateDataFeed(dataFeedId, isEnabled);
                } else {
                    // Without a connection, an enable is undone at once and the user is told to
                    // connect first, while a disable is still saved.
                    if (isEnabled) {
                        switchEnabled.toggle();
                        new AlertDialog.Builder(DeviceSettingsActivity.this)
                                .setMessage("You need to connect to " + DeviceSettingsActivity.this.dataSource.getName() + " first.")
                                .setTitle("Not Connected")
                                .setIconAttribute(android.R.attr.alertDialogIcon)
                                .show();
                    } else
                        ApplicationEx.getInstance().getDatabaseHelper().updateDataFeed(dataFeedId, isEnabled);
                }
            }
        });
        recyclerViewDataFeeds.setHasFixedSize(false);
        recyclerViewDataFeeds.setItemAnimator(new DefaultItemAnimator());
        manager = new LinearLayoutManager(this);
        recyclerViewDataFeeds.setLayoutManager(manager);
        DividerItemDecoration itemDecor = new DividerItemDecoration(recyclerViewDataFeeds.getContext(), manager.getOrientation());
        recyclerViewDataFeeds.addItemDecoration(itemDecor);
        manager.setSmoothScrollbarEnabled(true);
        recyclerViewDataFeeds.setAdapter(adapterDataFeeds);
    }

    /**
     * Re-enables the button and sets label and color from the current connected flag: Disconnect
     * on red when connected, Connect on green otherwise. Each connect and disconnect outcome,
     * success or error, ends here, undoing the grey busy state set in buttonClick.
     */
    private void refreshButton() {
        btnConnect.setEnabled(true);
        if (dataSource.isConnected()) {
            btnConnect.setText("Disconnect");
            btnConnect.setBackgroundColor(ContextCompat.getColor(this, R.color.pastelRed));
        } else {
            btnConnect.setText("Connect");
            btnConnect.setBackgroundColor(ContextCompat.getColor(this, R.color.pastelGreen));
        }
    }

    private void buttonClick() {
        // Keeping the button disabled until a service callback calls refreshButton stops a second
        // tap from starting another connect or disconnect while one is running.
        btnConnect.setEnabled(false);
        btnConnect.setBackgroundColor(ContextCompat.getColor(this, R.color.Gray));
        if (!dataSource.isConnected()) {
            btnConnect.setText("Connecting...");
            connect();
        } else {
            btnConnect.setText("Disconnecting...");
            disconnect();
        }
    }

    /**
     * On success the source is marked connected in memory and in the database before anything
     * else, so refreshButton and the later steps read it as connected.
     */
    private void connect() {
        healthService.connect(new IHealthService.OnConnectedListener() {
                                  @Override
                                  public void onConnected() {

                                      dataSource.setConnected(true);
                                      ApplicationEx.getInstance().getDatabaseHelper().updateDataSource(key, dataSource.isConnected());
                                      // For Google Fit, connecting also makes it the source of
                                      // steps: whichever steps feed is enabled is switched off,
                                      // Google Fit's own steps feed is switched on, and the list
                                      // is redrawn.
                                      if (DeviceSettingsActivity.this.dataSource.getKey().equals("googlefit")) {
                                          List<DataFeed> dataFeedList = ApplicationEx.getInstance().getDatabaseHelper().getAllDataFeeds(DeviceSettingsActivity.this.dataSource.getKey());
                                          for (int index = 0; index < dataFeedList.size(); index++) {
                                              if (dataFeedList.get(index).getKey().equals("steps")) {
                                                  DataFeed enabledDataFeed = ApplicationEx.getInstance().getDatabaseHelper().getEnabledDataFeed("steps");
                                                  if (enabledDataFeed != null)
                                                      ApplicationEx.getInstance().getDatabaseHelper().updateDataFeed(enabledDataFeed.getId(), false);
                                                  ApplicationEx.getInstance().getDatabaseHelper().updateDataFeed((dataFeedList.get(index).getId()), true);
                                                  // Only the first feed with key steps is handled; the
                                                  // loop stops there.
                                                  break;
                                              }
                                          }
                                          adapterDataFeeds.notifyDataSetChanged();
                                      }
                                      refreshButton();
                                      // The two save calls run after every successful connect, for
                                      // any source, once the button has been refreshed.
                                      saveGoogleFitFitbitData();
                                      saveGoogleFitFitbitSleepData();
                                  }
                              },
                new IHealthService.OnErrorListener() {
                    @Override
                    public void onError(String message) {
                        // On error the flag is unchanged, so refreshButton restores the previous
                        // label, and the service's message is shown in a long Snackbar on the
                        // container view.
                        refreshButton();
                        Snackbar.make(findViewById(R.id.container), message, Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * A successful disconnect marks the source disconnected and switches off every feed of this
     * source, so none of them stays enabled without a connection; errors are handled as in
     * connect.
     */
    private void disconnect() {
        healthService.disconnect(new IHealthService.OnDisconnectedListener() {
                                     @Override
                                     public void onDisconnected() {
                                         dataSource.setConnected(false);
                                         DatabaseHelper dbHelper = ApplicationEx.getInstance().getDatabaseHelper();
                                         dbHelper.updateDataSource(key, dataSource.isConnected());
                                         List<DataFeed> dataFeedList = dbHelper.getAllDataFeeds(dataSource.getKey());
                                         for (int index = 0; index < dataFeedList.size(); index++) {
                                             dbHelper.updateDataFeed((dataFeedList.get(index).getId()), false);
                                         }
                                         adapterDataFeeds.notifyDataSetChanged();
                                         refreshButton();
                                     }
                                 },
                new IHealthService.OnErrorListener() {
                    @Override
                    public void onError(String message) {
                        refreshButton();
                        Snackbar.make(findViewById(R.id.container), message, Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    private void setData() {
        imgIcon.setImageResource(dataSource.getImageResource());
        tvName.setText(dataSource.getName());
        tvDescription.setText(dataSource.getDescription());
        refreshButton();
    }

    /**
     * Saves the static pending-auth flag so onCreate can restore it after the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(AUTH_PENDING, authInProgress);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a FitbitService gets the result, handed to AuthenticationManager together with the
        // service; other services receive nothing from this method.
        if (FitbitService.class.isInstance(healthService))
            AuthenticationManager.onActivityResult(requestCode, resultCode, intent, (FitbitService) healthService);
    }

}
