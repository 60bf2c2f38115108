/*
 * Shows one health metric on a two-page swipeable screen, with a "Track" page and a "Trends" page.
 * The metric is chosen by the BUNDLE_KEY string in the launching intent, and the screen is tinted
 * by the color resource in COLOR_KEY. onCreate applies the secure flag, layout and toolbar setup,
 * then initViews builds the pager: setupViewPager picks both fragments from getMode and hands each
 * one the intent extras, the tabs are tied to the pager, and the activity registers itself as the
 * page listener. While the pages scroll, the fragment at the reported position is notified if it
 * is a DetailTrendFragment.
 */
package com.peltatra.edelweiss;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.peltatra.edelweiss.adapters.ViewStatePagerAdapter;
import com.peltatra.edelweiss.fragments.DetailTrackCalsBurnedFragment;
import com.peltatra.edelweiss.fragments.DetailTrackCalsEarnedFragment;
import com.peltatra.edelweiss.fragments.DetailTrackDistanceFragment;
import com.peltatra.edelweiss.fragments.DetailTrackHeartRateFragment;
import com.peltatra.edelweiss.fragments.DetailTrackSleepFragment;
import com.peltatra.edelweiss.fragments.DetailTrackStepFragment;
import com.peltatra.edelweiss.fragments.DetailTrackWaterFragment;
import com.peltatra.edelweiss.fragments.DetailTrackWeightFragment;
import com.peltatra.edelweiss.fragments.DetailTrendCaloriesBurnedFragment;
import com.peltatra.edelweiss.fragments.DetailTrendCaloriesEarnedFragment;
import com.peltatra.edelweiss.fragments.DetailTrendDistanceFragment;
import com.peltatra.edelweiss.fragments.DetailTrendFragment;
import com.peltatra.edelweiss.fragments.DetailTrendHeartRateFragment;
import com.peltatra.edelweiss.fragments.DetailTrendSleepFragment;
import com.peltatra.edelweiss.fragments.DetailTrendStepFragment;
import com.peltatra.edelweiss.fragments.DetailTrendWaterFragment;
import com.peltatra.edelweiss.fragments.DetailTrendWeightFragment;

public class DetailActivity extends CommonActivity implements ViewPager.OnPageChangeListener  {

    /**
     * The value under BUNDLE_KEY is compared, exactly and case-sensitively, against the KEY_VALUE_
     * strings below. The value under COLOR_KEY is a color resource id rather than a color, since
     * it is resolved through getResources().getColor.
     */
    public static final String BUNDLE_KEY = "detail_key";
    public static final String COLOR_KEY = "color_key";
    public static final String KEY_VALUE_CALORIES_EARNED = "caloriesEarned";
    public static final String KEY_VALUE_CALORIES_BURNED = "caloriesBurned";
    public static final String KEY_VALUE_DISTANCE = "distance";
    public static final String KEY_VALUE_WATER = "water";
    public static final String KEY_VALUE_STEPS = "steps";
    public static final String KEY_VALUE_SLEEP = "sleep";
    public static final String KEY_VALUE_WEIGHT = "weight";
    public static final String KEY_VALUE_HEART_RATE = "heartRate";
    /**
     * ViewPager keeps this many pages alive on each side of the current one, so with only two
     * pages both fragments stay in memory.
     */
    private static final int OFF_SCREEN_PAGE_LIMIT = 1;

    private ViewStatePagerAdapter adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_detail);
        setMaterialDesign();
        // initViews must run after setContentView because it looks up the pager and tabs by id.
        setTitleForNavigation(getHeader());
        setMatBack();

        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps the mode to the toolbar title. A missing or unrecognized mode gives "Details", while
     * the fragment pickers below fall back to the steps pages in the same case.
     */
    private String getHeader() {
        switch (getMode()) {
            case DetailActivity.KEY_VALUE_CALORIES_EARNED:
                return "Calories Earned";
            case DetailActivity.KEY_VALUE_CALORIES_BURNED:
                return "Calories Burned";
            case DetailActivity.KEY_VALUE_DISTANCE:
                return "Distance";
            case DetailActivity.KEY_VALUE_WATER:
                return "Water";
            case DetailActivity.KEY_VALUE_STEPS:
                return "Steps";
            case DetailActivity.KEY_VALUE_SLEEP:
                return "Sleep";
            case DetailActivity.KEY_VALUE_WEIGHT:
                return "Weight";
            case DetailActivity.KEY_VALUE_HEART_RATE:
                return "Heart Rate";
            default:
                return "Details";
        }
    }


    /**
     * Chooses the Track page for the mode; for example, mode "water" returns
     * DetailTrackWaterFragment, and "" returns DetailTrackStepFragment.
     */
    private Fragment getTrackFragment() {
        Fragment fragment;

        switch (getMode()) {
            case DetailActivity.KEY_VALUE_CALORIES_EARNED:
                fragment = DetailTrackCalsEarnedFragment.getInstance();
                break;
            case DetailActivity.KEY_VALUE_CALORIES_BURNED:
                fragment = DetailTrackCalsBurnedFragment.getInstance();
                break;
            case DetailActivity.KEY_VALUE_DISTANCE:
                fragment = DetailTrackDistanceFragment.getInstance();
                break;
            case DetailActivity.KEY_VALUE_STEPS:
                fragment = DetailTrackStepFragment.getInstance();
                break;
            case DetailActivity.KEY_VALUE_WATER:
                fragment = DetailTrackWaterFragment.getInstance();
                break;
            case DetailActivity.KEY_VALUE_SLEEP:
                fragment = DetailTrackSleepFragment.getInstance();
                break;
            case DetailActivity.KEY_VALUE_WEIGHT:
                fragment = DetailTrackWeightFragment.getInstance();
                break;
            case DetailActivity.KEY_VALUE_HEART_RATE:
                fragment = DetailTrackHeartRateFragment.getInstance();
                break;
            default:
                fragment = DetailTrackStepFragment.getInstance();
                break;
        }
        // The fragment receives the whole intent extras bundle, so it sees the same BUNDLE_KEY and
        // COLOR_KEY values the activity read.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    private Fragment getTrendFragment() {
        Fragment fragment;

        switch (getMode()) {
            case DetailActivity.KEY_VALUE_CALORIES_EARNED:
                fragment = DetailTrendCaloriesEarnedFragment.getInstance();
                break;
            case DetailActivity.KEY_VALUE_CALORIES_BURNED:
                fragment = DetailTrendCaloriesBurnedFragment.getInstance();
                break;
            case DetailActivity.KEY_VALUE_DISTANCE:
                fragment = DetailTrendDistanceFragment.getInstance();
                break;
            case DetailActivity.KEY_VALUE_SLEEP:
                fragment = DetailTrendSleepFragment.getInstance();
                break;
            case DetailActivity.KEY_VALUE_STEPS:
                fragment = DetailTrendStepFragment.getInstance();
                break;
            case DetailActivity.KEY_VALUE_WATER:
                fragment = DetailTrendWaterFragment.getInstance();
                break;
            case DetailActivity.KEY_VALUE_WEIGHT:
                fragment = DetailTrendWeightFragment.getInstance();
                break;
            case DetailActivity.KEY_VALUE_HEART_RATE:
                fragment = DetailTrendHeartRateFragment.getInstance();
                break;
            default:
                fragment = DetailTrendStepFragment.getInstance();
                break;
        }
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    // Never null, so the mode switches fall back to their default branch
    private String getMode() {
        Bundle bundle = getIntent().getExtras();

        // Bundle.getString with a default also returns "" when the key is present but holds null.
        if (bundle != null && bundle.containsKey(BUNDLE_KEY))
            return bundle.getString(BUNDLE_KEY, "");

        return "";
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.profile_detail_viewpager);
        viewPager.setOffscreenPageLimit(OFF_SCREEN_PAGE_LIMIT);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.profile_detail_tabs);
        // The tabs are built from the pager after setupViewPager has attached the adapter, so
        // there is one tab per page added there.
        tabLayout.setupWithViewPager(viewPager);
        hideKeypadOnTabPosition(viewPager);

        // The stored profile is copied into Globals.profile only if one exists; otherwise
        // Globals.profile keeps whatever value it already had.
        if (ApplicationEx.getInstance().getDatabaseHelper().isProfilePresent())
            Globals.profile = ApplicationEx.getInstance().getDatabaseHelper().getUserProfile();

        // Registered only after the adapter is set, because onPageScrolled reads adapter.
        viewPager.addOnPageChangeListener(this);

        int color = getToolbarColor();
        tabLayout.setBackgroundColor(getResources().getColor(color));
        setStatusBarColor(color, false);
        setToolbarColor(color);
        setToolbarTextColor(R.color.white);
    }

    /**
     * Falls back to R.color.red_translucent when there are no extras or no COLOR_KEY.
     */
    private int getToolbarColor() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey(COLOR_KEY)) {
            return bundle.getInt(COLOR_KEY);
        }
        return R.color.red_translucent;
    }

    /**
     * The order of the addFragment calls fixes the page positions, with Track at 0 and Trends at
     * 1. onPageScrolled relies on this order when it indexes adapter.getFragments().
     */
    private void setupViewPager(ViewPager viewPager) {
        hideKeypad();
        adapter = new ViewStatePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(getTrackFragment(), "Track");
        adapter.addFragment(getTrendFragment(), "Trends");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager reports the leftmost visible page here and calls this on every scroll step, so
        // onFragmentChanged can run many times during one swipe. While the user drags from Track
        // to Trends, the position stays 0 until the Trends page is fully shown.
        Fragment fragment = adapter.getFragments().get(position);
        if (fragment instanceof DetailTrendFragment)
            ((DetailTrendFragment) fragment).onFragmentChanged();
    }

    /**
     * The other two listener callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int position) {}

}
