/*
 * Shows the diary's logged activities for one chosen day, plus a top bar of that day's totals.
 * onViewCreated wires a RecyclerView whose adapter shares the `activityList` field. Each onResume
 * calls setRecyclerView, which reads that day's UserActivity rows, looks up each row's Cardio or
 * Strength record, rebuilds the list and then refreshes the totals. While the fragment is resumed,
 * a local "step-counter" broadcast also refreshes the totals. A pick in the date picker changes
 * `selectedDate` and reloads, and a row's more button opens a popup that either sends the row as
 * JSON to an editor activity or deletes it and reloads.
 */
package com.peltatra.edelweiss.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.CardioActivity;
import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.JumpStartActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.SearchActivity;
import com.peltatra.edelweiss.SharedPreferenceManager;
import com.peltatra.edelweiss.StrengthActivity;
import com.peltatra.edelweiss.adapters.AdapterActivity;
import com.peltatra.edelweiss.databinding.FragmentDiaryActivityBinding;
import com.peltatra.edelweiss.listeners.OnActivityClickListeners;
import com.peltatra.edelweiss.listeners.OnPickerDateSelectedListener;
import com.peltatra.edelweiss.models.Cardio;
import com.peltatra.edelweiss.models.Exercise;
import com.peltatra.edelweiss.models.Model;
import com.peltatra.edelweiss.models.Strength;
import com.peltatra.edelweiss.models.UserActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.threeten.bp.LocalDate;

public class DiaryActivityFragment extends Fragment implements OnPickerDateSelectedListener, OnActivityClickListeners {

    /**
     * Intent extra key that tells the started editor activity it is opening an existing entry; the
     * jump-start resume path also sets it.
     */
    public static final String IS_EDIT = "is_edit";
    FragmentDiaryActivityBinding fragmentDiaryActivityBinding;
    /**
     * Day whose activities and totals are queried; it starts as the current moment and becomes
     * local midnight after a picker selection.
     */
    private Date selectedDate = new Date();
    private AdapterActivity diaryAdapter;
    /**
     * Shared by reference with the adapter, so setRecyclerView clears and refills it in place
     * rather than replacing it; popup positions index into it.
     */
    List<Model> activityList = new ArrayList<>();

    public DiaryActivityFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentDiaryActivityBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_diary_activity, container, false);
        return fragmentDiaryActivityBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachUI();
        setUpActivityTypeDialog();
    }

    /**
     * Relies on the binding created in onCreateView, and creates the adapter once over the shared
     * list.
     */
    private void attachUI() {
        fragmentDiaryActivityBinding.recyclerviewDiary.setLayoutManager(new LinearLayoutManager(getActivity()));
        fragmentDiaryActivityBinding.recyclerviewDiary.setItemAnimator(
                new DefaultItemAnimator());
        diaryAdapter = new AdapterActivity(getActivity(), activityList, this);
        // The cast holds because a LinearLayoutManager was set on the same RecyclerView just
        // above; the divider follows its orientation.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(fragmentDiaryActivityBinding.recyclerviewDiary.getContext(),
                ((LinearLayoutManager) fragmentDiaryActivityBinding.recyclerviewDiary.getLayoutManager()).getOrientation());
        fragmentDiaryActivityBinding.recyclerviewDiary.addItemDecoration(dividerItemDecoration);
        fragmentDiaryActivityBinding.recyclerviewDiary.setAdapter(diaryAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up entries added or changed in activities started from
        // this screen; the receiver registered here is unregistered in onPause.
        setRecyclerView();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("step-counter"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Any "step-counter" broadcast only recomputes the top-bar totals from the database; the
     * intent's contents are ignored and the list rows stay as they are.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setTopBarDetails();
        }
    };

    /**
     * Builds one Model per stored activity. A row whose exercise type equals Cardio.ordinal()
     * takes its name and minutes from the cardio record. Any other type value is treated as
     * strength and takes sets and repetitions instead.
     */
    private void setRecyclerView() {

        List<UserActivity> userActivityList = ApplicationEx.getInstance().getDatabaseHelper().getAllUserActivities(selectedDate);
        activityList.clear();

        for (UserActivity userActivity : userActivityList) {
            Model model = new Model();
            model.setActivityId(userActivity.getId());

            if (userActivity.getExerciseType() == Exercise.Cardio.ordinal()) {
                Cardio cardio = ApplicationEx.getInstance().getDatabaseHelper().getCardioDataFromDb(userActivity.getExerciseId());
                model.setName(cardio.getExerciseName());
                model.setJumpStart(cardio.isJumpStart());
                model.setCardioMinutes(userActivity.getMinutes());
            } else {
                Strength strength = ApplicationEx.getInstance().getDatabaseHelper().getStrengthDataFromDb(userActivity.getExerciseId());
                model.setName(strength.getExerciseName());
                model.setJumpStart(strength.isJumpStart());
                model.setStrengthSets(userActivity.getSets());
                model.setStrengthReps(userActivity.getRepetitions());
            }
            model.setCalories(userActivity.getCalories());
            model.setExerciseId(userActivity.getExerciseId());
            model.setExerciseType(userActivity.getExerciseType());
            model.setTag(userActivity.getExerciseData());
            model.setTimestamp(userActivity.getTimestamp());
            // Jump-start rows also carry distance and the in-progress flag, and they reuse the
            // stored minutes as their duration.
            if (model.isJumpStart()) {
                model.setDistance(userActivity.getDistanceTravelled());
                model.setActivityInProgress(userActivity.isActivityInProgress());
                model.setJumpStartDuration(userActivity.getMinutes());
            }
            model.setActivity(userActivity.getActivity());
            activityList.add(model);
        }
        // The adapter is notified only after the whole list is rebuilt, then the totals are
        // refreshed for the same day.
        diaryAdapter.notifyDataSetChanged();
        setTopBarDetails();
    }

    private void setTopBarDetails() {

        // All four aggregates are queried for `selectedDate`. Minutes are shown with two decimals
        // in the default locale, so 12.5 shows as "12.50", while the other values use
        // String.valueOf, so a distance of 3.0 shows as "3.0".
        double calories = ApplicationEx.getInstance().getDatabaseHelper().getAllUserActivityCalories(selectedDate);
        double distance = ApplicationEx.getInstance().getDatabaseHelper().getAllUserActivityDistance(selectedDate);
        double minutes = ApplicationEx.getInstance().getDatabaseHelper().getAllUserActivityHours(selectedDate);
        int steps = ApplicationEx.getInstance().getDatabaseHelper().getAllStepsCount(selectedDate);

        fragmentDiaryActivityBinding.topBarCalculations.textViewExTime.setText(String.format("%.2f", minutes));
        fragmentDiaryActivityBinding.topBarCalculations.textViewExDistance.setText(String.valueOf(distance));
        fragmentDiaryActivityBinding.topBarCalculations.textViewExCalorie.setText(String.valueOf(calories));
        fragmentDiaryActivityBinding.topBarCalculations.textViewExSteps.setText(String.valueOf(steps));

    }

    private void setUpActivityTypeDialog() {
    }

    /**
     * The "exercise" extra carries the Cardio ordinal, the same int that setRecyclerView compares
     * stored exercise types against.
     */
    void onCardioButtonClick() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("exercise", Exercise.Cardio.ordinal());
        startActivity(intent);
    }

    void onStrengthButtonClick() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("exercise", Exercise.Strength.ordinal());
        startActivity(intent);
    }

    /**
     * Starting a jump-start is allowed only when the selected day is today. If no loaded row is in
     * progress, search opens with no exercise extra. Otherwise the running session is reopened in
     * edit mode with the JSON kept in shared preferences under "jumpstart_bundle_json_key".
     */
    void onJumpStartButtonClick() {
        if (isSelectedToday()) {
            if (!isAnyActivityInProgress()) {
                Intent i = new Intent(getActivity(), SearchActivity.class);
                startActivity(i);
            } else {
                String json = SharedPreferenceManager.getInstance(getContext()).getFrom("jumpstart_bundle_json_key");
                Intent intent = new Intent(getContext(), JumpStartActivity.class);
                intent.putExtra(IS_EDIT, true);
                intent.putExtra("jumpstart_bundle_json_key", "" + json);
                startActivity(intent);
            }
        } else {
            ((CommonActivity) getActivity()).showMsg("You can start activity only for today.");
        }
    }

    /**
     * Both the selected date and now are truncated to local midnight before comparing. For
     * example, 18:30 on the selected day and 09:00 now both become 00:00:00.000 of that day and
     * compare equal. Both calendars come from Calendar.getInstance with the same default settings,
     * so equals depends only on the day.
     */
    boolean isSelectedToday() {
        Calendar calendarA = Calendar.getInstance();
        calendarA.setTime(selectedDate);
        calendarA.set(Calendar.HOUR_OF_DAY, 0);
        calendarA.set(Calendar.MINUTE, 0);
        calendarA.set(Calendar.SECOND, 0);
        calendarA.set(Calendar.MILLISECOND, 0);
        Calendar calendarToday = Calendar.getInstance();
        calendarToday.set(Calendar.HOUR_OF_DAY, 0);
        calendarToday.set(Calendar.MINUTE, 0);
        calendarToday.set(Calendar.SECOND, 0);
        calendarToday.set(Calendar.MILLISECOND, 0);
        return calendarA.equals(calendarToday);
    }

    /**
     * Looks only at the rows loaded for the selected day, which isSelectedToday has already
     * limited to today in onJumpStartButtonClick.
     */
    boolean isAnyActivityInProgress() {
        for (Model model : activityList) {
            if (model.isActivityInProgress()) {
                return true;
            }
        }
        return false;
    }

    /**
     * `position` is captured and read again at click time to fetch the row. For jump-start rows
     * the first menu item is retitled "View", and while a row's activity is in progress the second
     * item is hidden.
     */
    void showPopupMenu(View view, final int position) {
        PopupMenu popup = new PopupMenu(getActivity(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.food_more, popup.getMenu());
        Model model = activityList.get(position);
        if (model.isJumpStart()) {
            popup.getMenu().getItem(0).setTitle("View");
        }
        if (model.isActivityInProgress()) {
            popup.getMenu().getItem(1).setVisible(false);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.edit:
                        Model model = activityList.get(position);
                        // The whole Model is serialized with Gson. A non-jump-start cardio row
                        // goes to CardioActivity and a non-jump-start strength row to
                        // StrengthActivity, while any jump-start row goes to JumpStartActivity,
                        // each under its own extra key, with IS_EDIT set to true.
                        String json = new Gson().toJson(model, new TypeToken<Model>() {
                        }.getType());
                        Intent intent = null;
                        if (model.getExerciseType() == Exercise.Cardio.ordinal() && !model.isJumpStart()) {
                            intent = new Intent(getContext(), CardioActivity.class);
                            intent.putExtra("cardio_bundle_json_key", "" + json);

                        } else if (model.getExerciseType() == Exercise.Strength.ordinal() && !model.isJumpStart()) {
                            intent = new Intent(getContext(), StrengthActivity.class);
                            intent.putExtra("strength_bundle_json_key", "" + json);
                        } else if (model.isJumpStart()) {
                            intent = new Intent(getContext(), JumpStartActivity.class);
                            intent.putExtra("jumpstart_bundle_json_key", "" + json);
                        }
                        intent.putExtra(IS_EDIT, true);
                        getActivity().startActivity(intent);
                        return true;
                    case R.id.delete:
                        new AlertDialog.Builder(getContext())
                                .setIcon(R.drawable.ic_delete_black_24dp)
                                .setTitle(R.string.confirm).setMessage("Delete activity?")
                                .setCancelable(false)
                                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                    // Removes the activity and its stored locations by the row's
                                    // activity id, then rebuilds the list and totals from the
                                    // database.
                                    public void onClick(DialogInterface dialog, int which) {
                                        ApplicationEx.getInstance().getDatabaseHelper().deleteActivity(activityList.get(position).getActivityId());
                                        ApplicationEx.getInstance().getDatabaseHelper().deleteLocations(activityList.get(position).getActivityId());
                                        setRecyclerView();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();

                        return true;
                    default:
                        return true;
                }
            }
        });

        popup.show();
    }

    /**
     * Converts the picker's LocalDate into a Date and reloads. The month is reduced by one because
     * Calendar months are zero-based, so month value 3 becomes Calendar index 2.
     */
    @Override
    public void onDateSelected(LocalDate date) {
        Calendar c = Calendar.getInstance();
        // Local midnight of the picked day, so the day does not shift with the time zone
        c.clear();
        c.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        selectedDate = c.getTime();
        setRecyclerView();
    }

    private int dpToPixels(int dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, dp, metrics);
    }

    /**
     * Adapter callback for a row's more button; `position` is the row index into activityList.
     */
    @Override
    public void onMoreClick(View imageView, int position) {
        showPopupMenu(imageView, position);
    }
}
