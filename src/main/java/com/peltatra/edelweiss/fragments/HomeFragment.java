/*
 * Builds a dashboard screen with a two-column grid of goal widgets for today's totals, a score
 * gauge with four sub-score bars, an intervention notice and a card for the latest blog article.
 * Database and health-service reads run on a background HandlerThread, which takes numbered
 * messages through dbHandler. Results come back to the main thread through mainHandler as Bundles
 * that carry a HealthData ordinal plus a value. onCreateView builds the views and both handlers
 * and queues the first widget load. onResume registers local broadcast receivers, queues
 * data-source registration and starts the network calls for the score, the intervention message
 * and the blog feed. onPause closes the services and unregisters the receivers, and onDestroyView
 * stops the background thread.
 */
package com.peltatra.edelweiss.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.anastr.speedviewlib.TubeSpeedometer;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.prof.rssparser.Article;
import com.prof.rssparser.Parser;
import com.squareup.picasso.Picasso;
import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.Calculator;
import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.DatabaseHelper;
import com.peltatra.edelweiss.DetailActivity;
import com.peltatra.edelweiss.Globals;
import com.peltatra.edelweiss.InterventionActivity;
import com.peltatra.edelweiss.JumpStartActivity;
import com.peltatra.edelweiss.MainActivity;
import com.peltatra.edelweiss.ProfileScoreHintActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.SharedPreferenceManager;
import com.peltatra.edelweiss.adapters.GoalWidgetAdapter;
import com.peltatra.edelweiss.adapters.GridSpacingItemDecoration;
import com.peltatra.edelweiss.devices.IHealthService;
import com.peltatra.edelweiss.models.Blog;
import com.peltatra.edelweiss.models.DataFeed;
import com.peltatra.edelweiss.models.HeartRateDetails;
import com.peltatra.edelweiss.models.Sleep;
import com.peltatra.edelweiss.service.CountDownService;
import com.peltatra.edelweiss.service.SyncInDBIntentService;
import com.peltatra.edelweiss.utils.CommonUtils;
import com.peltatra.edelweiss.utils.InternetUtils;
import com.peltatra.edelweiss.utils.RetrofitManager;
import com.peltatra.edelweiss.utils.SpacingItemDecoration;
import com.peltatra.edelweiss.viewmodels.DashboardWidget;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the adapter's click listener, so a tapped widget opens its detail screen through
 * onItemClicked.
 */
public class HomeFragment extends Fragment implements GoalWidgetAdapter.OnItemClickListener {
  /**
   * Intent extra key passed to JumpStartActivity when the jump start menu item opens an existing
   * plan.
   */
  public static final String IS_EDIT = "is_edit";
  /**
   * Set from the application singleton in loadWidgets and registerForData, both of which run on
   * the background thread before fetchSteps or fetchSleep reads it.
   */
  DatabaseHelper databaseHelper;
  /**
   * Kept so fetchSteps and onPause can close the service that was opened before; the sleep field
   * below works the same way for fetchSleep.
   */
  IHealthService stepsService;
  IHealthService sleepService;
  /**
   * Data-source keys for each metric, all set on the background thread. Each one falls back to
   * "watchyourhealth" when no enabled feed exists for its category. The steps and sleep receivers
   * read their keys to decide whether to refetch.
   */
  private String stepsDataSourceKey;
  private String sleepDataSourceKey;
  private String caloriesEarnedDataSourceKey;
  private String caloriesBurnedDataSourceKey;
  private String distanceDataSourceKey;
  private String waterDataSourceKey;
  /**
   * Wraps widgetList. All changes to that list happen on the main thread, inside a runnable posted
   * by loadWidgets.
   */
  private GoalWidgetAdapter widgetAdapter;
  private RecyclerView widgetRecyclerView;
  private List<DashboardWidget> widgetList;
  private TubeSpeedometer mHealthMeter;
  private CircularProgressBar circularProgressBar;
  /**
   * Each widget field refers to the same object that sits in widgetList. The update methods change
   * these objects in place and then notify the adapter at the matching index.
   */
  private DashboardWidget caloriesBurnedWidget;
  private DashboardWidget stepsWidget;
  private DashboardWidget sleepWidget;
  private DashboardWidget distanceWidget;
  private DashboardWidget waterWidget;
  private DashboardWidget mealsWidget;
  private DashboardWidget weightWidget;
  private DashboardWidget heartRateWidget;
  /**
   * Handler on the background looper. Message codes are 1 to build the widgets, 2 to register data
   * sources, 3 to refetch steps and 4 to refetch sleep.
   */
  private Handler dbHandler;
  private HandlerThread handlerThread;
  private ProgressBar medicalProgress, lifeStyleProgress, dietProgress, stressProgress;
  private RelativeLayout blogContainer;
  private CardView cardViewBlog;
  private ImageView blogImage;
  private TextView blogTitle, tvBlogAuthor;
  /**
   * Runs on the main thread for mainHandler. It reads the HealthData ordinal from each Bundle and
   * sends the value to the matching update method.
   */
  Handler.Callback callback;
  private Handler mainHandler;
  private TextView tvDate;
  private TextView tvAssessmentScore;
  private TextView tvTargetScore;
  private TextView tvName;
  private TextView tvLastName;
  private TextView tvScoreUpdatedOn;
  private ImageView imageViewWarning;
  private LinearLayout layoutWarning;
  private LinearLayout layoutSelectedIntervention;
  private TextView tvInterventionMessage;
  private TextView tvSelectedIntervention;

  /**
   * Daily targets copied from Globals.profile in loadWidgets. The update methods use them later as
   * the divisors for percentages.
   */
  private int targetWater, targetSteps, targetSleep, targetcaloriesEarned, targetExerciseCalories;
  private double targetDistance, targetWeight;

  /**
   * Kept from onCreateOptionsMenu so onResume can change its visibility once the menu exists.
   */
  private MenuItem jumpStartMenuItem;

  /**
   * Score tap handler that opens the hint screen explaining the profile score.
   */
  private View.OnClickListener clkHint = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      final Intent intent = new Intent(getActivity(), ProfileScoreHintActivity.class);
      startActivity(intent);
    }
  };
  // Broadcast Receiver for Step field subscribed by Fragment
  private BroadcastReceiver mStepsReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Refetches only while the widgets exist and the steps source key is the default one. The
      // work goes to the background thread as message 3, so a broadcast never reads the database
      // on the main thread.
      if(stepsWidget != null) {
        if("watchyourhealth".equals(stepsDataSourceKey))
          dbHandler.sendEmptyMessage(3);
      }
    }
  };
  // Broadcast Receiver for Sleep field subscribed by Fragment
  private BroadcastReceiver mAccelerometerReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if(sleepWidget != null) {
        if("watchyourhealth".equals(sleepDataSourceKey))
          dbHandler.sendEmptyMessage(4);
      }
    }
  };
  /**
   * Refreshes the gauge and the four sub-score bars from Globals.profile when a "health_score"
   * broadcast arrives. Nothing happens if no profile is loaded.
   */
  private BroadcastReceiver mHealthScoreReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if(Globals.profile != null){
        setHealthMeter();
        showProgress(medicalProgress, Globals.profile.getMedicalScore());
        showProgress(lifeStyleProgress, Globals.profile.getLifeStyleScore());
        showProgress(dietProgress, Globals.profile.getDietScore());
        showProgress(stressProgress, Globals.profile.getStressScore());
      }
    }
  };

  /**
   * The three receivers are registered here and unregistered in onPause, so broadcasts only reach
   * the fragment while it is resumed. dbHandler already exists here because onCreateView runs
   * before onResume.
   */
  @Override
  public void onResume() {
    super.onResume();
    // Register to receive total-count messages from the provider
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mStepsReceiver,
        new IntentFilter("step-counter"));
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAccelerometerReceiver,
        new IntentFilter("accelerometer"));

    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mHealthScoreReceiver,
              new IntentFilter("health_score"));

    /* Connect and register for fetching Data */
    dbHandler.sendEmptyMessage(2);
    // The network calls below are asynchronous and finish later on their own callbacks. Only the
    // cached blog read and the score-date label are filled in during this call.
    updateTraScore();
    showLmpWarning();
    // The card shows the article cached by the previous feed fetch.
    getBlogFeed();
    // The blog card stays hidden until a cached article exists.
    Blog blog = ApplicationEx.getInstance().getDatabaseHelper().getCachedBlog();
    if(blog != null) showBlogFeed(blog);
    updateScoreDate();
    // Repeats the menu check because the CountDownService may have started or stopped while the
    // fragment was paused.
    if(jumpStartMenuItem != null){
      if(! isAnyActivityInProgress()){
        jumpStartMenuItem.setVisible(false);
      }else{
        jumpStartMenuItem.setVisible(true);
      }
    }
  }

  /**
   * Builds the views and both handlers, then queues message 1. Message 1 is queued before onResume
   * queues message 2, and the background thread handles messages in order. So loadWidgets sets the
   * targets and widget fields, and posts the list fill, before registerForData starts fetching.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflating Fragment View
    View root = inflater.inflate(R.layout.edel_fragment_home, container, false);
    setHasOptionsMenu(true);
    // Initializing Fragment View
    widgetRecyclerView = (RecyclerView) root.findViewById(R.id.widget_recycler_view);
    // The adapter keeps this list and shows it. The list stays empty until loadWidgets posts its
    // widgets.
    widgetList = new ArrayList<>();
    widgetAdapter = new GoalWidgetAdapter(getActivity(), widgetList, this);
    widgetRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    widgetRecyclerView.addItemDecoration(new SpacingItemDecoration(getResources().
        getDimensionPixelSize(R.dimen.spacing)));
    widgetRecyclerView.setItemAnimator(new DefaultItemAnimator());
    widgetRecyclerView.setNestedScrollingEnabled(false);

    tvScoreUpdatedOn = (TextView)root.findViewById(R.id.tv_score_updated_on);
    // Converts 8dp to pixels for the grid spacing. For example, a display density of 2.0 gives 16
    // pixels.
    int spacingInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    widgetRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spacingInPixels, false));
    widgetRecyclerView.setAdapter(widgetAdapter);

    blogTitle = (TextView) root.findViewById(R.id.blog_title);
    tvAssessmentScore = (TextView) root.findViewById(R.id.tv_assessment_score);
    tvAssessmentScore.setOnClickListener(clkHint);
    tvTargetScore = (TextView) root.findViewById(R.id.tv_target_score);
    tvDate = (TextView) root.findViewById(R.id.date);
    tvName = (TextView) root.findViewById(R.id.tv_name);
    tvBlogAuthor = (TextView) root.findViewById(R.id.blog_author);
    blogImage = (ImageView) root.findViewById(R.id.blog_image);
    imageViewWarning = (ImageView) root.findViewById(R.id.iv_warning);
    layoutWarning = (LinearLayout) root.findViewById(R.id.layout_warning);

    layoutSelectedIntervention = (LinearLayout) root.findViewById(R.id.layout_intervention);
    tvSelectedIntervention = (TextView) root.findViewById(R.id.tvSelectedIntervention);
    tvInterventionMessage = (TextView) root.findViewById(R.id.tvInterventionMessage);

    tvLastName = (TextView) root.findViewById(R.id.tv_last_name);
    mHealthMeter = (TubeSpeedometer) root.findViewById(R.id.healthMeter);

    medicalProgress = (ProgressBar) root.findViewById(R.id.medical_progress);
    lifeStyleProgress = (ProgressBar) root.findViewById(R.id.lifestyle_progress);
    dietProgress = (ProgressBar) root.findViewById(R.id.diet_progress);
    stressProgress = (ProgressBar) root.findViewById(R.id.stress_progress);

    blogContainer = (RelativeLayout)root.findViewById(R.id.blog_container);
    cardViewBlog = (CardView)root.findViewById(R.id.card_view_blog);
    // The tag holds the article link set by showBlogFeed. Taps before a blog has been shown do
    // nothing.
    blogContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(blogContainer.getTag() != null)
          CommonUtils.openUrl(getContext(), blogContainer.getTag().toString());
      }
    });

    // Splits the profile name on single spaces. The first token goes to the first-name view and
    // the second to the last-name view. For example, "Ana Maria Lopez" shows "Ana" and "Maria",
    // and later tokens are dropped. Globals.profile must already be loaded here.
    String[] fullName = Globals.profile.getName().split(" ");
    tvName.setText(fullName[0]);
    // A one-word name has no second token. The index error is caught and the last-name view keeps
    // its layout text.
    try{
      if (fullName[1] != null)
        tvLastName.setText(fullName[1]);
    }catch (Exception ex){}
    // Shows today as a short weekday, a two-digit day, a short month name and a four-digit year,
    // in the device's default locale.
    SimpleDateFormat sdfDate = new SimpleDateFormat("E, dd MMM yyyy");
    tvDate.setText(sdfDate.format(Calendar.getInstance().getTime()));

    updateScoreDate();

    layoutWarning.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(getActivity(), InterventionActivity.class));
      }
    });

    // The thread starts here and stops in onDestroyView. The dbHandler below is bound to its
    // looper, so all database and service calls run off the main thread.
    handlerThread = new HandlerThread("BackgroundDbOperations");
    handlerThread.start();
    dbHandler = new Handler(handlerThread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes other than 1 to 4 are ignored.
        if(msg.what == 1){
          loadWidgets();
        }else if(msg.what == 2) {
          registerForData();
        }else if(msg.what == 3){
          fetchSteps();
        }else if(msg.what == 4){
          fetchSleep();
        }
      }
    };
    // Always returns false, so mainHandler then runs its own default handleMessage as well.
    callback = new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        // Messages without an ordinal only ask for a full widget refresh
        if (!msg.getData().containsKey("ordinal")) {
          notifyWidgetAdapterDataChanged();
          return false;
        }
        // The ordinal maps back to the constant, and that constant's name is the Bundle key for
        // the value. Sender and receiver both use HealthData, so the value is read with the getter
        // that matches the type it was put with.
        HealthData healthData = HealthData.values()[msg.getData().getInt("ordinal")];
        switch (healthData) {
          case CALORIES_EARNED:
            updateCaloriesEarned(msg.getData().getLong(HealthData.CALORIES_EARNED.name()));
            break;
          case CALORIES_BURNED:
            updateCaloriesBurned(msg.getData().getLong(HealthData.CALORIES_BURNED.name()));
            break;
          case DISTANCE:
            updateDistance(msg.getData().getDouble(HealthData.DISTANCE.name()));
            break;
          case STEPS:
            updateSteps(msg.getData().getInt(HealthData.STEPS.name()));
            break;
          case SLEEP:
            updateSleep(msg.getData().getLong(HealthData.SLEEP.name()));
            break;
          case WATER:
            updateWater(msg.getData().getInt(HealthData.WATER.name()));
            break;
          case HRM:
            updateHeartRate(msg.getData().getInt(HealthData.HRM.name()));
            break;
          case SCORE_DATE:
            updateScoreDate(msg.getData().getString(HealthData.SCORE_DATE.name()));
            break;
          case WEIGHT:
            updateWeight(msg.getData().getDouble(HealthData.WEIGHT.name()));
            break;
          default:
            notifyWidgetAdapterDataChanged();
            break;
        }

        return false;
      }
    };
    // Created on the main thread with no looper given, so it uses the main looper. Everything sent
    // to it reaches the views on the UI thread.
    mainHandler = new Handler(callback);

    // Queues the first widget build. It only runs after the background thread's looper picks it
    // up.
    dbHandler.sendEmptyMessage(1);

    return root;
  }

  /**
   * Asks the server for an intervention message for the profile's id. Only a 200 response that has
   * a body is used, and request failures are ignored.
   */
  private void showLmpWarning(){
    RetrofitManager.getInstance().getRetrofitInterfaceService().getInterventionSuggestion(String.valueOf(Globals.profile.getCrnID()))
        .enqueue(new retrofit2.Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // Other status codes leave the notice views as they are.
            if (response.code() == 200) {
              if (response.body() != null) {
                try {
                  String LmpString = response.body().string();
                  JSONObject jsonObject = new JSONObject(LmpString);
                  // With no intervention chosen and a positive score, the warning is shown
                  // blinking with the server message. If an intervention is chosen, the warning is
                  // hidden and the message appears in the selected-intervention row. When the
                  // intervention is 0 and the score is 0 or less, neither branch runs.
                  if(Globals.profile.getIntervention() == 0 && Globals.profile.getTotalScore() > 0){
                    layoutWarning.setVisibility(View.VISIBLE);
                    tvInterventionMessage.setText(jsonObject.getString("Message"));
                    animateWarningSign();
                  }else if(Globals.profile.getIntervention() > 0){
                    layoutWarning.setVisibility(View.GONE);
                    layoutSelectedIntervention.setVisibility(View.VISIBLE);
                    tvSelectedIntervention.setText(jsonObject.getString("Message"));
                  }
                } catch (IOException e) {
                  e.printStackTrace();
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            }
          }

          // A failed request leaves the notice views unchanged.
          @Override
          public void onFailure(Call<ResponseBody> call, Throwable t) {
          }
        });
  }

  /**
   * Returns the text with bold applied from start up to but not including end. For example, start
   * 0 and end 5 on "Score 72" bolds "Score". The exclusive flags keep text inserted at either edge
   * un-bolded.
   */
  private SpannableString getBoldSpannable(String text, int start, int end){
    SpannableString ssb = new SpannableString(text);
    ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    return  ssb;
  }

  /**
   * Fades the warning icon from opaque to clear over 500 ms and back again, so one blink lasts one
   * second. It repeats until the animation is cleared.
   */
  private void animateWarningSign(){
    Animation animation = new AlphaAnimation(1, 0);
    animation.setDuration(500);
    animation.setInterpolator(new LinearInterpolator());
    // INFINITE with REVERSE makes each pass run backward, which avoids a jump back to full
    // opacity.
    animation.setRepeatCount(Animation.INFINITE);
    animation.setRepeatMode(Animation.REVERSE);
    imageViewWarning.startAnimation(animation);
  }

  /* Load Widgets */
  private void loadWidgets() {
    // Runs on the background thread for message 1. It reads today's totals from the database and
    // the targets from the profile, then builds eight widgets in a fixed order: Meals, Calories,
    // Steps, Distance, Water, Sleep, Weight and Heart Rate.
    int caloriesEarned, caloriesBurned, waterGlasses, stepCount, sleep;
    double distance, weight;

    double divisor;
    final List<DashboardWidget> widgets = new ArrayList<>();
    // Fetch DB for Values
    databaseHelper = ApplicationEx.getInstance().getDatabaseHelper();
    // The database returns a decimal that is rounded to the nearest whole calorie. For example,
    // 1499.6 shows as 1500 cals.
    caloriesEarned = (int) Math.round(databaseHelper.getAllNutritionCalories(Calendar.getInstance().getTime()));
    targetcaloriesEarned = Globals.profile.getTargetCaloriesEarn();

    caloriesBurned = (int) Math.round(databaseHelper.getAllUserActivityCalories(Calendar.getInstance().getTime()));
    targetExerciseCalories = Globals.profile.getTargetCaloriesBurn();

    targetSteps = Globals.profile.getTargetSteps();
    stepCount =  databaseHelper.getAllStepsCount(Calendar.getInstance().getTime());

    targetDistance = Globals.profile.getTargetOutdoorKms();
    distance =  databaseHelper.getAllUserActivityDistance(Calendar.getInstance().getTime());
    targetSleep = Globals.profile.getTargetSleep();
    // Sleep is read as minutes, which matches the formula below that divides by the target hours
    // times 60.
    sleep = (int) databaseHelper.getAllSleepCount(Calendar.getInstance().getTime());
    targetWater = Globals.profile.getTargetWaterInGlasses();
    waterGlasses = databaseHelper.getWaterCountByDate(Calendar.getInstance().getTime());
    targetWeight = Globals.profile.getTargetWeight();
    weight = databaseHelper.getTotalWeight();

    //Meals Widget
    mealsWidget = new DashboardWidget();
    mealsWidget.setTitle("Meals");
    mealsWidget.setSubTitle(caloriesEarned +" cals");
    mealsWidget.setIcon(R.drawable.ic_meals);
    mealsWidget.setColor(R.color.widgetFood);
    // Integer percentage, truncated. For example, 1500 of 2000 cals gives 75. A zero target shows
    // 0%.
    if(targetcaloriesEarned == 0){
      mealsWidget.setPercentage(0);
    }else{
      mealsWidget.setPercentage(caloriesEarned * 100 / targetcaloriesEarned);
    }
    widgets.add(mealsWidget);

    // Calories Burned Widget
    caloriesBurnedWidget = new DashboardWidget();
    caloriesBurnedWidget.setTitle("Calories");
    caloriesBurnedWidget.setSubTitle(caloriesBurned +" cals");
    caloriesBurnedWidget.setIcon(R.drawable.ic_calories);
    caloriesBurnedWidget.setColor(R.color.widgetRed);
    if(targetExerciseCalories == 0){
      caloriesBurnedWidget.setPercentage(0);
    }else{
      caloriesBurnedWidget.setPercentage(caloriesBurned * 100 / targetExerciseCalories);
    }
    widgets.add(caloriesBurnedWidget);

    // Foot Steps Widget
    stepsWidget = new DashboardWidget();
    stepsWidget.setTitle("Steps");
    stepsWidget.setIcon(R.drawable.ic_footsteps);
    stepsWidget.setColor(R.color.widgetOrange);
    stepsWidget.setSubTitle(stepCount +" steps");
    if(targetSteps == 0){
      stepsWidget.setPercentage(0);
    }else{
      stepsWidget.setPercentage(stepCount * 100 / targetSteps);
    }
    widgets.add(stepsWidget);

    // Distance Widget
    distanceWidget = new DashboardWidget();
    distanceWidget.setTitle("Distance");
    distanceWidget.setSubTitle(distance + " kms");
    distanceWidget.setIcon(R.drawable.ic_directions_walk_black_48dp);
    distanceWidget.setColor(R.color.widgetGreen);
    // The distance percentage is a float with no truncation. For example, 3.0 km against a 5.0 km
    // target gives 60.0.
    divisor = targetDistance;
    distanceWidget.setPercentage((float)((distance * 100.0) / divisor));
    widgets.add(distanceWidget);

    // Water Widget
    waterWidget = new DashboardWidget();
    waterWidget.setTitle("Water");
    waterWidget.setSubTitle(waterGlasses + " glasses");
    waterWidget.setIcon(R.drawable.ic_water);
    waterWidget.setColor(R.color.widgetAqua);
    if(targetWater == 0){
      waterWidget.setPercentage(0);
    }else{
      waterWidget.setPercentage(waterGlasses * 100 / targetWater);
    }
    widgets.add(waterWidget);

    // Sleep Widget
    sleepWidget = new DashboardWidget();
    sleepWidget.setTitle("Sleep");
    sleepWidget.setSubTitle(Sleep.getHoursAndMinutes(sleep));
    sleepWidget.setIcon(R.drawable.ic_sleep);
    sleepWidget.setColor(R.color.widgetSleep);
    // Minutes slept over the target, which is in hours. A zero target shows 0%.
    if(targetSleep == 0){
      sleepWidget.setPercentage(0);
    }else{
      sleepWidget.setPercentage(sleep * 100 / (targetSleep * 60));
    }
    widgets.add(sleepWidget);

    // Weight Widget
    weightWidget = new DashboardWidget();
    weightWidget.setTitle("Weight");
    weightWidget.setSubTitle(weight +" kgs");
    weightWidget.setIcon(R.drawable.ic_weighing_scale);
    weightWidget.setColor(R.color.widgetWeight);

    // The weight percentage is the recorded weight over the target weight. For example, 72.0 kg
    // against 80.0 kg gives 90.0.
    divisor = targetWeight;
    weightWidget.setPercentage((float) ((weight * 100.0) / divisor));
    widgets.add(weightWidget);

    // Heart Rate Widget
    heartRateWidget = new DashboardWidget();
    heartRateWidget.setTitle("Heart Rate");
    heartRateWidget.setSubTitle( "0 bpm");
    heartRateWidget.setIcon(R.drawable.ic_heart);
    heartRateWidget.setColor(R.color.widgetHeartRate);

    // The profile holds no heart-rate target, so the ring stays empty.
    heartRateWidget.setPercentage(0);
    widgets.add(heartRateWidget);

    // The widgets join the adapter's list on the main thread, where the RecyclerView reads it. The
    // message after that has no "ordinal" in its Bundle, so the callback takes the full-refresh
    // branch and the adapter sees all of them.
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        widgetList.addAll(widgets);
      }
    });
    mainHandler.sendEmptyMessage(-1);
  }

  /**
   * Rebinds every widget. mainHandler takes this branch for any message with no ordinal.
   */
  private void notifyWidgetAdapterDataChanged() {
    widgetAdapter.notifyDataSetChanged();
  }

  /* Register DB And API for Data */
  private void registerForData() {

    // Runs on the background thread for message 2. For each metric it picks the data source from
    // the enabled feed of that category, or uses the default key, and then fetches the value. Each
    // fetch reports back through mainHandler.
    databaseHelper = ApplicationEx.getInstance().getDatabaseHelper();

    // The metrics are resolved and fetched one after another. Each key is set before its fetch
    // method reads it.
    DataFeed caloriesEarnedDataFeed = databaseHelper.getEnabledDataFeed("nutrition");
    this.caloriesEarnedDataSourceKey = "watchyourhealth";
    if(caloriesEarnedDataFeed != null){
      this.caloriesEarnedDataSourceKey =  caloriesEarnedDataFeed.getDataSource();
    }
    fetchCaloriesEarned();

    DataFeed caloriesBurnedDataFeed = databaseHelper.getEnabledDataFeed("nutrition");
    this.caloriesBurnedDataSourceKey = "watchyourhealth";
    if(caloriesBurnedDataFeed != null){
      this.caloriesBurnedDataSourceKey =  caloriesBurnedDataFeed.getDataSource();
    }
    fetchCaloriesBurned();

    DataFeed distanceDataFeed = databaseHelper.getEnabledDataFeed("activity");
    this.distanceDataSourceKey = "watchyourhealth";
    if(distanceDataFeed != null){
      this.distanceDataSourceKey =  distanceDataFeed.getDataSource();
    }
    fetchDistance();

    DataFeed stepsDataFeed = databaseHelper.getEnabledDataFeed("steps");
    this.stepsDataSourceKey = "watchyourhealth";
    if(stepsDataFeed != null){
      this.stepsDataSourceKey =  stepsDataFeed.getDataSource();
    }

    fetchSteps();

    DataFeed sleepDataFeed = databaseHelper.getEnabledDataFeed("sleep");
    this.sleepDataSourceKey = "watchyourhealth";
    if(sleepDataFeed != null){
      this.sleepDataSourceKey =  sleepDataFeed.getDataSource();
    }
    fetchSleep();

    DataFeed waterDataFeed = databaseHelper.getEnabledDataFeed("water");
    this.waterDataSourceKey = "watchyourhealth";
    if(waterDataFeed != null){
      this.waterDataSourceKey =  waterDataFeed.getDataSource();
    }
    fetchWater();
    fetchScoreDate();

    getHeartRate();
    fetchWeight();
  }

  /* Send Message for UI Update To Main */
  private void sendMessageToMainHandler(Bundle data) {
    // A bare Message has what 0. The callback decides what to do from the Bundle's "ordinal", not
    // from what.
    Message msg = new Message();
    msg.setData(data);
    mainHandler.sendMessage(msg);
  }

  /* Below Fetch fields of type int steps, long calories etc and send them to the main handler */
  // Fetch the calories earned
  private void fetchCaloriesEarned() {
    ((CommonActivity) getActivity()).getHealthService(caloriesEarnedDataSourceKey, MainActivity.class).
        getCaloriesEarned(Calendar.getInstance().getTime(), new IHealthService.OnGetCaloriesEarnedListener() {
          // The listener can run on any thread. Posting the Bundle sends the widget update to the
          // main thread.
          @Override
          public void onGetCaloriesEarned(long caloriesEarned) {
            Bundle data = new Bundle();
            data.putLong(HealthData.CALORIES_EARNED.name(), caloriesEarned);
            data.putInt("ordinal", HealthData.CALORIES_EARNED.ordinal());
            sendMessageToMainHandler(data);
          }
        });
  }

  // Fetch the calories burned
  private void fetchCaloriesBurned() {
    ((CommonActivity) getActivity()).getHealthService(caloriesBurnedDataSourceKey, MainActivity.class).
        getCaloriesBurned(Calendar.getInstance().getTime(), new IHealthService.OnGetCaloriesBurnedListener() {
            @Override
            public void onGetCaloriesBurned(long caloriesBurned) {
              Bundle data = new Bundle();
              data.putLong(HealthData.CALORIES_BURNED.name(), caloriesBurned);
              data.putInt("ordinal", HealthData.CALORIES_BURNED.ordinal());
              sendMessageToMainHandler(data);
            }
          });
  }

  // Fetch the distance
  private void fetchDistance() {
    ((CommonActivity) getActivity()).getHealthService(distanceDataSourceKey, MainActivity.class).
        getDistance(Calendar.getInstance().getTime(), new IHealthService.OnGetDistanceListener() {
            @Override
            public void onGetDistance(double distance) {
              Bundle data = new Bundle();
              data.putDouble(HealthData.DISTANCE.name(), distance);
              data.putInt("ordinal", HealthData.DISTANCE.ordinal());
              sendMessageToMainHandler(data);
            }
          });
  }

  // Fetch the steps
  private void fetchSteps() {
    // Resolves the source again each time, because broadcasts also call this method through
    // message 3 without going through registerForData.
    DataFeed stepsDataFeed = databaseHelper.getEnabledDataFeed("steps");
    stepsDataSourceKey = "watchyourhealth";
    if(stepsDataFeed != null){
      stepsDataSourceKey =  stepsDataFeed.getDataSource();
    }
    // Closing the previous service before replacing it keeps at most one steps service open from
    // this fragment.
    if(stepsService != null)
      stepsService.close();
    // The service is kept in a field so onPause can close it when the fragment leaves the screen.
    stepsService = ((CommonActivity) getActivity()).
        getHealthService(stepsDataSourceKey, MainActivity.class);
    // The count for today is sent with the STEPS ordinal and shown by updateSteps.
    stepsService.getSteps(Calendar.getInstance().getTime(), new IHealthService.OnGetStepsListener() {
      @Override
      public void onGetSteps(int steps) {
        Bundle data = new Bundle();
        data.putInt(HealthData.STEPS.name(), steps);
        data.putInt("ordinal", HealthData.STEPS.ordinal());
        sendMessageToMainHandler(data);
      }
    });
  }

  // Fetch the sleep
  private void fetchSleep() {
    // Works like fetchSteps, for the sleep source. It is called from registerForData and from
    // message 4, which the accelerometer broadcast sends.
    DataFeed sleepDataFeed = databaseHelper.getEnabledDataFeed("sleep");
    sleepDataSourceKey = "watchyourhealth";
    if(sleepDataFeed != null){
      sleepDataSourceKey =  sleepDataFeed.getDataSource();
    }
    // Closing the previous service before replacing it keeps at most one sleep service open from
    // this fragment.
    if(sleepService != null)
      sleepService.close();
    sleepService = ((CommonActivity) getActivity()).
        getHealthService(sleepDataSourceKey, MainActivity.class);
    sleepService.getSleep(Calendar.getInstance().getTime(), new IHealthService.OnGetSleepListener() {
      @Override
      public void onGetSleep(long sleep) {
        Bundle data = new Bundle();
        data.putLong(HealthData.SLEEP.name(), sleep);
        data.putInt("ordinal", HealthData.SLEEP.ordinal());
        sendMessageToMainHandler(data);
      }
    });
  }

  // Fetch the water
  private void fetchWater() {
    ((CommonActivity) getActivity()).getHealthService(waterDataSourceKey, MainActivity.class).
        getWater(Calendar.getInstance().getTime(), new IHealthService.OnGetWaterListener() {
          @Override
          public void onGetWater(int water) {
            Bundle data = new Bundle();
            data.putInt(HealthData.WATER.name(), water);
            data.putInt("ordinal", HealthData.WATER.ordinal());
            sendMessageToMainHandler(data);
          }
        });
  }

  /* Fetch The last Recorded HR */
  private void getHeartRate() {
    // Reads the most recent stored heart-rate reading. With no reading, nothing is sent and the
    // widget keeps the "0 bpm" set in loadWidgets.
    HeartRateDetails heartRateDetails = ApplicationEx.getInstance().getDatabaseHelper().getLatestHeartRate();
    // The reading goes to updateHeartRate, which changes only the subtitle.
    if (heartRateDetails != null){
      Bundle data = new Bundle();
      data.putInt(HealthData.HRM.name(), heartRateDetails.getHeartRateReading());
      data.putInt("ordinal", HealthData.HRM.ordinal());
      sendMessageToMainHandler(data);
    }
  }

  /* Fetch The Recorded Weight */
  private void fetchWeight() {
    // Uses the same database total as loadWidgets, so this only refreshes the Weight widget with
    // the current value.
    double userWeight = databaseHelper.getTotalWeight();

    Bundle data = new Bundle();
    data.putDouble(HealthData.WEIGHT.name(), userWeight);
    data.putInt("ordinal", HealthData.WEIGHT.ordinal());
    sendMessageToMainHandler(data);
  }

  /**
   * Scans widgetList in order and returns the index of the first widget whose title matches. It
   * returns -1 if none matches, for example before the posted runnable has filled the list.
   */
  private int getWidgetPosition(String identifier){
    for(int i=0; i < widgetList.size(); i++){
      if(widgetList.get(i).getTitle() == identifier)
        return i;
    }
    return -1;
  }

  /**
   * Opens the detail screen for the tapped widget. The category extra tells the screen which
   * metric to show.
   */
  @Override
  public void onItemClicked(View view, int position) {
    // Any title not listed in the switch keeps this default, so the screen opens on steps.
    String category = "steps";
    Intent intent = new Intent(getActivity(), DetailActivity.class);
    String widgetTitle = widgetList.get(position).getTitle();

    switch (widgetTitle) {
      case "Meals":
        category = "caloriesEarned";
        break;
      case "Calories":
        category = "caloriesBurned";
        break;
      case "Distance":
        category = "distance";
        break;
      case "Steps":
        category = "steps";
        break;
      case "Sleep":
        category = "sleep";
        break;
      case "Water":
        category = "water";
        break;
      case "Weight":
        category = "weight";
        break;
      case "Heart Rate":
        category = "heartRate";
        break;
    }

    // The color extra is the same for every category.
    intent.putExtra("detail_key", category);
    intent.putExtra("color_key", R.color.red_translucent);
    startActivity(intent);
  }

  /**
   * Closes both health services before unregistering the receivers. A late broadcast then cannot
   * queue a refetch after the services are gone.
   */
  @Override
  public void onPause() {

    if(stepsService != null)
      stepsService.close();

    if(sleepService != null)
      sleepService.close();

    // Unregister since the activity is not visible
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mStepsReceiver);
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAccelerometerReceiver);
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mHealthScoreReceiver);

    super.onPause();
  }

  /**
   * Called on the main thread with the WEIGHT value from fetchWeight. It recomputes the ring
   * against targetWeight and refreshes only that widget's row.
   */
  private void updateWeight(double weight) {
    if (weightWidget != null) {
      weightWidget.setSubTitle(weight + " kgs");
      // For example, 72.0 kg against an 80.0 kg target gives 90.0.
      weightWidget.setPercentage((float) ((weight * 100.0) / targetWeight));
      widgetAdapter.notifyItemChanged(getWidgetPosition("Weight"));
    }
  }

  /**
   * Tags the values sent to mainHandler. The constant's name is the Bundle key and its ordinal
   * travels under "ordinal".
   */
  private enum HealthData {
    CALORIES_EARNED,
    CALORIES_BURNED,
    DISTANCE,
    STEPS,
    SLEEP,
    WATER,
    HRM,
    WEIGHT,
    SCORE_DATE
  }

  /**
   * Unlike loadWidgets, the update methods compute a float percentage, so partial percents are
   * kept.
   */
  private void updateCaloriesEarned(long caloriesEarned) {
    if (mealsWidget != null) {
      mealsWidget.setSubTitle( caloriesEarned + " cals");
      // The product is taken as a long, cast to float and then divided. For example, 1500 of 2000
      // gives 75.0.
      mealsWidget.setPercentage((float) (caloriesEarned * 100L) / targetcaloriesEarned);
      widgetAdapter.notifyItemChanged(getWidgetPosition("Meals"));
    }
  }

  /**
   * Same formula as the meals update, with the burn target. For example, 450 of 600 gives 75.0.
   */
  private void updateCaloriesBurned(long caloriesBurned) {
    if (caloriesBurnedWidget != null) {
      caloriesBurnedWidget.setSubTitle(caloriesBurned + " cals");
      caloriesBurnedWidget.setPercentage((float) (caloriesBurned * 100L) / targetExerciseCalories);
      widgetAdapter.notifyItemChanged(getWidgetPosition("Calories"));
    }
  }

  /**
   * Divides the fetched distance by targetDistance, which loadWidgets copied from the profile.
   */
  private void updateDistance(double distance) {
    if (distanceWidget != null) {
      distanceWidget.setSubTitle(distance + " kms");
      double divisor = targetDistance;
      distanceWidget.setPercentage((float)((distance * 100.0) / divisor));
      widgetAdapter.notifyItemChanged(getWidgetPosition("Distance"));
    }
  }

  private void updateSteps(int steps) {
    if (stepsWidget != null) {
      stepsWidget.setSubTitle(steps + " steps");
      // Integer division truncates. For example, 7499 of 10000 steps gives 74. A zero target
      // shows 0%.
      stepsWidget.setPercentage(targetSteps == 0 ? 0 : steps * 100 / targetSteps);
      widgetAdapter.notifyItemChanged(getWidgetPosition("Steps"));
    }
  }

  /**
   * Takes sleep minutes from the service. The subtitle is formatted the same way as in
   * loadWidgets.
   */
  private void updateSleep(long sleep) {
    if (sleepWidget != null) {
      // Here the ratio is taken in hours. The minutes go through Calculator.minutesToHours and the
      // result is compared directly with targetSleep, with no times-60 step.
      double sleepHours = Calculator.minutesToHours(sleep);
      sleepWidget.setSubTitle(Sleep.getHoursAndMinutes(sleep));
      sleepWidget.setPercentage((float) (sleepHours * 100.0) / targetSleep);
      widgetAdapter.notifyItemChanged(getWidgetPosition("Sleep"));
    }
  }

  /**
   * The int product is cast to float before dividing. For example, 6 of 8 glasses gives 75.0.
   */
  private void updateWater(int waterGlasses) {
    if (waterWidget != null) {
      waterWidget.setSubTitle(waterGlasses + " glasses");
      // The ring can go past 100 when more glasses are logged than the target.
      waterWidget.setPercentage((float) (waterGlasses * 100) / targetWater);
      widgetAdapter.notifyItemChanged(getWidgetPosition("Water"));
    }
  }

  /**
   * Only the subtitle changes. The ring stays at the 0 percent set in loadWidgets.
   */
  private void updateHeartRate(int heartRate) {
    if (heartRateWidget != null) {
      heartRateWidget.setSubTitle(heartRate + " bpm");
      widgetAdapter.notifyItemChanged(getWidgetPosition("Heart Rate"));
    }
  }

  private void updateScoreDate(String scoreDate){
  }

  /**
   * Runs after onCreateView, so the score views used by setHealthMeter are already bound.
   */
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ((CommonActivity)getActivity()).setTitleForNavigation("Dashboard");
    attachUI();
  }

  /**
   * Looks up the gauge again through the activity's view tree and then fills the score views.
   */
  private void attachUI() {
    // Replaces the gauge reference set in onCreateView with whatever the activity's lookup
    // returns.
    mHealthMeter = (TubeSpeedometer) (getActivity().findViewById(R.id.healthMeter));
    setHealthMeter();
  }

  /**
   * Shows the total score and the target as "N/100" and moves the gauge needle to the score as a
   * percent. For example, a score of 72 shows "72" and moves the needle to 72 percent.
   * Globals.profile must be loaded.
   */
  private void setHealthMeter(){
    int Score = Globals.profile.getTotalScore();
    tvAssessmentScore.setText(Score + "");
    tvTargetScore.setText(Globals.profile.getTargetScore() + "/100");
    // Called from onViewCreated, from the score broadcast and after a score download, so the gauge
    // always reflects the current profile.
    mHealthMeter.speedPercentTo(Score);
  }

  /**
   * Starts an asynchronous parse of the feed. The server base comes from the "base_server_url"
   * system property when it is set, with "/feed" appended.
   */
  private void getBlogFeed(){
    Parser parser = new Parser();
    parser.execute(System.getProperty("base_server_url", "http://blog.vendor.example") + "/feed");
    parser.onFinish(new Parser.OnTaskCompleted() {
      @Override
      public void onTaskCompleted(ArrayList<Article> list) {
        // An empty feed leaves the cached blog unchanged. Parse errors are ignored by onError.
        if(list.size() > 0){
          // Only the first article is kept. It is always stored under id 1, and onResume reads it
          // back through getCachedBlog.
          Blog blog = new Blog(1L, list.get(0).getTitle(), list.get(0).getImage(), list.get(0).getAuthor(),
              list.get(0).getLink());
          ApplicationEx.getInstance().getDatabaseHelper().upsertBlog(blog);
        }
      }

      @Override
      public void onError() {}
    });
  }

  /**
   * Shows the blog card and fills it from the cached article. It must run after onCreateView has
   * bound the card views.
   */
  private void showBlogFeed(Blog blog){
    cardViewBlog.setVisibility(View.VISIBLE);
    blogTitle.setText(blog.getTitle());
    // The click listener in onCreateView reads this tag to open the link.
    blogContainer.setTag(blog.getBlogLink());
    tvBlogAuthor.setText("By " + blog.getAuthor());
    // An empty image string is passed as null rather than as an empty path.
    Picasso.with(getActivity()).load(android.text.TextUtils.isEmpty(blog.getImage()) ? null : blog.getImage()).into(blogImage);
  }

  private void fetchScoreDate(){
    String scoreDate = ApplicationEx.getInstance().getDatabaseHelper().getScoreUpdatedOnDate();
    Bundle data = new Bundle();
    data.putString(HealthData.SCORE_DATE.name(), scoreDate);
    data.putInt("ordinal", HealthData.SCORE_DATE.ordinal());
  }

  /**
   * Reads the stored score date on the calling thread. A null date hides the label but keeps its
   * space in the layout, because INVISIBLE is used rather than GONE.
   */
  private void updateScoreDate(){
    String scoreDate = ApplicationEx.getInstance().getDatabaseHelper().getScoreUpdatedOnDate();
    if(scoreDate != null)
      tvScoreUpdatedOn.setText("Score updated on " + scoreDate);
    else
      tvScoreUpdatedOn.setVisibility(View.INVISIBLE);
  }

  /**
   * Inflates the home menu. The jump start item is visible only while CountDownService is running,
   * and the sync item is always hidden.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.fragment_home, menu);

    jumpStartMenuItem = menu.findItem(R.id.action_jumpstart);
    MenuItem syncItem = menu.findItem(R.id.sync_for_test);
    // isAnyActivityInProgress returns false when the fragment has no activity, which hides the
    // item.
    if(! isAnyActivityInProgress()){
      jumpStartMenuItem.setVisible(false);
    }else{
      jumpStartMenuItem.setVisible(true);
    }
    syncItem.setVisible(false);
  }

  /**
   * Handles the two menu items. Jump start returns true, while the sync branch falls through to
   * the superclass.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.action_jumpstart) {
      String jumpStartJson = SharedPreferenceManager.getInstance(getContext()).getFrom("jumpstart_bundle_json_key");
      // Opens the editor when a saved plan string exists and is either non-empty or a countdown is
      // running. For example, a stored empty string opens it only while the service runs, and a
      // null value always shows the toast.
      if(jumpStartJson != null && (jumpStartJson.length() != 0 || isAnyActivityInProgress())){
        Intent jumpStartIntent = new Intent(getContext(), JumpStartActivity.class);
        jumpStartIntent.putExtra(IS_EDIT, true);
        jumpStartIntent.putExtra("jumpstart_bundle_json_key", ""+jumpStartJson);
        startActivity(jumpStartIntent);
      }else{
        Toast.makeText(getContext(), "No jump start running. You can create a new in Diary", Toast.LENGTH_SHORT).show();
      }

      return true;
    }else if(id == R.id.sync_for_test){
      Bundle extras = new Bundle();
      extras.putString("syncType", "LocalToServer");
      Intent syncIntent = new Intent(getContext(), SyncInDBIntentService.class);
      syncIntent.putExtras(extras);
      getActivity().startService(syncIntent);
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Fetches the current score breakdown only when InternetUtils reports a connection. Otherwise
   * the gauge keeps the profile values already loaded.
   */
  private void updateTraScore(){
    //if internet available
    if(InternetUtils.getInstance(getActivity()).available()){
      RetrofitManager.getInstance().getRetrofitInterfaceService().
          getTraScore(String.valueOf(ApplicationEx.getInstance().getDatabaseHelper().getUserProfile().getCrnID()))
          .enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
              // Retrofit runs Android callbacks on the main thread, so the views can be updated
              // directly here. Any exception, including one from a missing body, is caught and
              // printed, and the profile is left as far as it got.
              try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                // The total is read as an int, while each sub-score is a decimal rounded to the
                // nearest int. For example, 64.5 becomes 65. The JSON keys must match the server
                // spelling exactly.
                Globals.profile.setTotalScore(jsonObject.getInt("Curent"));
                // The profile is saved with upsertProfile before the screen is redrawn, so the new
                // scores are stored even if the redraw fails.
                Globals.profile.setDietScore((int)Math.round(jsonObject.getDouble("Diet")));
                Globals.profile.setLifeStyleScore((int)Math.round(jsonObject.getDouble("LifeStyle")));
                Globals.profile.setMedicalScore((int)Math.round(jsonObject.getDouble("MedicalHistotry")));
                Globals.profile.setStressScore((int)Math.round(jsonObject.getDouble("Stress")));
                ApplicationEx.getInstance().getDatabaseHelper().upsertProfile(Globals.profile);
                if(Globals.profile != null){
                  setHealthMeter();
                  showProgress(medicalProgress, Globals.profile.getMedicalScore());
                  showProgress(lifeStyleProgress, Globals.profile.getLifeStyleScore());
                  showProgress(dietProgress, Globals.profile.getDietScore());
                  showProgress(stressProgress, Globals.profile.getStressScore());
                }
              }catch (Exception ex){
                ex.printStackTrace();
              }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
          });
    }

  }

  /**
   * Reports whether CountDownService is running. It returns false when the fragment has no
   * activity.
   */
  boolean isAnyActivityInProgress(){
    if(getActivity() != null && CommonUtils.isMyServiceRunning(getActivity(), CountDownService.class))
      return true;
    else
      return false;
  }

  /**
   * Sets the bar's progress to the given sub-score.
   */
  private void showProgress(ProgressBar progressBar, int completed){
    progressBar.setProgress(completed);
  }

  /**
   * Stops the background thread started in onCreateView, so fetches queued after this point do not
   * run.
   */
  @Override
  public void onDestroyView() {
    // Stops the looper started in onCreateView, and messages still queued are dropped. This is
    // needed so the thread does not outlive the view that started it.
    handlerThread.quit();
    super.onDestroyView();
  }
}
