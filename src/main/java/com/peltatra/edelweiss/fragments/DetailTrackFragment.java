/*
 * Base fragment for the detail tracking screens: it shows which device source feeds the screen's
 * data and keeps the selected day its subclasses fetch. onViewCreated binds the panel views and
 * calls setData, which shows one of three panels for the feeds stored under the "detail_key"
 * argument: no feeds, feeds with none enabled, or one enabled source. Tapping a device button
 * opens DeviceSettingsActivity with request code 101, and onActivityResult rebuilds the panel when
 * that code returns. currentDate is shared with subclasses; getFormattedDate writes it, and
 * getPreviousDate and getNextDate step it by a day.
 */
package com.peltatra.edelweiss.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.DatabaseHelper;
import com.peltatra.edelweiss.DeviceSettingsActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.DataFeed;
import com.peltatra.edelweiss.models.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DetailTrackFragment extends Fragment {

    private LinearLayout layoutNoDevices;
    private LinearLayout layoutDevices;
    private LinearLayout layoutConnected;
    private LinearLayout btnGoogleFit, btnFitbit, btnConnected;

    private ImageView imgConnected;
    private TextView titleConnected;
    private TextView descriptionConnected;

    /**
     * Opens device settings with the tapped view's tag as "devicekey"; request code 101 makes
     * onActivityResult rebuild the panel on return.
     */
    private View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), DeviceSettingsActivity.class);
            intent.putExtra("devicekey", "" + view.getTag().toString());
            startActivityForResult(intent, 101);
        }
    };

    /**
     * Enabled feed and its source from the last setData call; dataSource is reset to null when no
     * feed is enabled.
     */
    private DataFeed dataFeed = null;
    private DataSource dataSource = null;

    /**
     * Selected day, visible to subclasses in this package; getFormattedDate overwrites it, so
     * every label change also moves the day being fetched.
     */
    Date currentDate = Calendar.getInstance().getTime();

    protected IAxisValueFormatter timeValueFormatter = new DefaultAxisValueFormatter(0) {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Truncates toward zero, so 13.7 becomes 13 and is shown as "01 PM".
            int hour = (int)value;

            // Negative values wrap onto the clock: -1 becomes 23, shown as "11 PM".
            if (value < 0) hour = hour + 24;

            Calendar tempTime = Calendar.getInstance();
            tempTime.set(Calendar.HOUR_OF_DAY, hour);

            // "hh a" gives a two-digit 12-hour clock with the AM/PM marker, upper-cased below.
            SimpleDateFormat sdf = new SimpleDateFormat("hh a");
            String hour_string=sdf.format(tempTime.getTime()).toUpperCase();

            return hour_string;
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Rebuilds the panel, then resets currentDate to now, so a reused instance starts on
        // today.
        super.onViewCreated(view, savedInstanceState);
        attachUI();
        currentDate = Calendar.getInstance().getTime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the device settings request rebuilds the panel; other codes are ignored.
        if (requestCode == 101){
            setData();
        }
    }

    /**
     * Returns the "detail_key" argument, or null when there are no arguments or the key is
     * missing; setData uses it as the feed key.
     */
    private String getMode(){
        String key = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("detail_key"))
                key = bundle.getString("detail_key");
        }
        return key;
    }

    private void attachUI(){

        layoutNoDevices = (LinearLayout) getView().findViewById(R.id.no_devices);
        layoutDevices = (LinearLayout) getView().findViewById(R.id.devices);
        layoutConnected = (LinearLayout) getView().findViewById(R.id.connected);

        btnGoogleFit = (LinearLayout) getView().findViewById(R.id.btn_googlefit);
        btnFitbit = (LinearLayout) getView().findViewById(R.id.btn_fitbit);
        btnGoogleFit.setOnClickListener(btnClick);
        btnFitbit.setOnClickListener(btnClick);

        btnConnected = (LinearLayout) getView().findViewById(R.id.btn_connected);
        btnConnected.setOnClickListener(btnClick);

        imgConnected = (ImageView) getView().findViewById(R.id.img_connected);
        titleConnected = (TextView) getView().findViewById(R.id.title_connected);
        descriptionConnected = (TextView) getView().findViewById(R.id.description_connected);

        setData();
    }

    /**
     * Case-sensitive match on each feed's data source key; an empty list gives false.
     */
    private boolean containsDataSource(List<DataFeed> dataFeeds, String key){
        for (DataFeed dataFeed : dataFeeds){
            if (dataFeed.getDataSource().equals(key)) return true;
        }
        return false;
    }

    private void setData() {
        DatabaseHelper db = ApplicationEx.getInstance().getDatabaseHelper();
        // Loads all feeds and the enabled feed for the same key, reading the argument once for
        // each query.
        List<DataFeed> dataFeeds = db.getAllDataFeedsByKey(getMode());

        dataFeed = db.getEnabledDataFeed(getMode());

        // No feeds for this key: only the no-devices panel is visible.
        if (dataFeeds.size() == 0){
            layoutNoDevices.setVisibility(View.VISIBLE);
            layoutDevices.setVisibility(View.GONE);
            layoutConnected.setVisibility(View.GONE);
        } else {
            layoutNoDevices.setVisibility(View.GONE);

            // Feeds exist but none is enabled: the choice panel shows the "fitbit" and "googlefit"
            // buttons only for sources present among the feeds.
            if (dataFeed == null) {
                dataSource = null;

                layoutDevices.setVisibility(View.VISIBLE);
                layoutConnected.setVisibility(View.GONE);

                if (containsDataSource(dataFeeds, "fitbit")) btnFitbit.setVisibility(View.VISIBLE);
                else btnFitbit.setVisibility(View.GONE);

                if (containsDataSource(dataFeeds, "googlefit")) btnGoogleFit.setVisibility(View.VISIBLE);
                else btnGoogleFit.setVisibility(View.GONE);

            } else {
                layoutDevices.setVisibility(View.GONE);
                layoutConnected.setVisibility(View.VISIBLE);

                // The enabled feed's source fills the connected panel, and its key becomes the
                // button tag that btnClick passes on.
                dataSource = db.getDataSourceByKey(dataFeed.getDataSource());
                titleConnected.setText(dataSource.getName());
                btnConnected.setTag(dataSource.getKey());
                // Only "googlefit" and "fitbit" set an icon; any other key leaves the image as it
                // was.
                switch (dataSource.getKey()){
                    case "googlefit":
                        imgConnected.setImageResource(R.drawable.google_fit);
                        break;

                    case "fitbit":
                        imgConnected.setImageResource(R.drawable.fitbit);
                        break;
                }
                // Html.fromHtml renders the source name in bold within the sentence naming the
                // feed.
                descriptionConnected.setText(
                        Html.fromHtml(dataFeed.getName()
                                +" data is read from <b>"
                                +dataSource.getName()
                                +"</b>. " +
                                "You can change this configuration by navigating to Wearables & Apps in the menu or disable it by clicking the icon alongside."));
            }
        }

    }

    /**
     * Stores the date as the selected day and labels it with two-digit day and short month name;
     * only day and month are compared with now, and a match gives "Today".
     */
    public String getFormattedDate(Date date) {
        currentDate = date;
        SimpleDateFormat s = new SimpleDateFormat("dd MMM");
        String today = s.format(date);
        SimpleDateFormat sf = new SimpleDateFormat("dd MMM");
        // This local shadows the field, so the field keeps the date assigned above.
        String currentDate = sf.format(Calendar.getInstance().getTime());
        return today.equals(currentDate) ? "Today" : today;
    }

    public String getPreviousDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);
        // Calendar.add rolls over month and year, so the first of a month steps back to the last
        // day of the month before.
        c.add(Calendar.DATE, -1);
        return getFormattedDate(c.getTime());
    }

    public String getNextDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);
        c.add(Calendar.DATE, 1);
        // Never move past today's date
        Calendar today = Calendar.getInstance();

        // A step that lands later than now is clamped to now: from yesterday afternoon with the
        // time now in the morning, the step lands this afternoon, so now is used and the label
        // reads "Today".
        if (today.before(c)) {
            return getFormattedDate(Calendar.getInstance().getTime());
        } else {
            return getFormattedDate(c.getTime());
        }
    }
}
