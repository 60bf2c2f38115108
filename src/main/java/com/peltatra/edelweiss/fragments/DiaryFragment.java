/*
 * Hosts the diary screen: a week date picker with a month-and-year title, a two-page pager of meal
 * and activity fragments with tabs, and a floating action menu whose buttons forward to the
 * activity page. onCreateView inflates the binding and registers a receiver for
 * "onDrawerOpenedAction" that closes the menu. onViewCreated then finds the picker, title, header,
 * pager and tabs through the activity and builds the pager adapter. A picked date is stored in
 * Globals.diarySelectedDate and, unless it lies after the current moment, passed to every page
 * through OnPickerDateSelectedListener; onDestroyView clears that global, unregisters the receiver
 * and restores the action bar background.
 */
package com.peltatra.edelweiss.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.Globals;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.adapters.ViewStatePagerAdapter;
import com.peltatra.edelweiss.controls.WeekDatePicker;
import com.peltatra.edelweiss.databinding.FragmentDiaryBinding;
import com.peltatra.edelweiss.listeners.OnPickerDateSelectedListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;

public class DiaryFragment extends Fragment {
    /**
     * Set in onCreateView; the drawer receiver, the FAB click listeners and the page listener all
     * reach the menu through it, so they depend on onCreateView having run first.
     */
    FragmentDiaryBinding fragmentDiaryBinding;
    private WeekDatePicker weekDatePicker;
    private TextView monthTitle;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FrameLayout frameLayout;
    /**
     * Built in setupViewPager with the meal fragment at index 0 and the activity fragment at index
     * 1; the FAB listeners and the header switch in onPageSelected rely on that order.
     */
    ViewStatePagerAdapter adapter;

    /**
     * Kept in a field so onDestroyView can unregister the same instance that
     * registerDrawerReceiver registered.
     */
    BroadcastReceiver onDrawerOpenedReceiver;

    public DiaryFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentDiaryBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_diary, container, false);

        registerDrawerReceiver();
        // The menu starts hidden; onPageSelected shows it only when the activity page is selected.
        fragmentDiaryBinding.fabMenu.hideMenu(false);
        fragmentDiaryBinding.fabMenu.setClosedOnTouchOutside(true);

        Calendar calendar = Calendar.getInstance();
        // %tB gives the calendar's full month name in the default locale; the title becomes that
        // name, a space and the year.
        String monthName = String.format( Locale.getDefault(), "%tB", calendar );
        fragmentDiaryBinding.weekdatepickerMonthTitle.setText(monthName + " " + calendar.get(Calendar.YEAR));

        return fragmentDiaryBinding.getRoot();
    }

    public void registerDrawerReceiver() {
        onDrawerOpenedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                fragmentDiaryBinding.fabMenu.close(true);
            }
        };

        // Registering receiver
        getActivity().registerReceiver(onDrawerOpenedReceiver, new IntentFilter("onDrawerOpenedAction"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_diary, menu);
        // The three FAB click listeners are attached when the options menu is built, not in
        // onCreateView.
        setUpFloatingButton();
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setUpFloatingButton() {
        fragmentDiaryBinding.cardioFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DiaryActivityFragment)adapter.getFragments().get(1)).onCardioButtonClick();
                fragmentDiaryBinding.fabMenu.close(true);
            }
        });

        fragmentDiaryBinding.strengthFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DiaryActivityFragment)adapter.getFragments().get(1)).onStrengthButtonClick();
                fragmentDiaryBinding.fabMenu.close(true);
            }
        });

        fragmentDiaryBinding.jumpstartFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // jumpstart
                ((DiaryActivityFragment)adapter.getFragments().get(1)).onJumpStartButtonClick();
                fragmentDiaryBinding.fabMenu.close(true);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_today) {
            // Goes through the picker so its listener updates the title, the global date and the
            // pages just as a manual pick would.
            weekDatePicker.selectDay(LocalDate.now());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((CommonActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(null);

        attachUI();
    }

    @Override
    public void onDestroyView() {
        // Reset so code reading this global after the view is gone does not see a date picked
        // here.
        Globals.diarySelectedDate = null;

        getActivity().unregisterReceiver(onDrawerOpenedReceiver);

        ((CommonActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(R.color.red_translucent)));
        super.onDestroyView();
    }

    private void attachUI() {
        // Views are looked up through the activity rather than the fragment's root, after
        // onViewCreated has attached the binding's root.
        weekDatePicker = (WeekDatePicker) getActivity().findViewById(R.id.date_picker);

        weekDatePicker.setOnDateSelectedListener(new WeekDatePicker.OnDateSelected() {
            @Override
            public void onDateSelected(final LocalDate date) {
                String monthName = date.getMonth()
                        .getDisplayName(TextStyle.FULL, Locale.getDefault());

                // monthTitle is assigned further down in attachUI; this callback reads it only
                // when a date is selected.
                monthTitle.setText(monthName + " " + date.getYear());

                Calendar calendar = Calendar.getInstance();
                // Local midnight of the picked day.
                calendar.clear();
                // Calendar months run from 0 while LocalDate months run from 1, so month 3 in
                // LocalDate is set as Calendar month 2.
                calendar.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());

                // Set before the future check, so a future pick is stored until the reset to today
                // fires this listener again and overwrites it.
                Globals.diarySelectedDate = calendar.getTime();

                Date currentDate = new Date();
                // Compared with the current instant: local midnight of today is before now, so
                // today passes, while any later day shows the toast.
                if(currentDate.before(Globals.diarySelectedDate)) {
                    Toast.makeText(getContext(), "Can not select future dates", Toast.LENGTH_SHORT).show();
                    // Re-enters this callback with today's date, which then reaches the else
                    // branch and notifies the pages.
                    weekDatePicker.selectDay(LocalDate.now());
                } else {
                    for (Fragment fragment : adapter.getFragments()) {
                        ((OnPickerDateSelectedListener) fragment).onDateSelected(date);
                    }
                }
            }
        });

        monthTitle = (TextView) getActivity().findViewById(R.id.weekdatepicker_month_title);
        frameLayout = (FrameLayout) getActivity().findViewById(R.id.header);
        viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
        // frameLayout must already be found here, because the page listener added in
        // setupViewPager empties and refills it.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager so the pages are managed by this fragment rather than by
        // the activity.
        adapter = new ViewStatePagerAdapter(getChildFragmentManager());
        adapter.addFragment(new DiaryMealFragment(), "Meals");
        adapter.addFragment(new DiaryActivityFragment(), "Activity");
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset,
                                       final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Emptied first so only the header for the chosen page remains; a position other
                // than 0 or 1 leaves the header empty.
                frameLayout.removeAllViews();

                if (position == 0) {
                    fragmentDiaryBinding.fabMenu.hideMenu(true);

                    LayoutInflater.from(getActivity())
                            .inflate(R.layout.fragment_diary_meal_header, frameLayout, true);
                }

                if (position == 1) {
                    fragmentDiaryBinding.fabMenu.showMenu(true);

                    LayoutInflater.from(getActivity())
                            .inflate(R.layout.fragment_diary_activity_header, frameLayout, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
    }

}
