/*
 * Records or edits a strength exercise as a user activity: the number of sets and reps, a date and
 * time, and the calories worked out from them. The intent carries JSON that is read with Gson in
 * initViews, either a new Strength or an existing Model to edit. Every change to sets or reps goes
 * through the text watchers to updateCalories. That updates a progress ring against the profile's
 * calorie target and a calories label. Holding a plus or minus button starts a self-reposting
 * Runnable that steps the value every REP_DELAY milliseconds until the touch ends. Saving checks
 * the input, then inserts or updates the activity through the database helper.
 */
package com.peltatra.edelweiss;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltatra.edelweiss.models.Exercise;
import com.peltatra.edelweiss.models.Model;
import com.peltatra.edelweiss.models.Strength;
import com.peltatra.edelweiss.models.UserActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class StrengthActivity extends CommonActivity {
    /**
     * Intent extra key holding JSON. In edit mode ("is_edit" true) it holds a Model, whose tag
     * holds the Strength JSON. Otherwise it holds a Strength directly.
     */
    public static final String BUNDLE_KEY = "strength_bundle_json_key";
    private TextInputEditText editTextSets;
    private TextInputEditText editTextReps;
    TextView editTextCalories;
    private Button buttonSave;
    private ImageView buttonSubtractSets;
    private ImageView buttonAddSets;
    private ImageView buttonSubtractReps;
    private ImageView buttonAddReps;
    private CircleDisplay circleDisplay;
    private ImageView topImage;
    private Strength strength;
    /**
     * Stays 0 unless an existing activity is being edited. clkSave uses it both to look up the row
     * and as the id it saves.
     */
    private long activityId;
    TextView tvDate, tvTime;
    Random random = new Random();
    /**
     * The single timestamp that both pickers edit and clkSave stores. It starts at the moment the
     * activity was created.
     */
    private Date currentDate = Calendar.getInstance().getTime();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_strength);
        setMaterialDesign();
        setTitleForNavigation("Strength");
        setMatBack();
        // The action bar background is cleared while this screen is shown. onDestroy puts a color
        // back.
        getSupportActionBar().setBackgroundDrawable(null);
        initViews();
        // initViews sets strength only when the intent carried a bundle, so without one the
        // generic "Strength" title stays.
        if (strength != null)
            setTitleForNavigation(strength.getExerciseName());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.red_translucent)));
    }


    private void initViews() {
        circleDisplay = (CircleDisplay) findViewById(R.id.circleDisplay);
        editTextSets = (TextInputEditText) findViewById(R.id.text_input_edittext_sets);
        editTextReps = (TextInputEditText) findViewById(R.id.text_input_edittext_reps);
        // The watchers are attached before the fields are filled in below, so each setText there
        // already recomputes calories.
        addListeners();
        editTextCalories = (TextView) findViewById(R.id.text_input_edittext_calories);
        buttonSubtractSets = (ImageView) findViewById(R.id.sets_subtract);
        buttonSubtractSets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subtractSets();
            }
        });
        buttonSubtractSets.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // A long press turns on the repeat flag and starts the loop. The touch listener
                // below turns the flag off on release or cancel, and SetsUpdater then stops
                // posting.
                mAutoDecrementSets = true;
                repeatSetsUpdateHandler.post(new SetsUpdater());
                return false;
            }
        });
        buttonSubtractSets.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the click and long-click
                // detection on this view still run.
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                        && mAutoDecrementSets) {
                    mAutoDecrementSets = false;
                }
                return false;
            }
        });

        buttonAddSets = (ImageView) findViewById(R.id.sets_add);
        buttonAddSets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSets();
            }
        });
        buttonAddSets.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // Same repeat pattern as the subtract button, but this one counts up.
                mAutoIncrementSets = true;
                repeatSetsUpdateHandler.post(new SetsUpdater());
                return false;
            }
        });
        buttonAddSets.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                        && mAutoIncrementSets) {
                    mAutoIncrementSets = false;
                }
                return false;
            }
        });

        buttonSubtractReps = (ImageView) findViewById(R.id.reps_subtract);
        buttonSubtractReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subtractReps();
            }
        });
        buttonSubtractReps.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // The reps buttons use their own handler and RepsUpdater, so sets and reps can
                // repeat on their own.
                mAutoDecrementReps = true;
                repeatRepsUpdateHandler.post(new RepsUpdater());
                return false;
            }
        });
        buttonSubtractReps.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                        && mAutoDecrementReps) {
                    mAutoDecrementReps = false;
                }
                return false;
            }
        });

        buttonAddReps = (ImageView) findViewById(R.id.reps_add);
        buttonAddReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addReps();
            }
        });
        buttonAddReps.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                mAutoIncrementReps = true;
                repeatRepsUpdateHandler.post(new RepsUpdater());
                return false;
            }
        });
        buttonAddReps.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                        && mAutoIncrementReps) {
                    mAutoIncrementReps = false;
                }
                return false;
            }
        });

        tvDate = (TextView) findViewById(R.id.tv_date);
        tvTime = (TextView) findViewById(R.id.tv_time);

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The calendar starts from currentDate, so only the year, month and day change and
                // the chosen time of day stays.
                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentDate);
                DatePickerDialog datePickerDialog = new DatePickerDialog(StrengthActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        currentDate = calendar.getTime();
                        tvDate.setText(dateFormat.format(currentDate));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // The maximum date is the present moment, so no future day can be picked.
                datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTime().getTime());
                datePickerDialog.show();
            }
        });

        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentDate);
                // Only the hour and minute are replaced, so the date picked earlier is kept. The
                // final false argument makes the picker use a 12-hour clock.
                TimePickerDialog timePickerDialog = new TimePickerDialog(StrengthActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int min) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, min);
                        currentDate = calendar.getTime();
                        tvTime.setText(timeFormat.format(currentDate));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
                timePickerDialog.show();
            }
        });

        topImage = (ImageView) findViewById(R.id.top_image);

        // Removing the key listener makes the calories field display-only.
        editTextCalories.setKeyListener(null);
        buttonSave = (Button) findViewById(R.id.btn_strength_save);
        buttonSave.setOnClickListener(clkSave);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(BUNDLE_KEY)) {
                String json = extras.getString(BUNDLE_KEY);
                if (extras.getBoolean("is_edit")) {
                    // In edit mode the sets, reps and timestamp come from the Model. Strength
                    // comes from the Model's tag, which is itself a JSON string.
                    Model model = new Gson().fromJson(json, new TypeToken<Model>() {
                    }.getType());
                    activityId = model.getActivityId();
                    strength = new Gson().fromJson((String) model.getTag(), new TypeToken<Strength>() {
                    }.getType());
                    // If the tag gives no Strength, it is loaded from the database by the Model's
                    // exercise id.
                    if (strength == null) {
                        strength = ApplicationEx.getInstance().getDatabaseHelper().getStrengthDataFromDb(model.getExerciseId());
                    }
                    editTextSets.setText(String.valueOf(model.getStrengthSets()));
                    editTextReps.setText(String.valueOf(model.getStrengthReps()));
                    // The saved timestamp replaces the current time, so the pickers and labels
                    // below show the original date.
                    currentDate = model.getTimestamp();
                } else {
                    strength = new Gson().fromJson(extras.getString(BUNDLE_KEY), new TypeToken<Strength>() {
                    }.getType());

                    // A new entry starts at 3 sets, with the reps taken from the Strength
                    // definition.
                    editTextSets.setText("3");
                    editTextReps.setText(strength.getRepetitions());
                }
            }
        }
        // Fills the ring and label once for the values set above.
        updateCalories();
        addListeners();
        tvDate.setText(dateFormat.format(currentDate));
        tvTime.setText(timeFormat.format(currentDate));
        // nextInt(5) gives 0 to 4, so Constants.topImages needs at least five entries.
        int index = random.nextInt(5);
        topImage.setImageResource(Constants.topImages.get(index));

        // The ring is display-only. It animates over 3000 ms, its arc is 20% of the radius wide,
        // and it draws no text.
        circleDisplay.setTouchEnabled(false);
        circleDisplay.setAnimDuration(3000);
        circleDisplay.setValueWidthPercent(20f);
        circleDisplay.setDrawText(false);
        circleDisplay.setColor(getResources().getColor(R.color.Yellow));
        circleDisplay.setFormatDigits(1);
        circleDisplay.setUnit("%");
        circleDisplay.setStepSize(0.5f);
    }


    private void subtractSets() {
        // Text that does not parse, such as an empty field, counts as 0.
        int value = 0;
        try {
            value = Integer.parseInt(editTextSets.getText().toString());
        } catch (Exception e) {
        }
        // The value never drops below 1: "1" stays 1, and an empty field stays empty because 0 is
        // not above 1.
        if (value > 1) {
            editTextSets.setText("" + (--value));
        }
    }

    private void addSets() {
        int value = 0;
        try {
            value = Integer.parseInt(editTextSets.getText().toString());
        } catch (Exception e) {
        }
        // Capped at 999. An empty field parses as 0, so a tap sets it to "1".
        if (value < 999) {
            editTextSets.setText("" + (++value));
        }
    }

    private void subtractReps() {
        int value = 0;
        try {
            value = Integer.parseInt(editTextReps.getText().toString());
        } catch (Exception e) {
        }
        // Same lower limit of 1 as subtractSets, here for reps.
        if (value > 1) {
            editTextReps.setText("" + (--value));
        }
    }

    private void addReps() {
        int value = 0;
        try {
            value = Integer.parseInt(editTextReps.getText().toString());
        } catch (Exception e) {
        }
        // Same 999 cap as addSets, here for reps.
        if (value < 999) {
            editTextReps.setText("" + (++value));
        }
    }

    /**
     * Each edit to either field, typed or set from code, runs updateCalories.
     */
    private void addListeners() {
        editTextSets.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCalories();
            }
        });

        editTextReps.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCalories();
            }
        });

    }

    private View.OnClickListener clkSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When validation fails, isValid has already shown the error. The save is skipped and
            // the button is enabled again.
            if (!isValid()) {
                buttonSave.setEnabled(true);
                return;
            }
            // An existing row is reused when the id matches. Otherwise a new UserActivity is built
            // with id 0.
            UserActivity userActivity = ApplicationEx.getInstance().getDatabaseHelper().getUserActivityById(activityId);
            if (userActivity == null)
                userActivity = new UserActivity();
            userActivity.setId(activityId);
            // getEstId is parsed as a long, so it has to hold numeric text.
            userActivity.setExerciseId(Long.parseLong(strength.getEstId()));
            userActivity.setExerciseType(Exercise.Strength.ordinal());
            userActivity.setCalories(calculateCalories());
            userActivity.setTimestamp(currentDate);
            // The full Strength is stored as JSON with the activity, the same form the edit path
            // reads back.
            userActivity.setExerciseData(new Gson().toJson(strength));
            userActivity.setSets(Long.parseLong(editTextSets.getText().toString()));
            userActivity.setRepetitions(Long.parseLong(editTextReps.getText().toString()));
            // The sync flag is set to false on every save, including edits of rows that already
            // exist.
            userActivity.setSync(false);
            ApplicationEx.getInstance().getDatabaseHelper().upsertActivity(userActivity);
            allowFinish();
        }
    };

    private double calculateCalories() {
        // An empty field counts as 0 sets or reps. Strength then works out the calories from sets,
        // reps and the profile weight in kilograms.
        int sets = editTextSets.getText().length() > 0 ? Integer.valueOf(editTextSets.getText().toString()) : 0;
        int reps = editTextReps.getText().length() > 0 ? Integer.valueOf(editTextReps.getText().toString()) : 0;
        return strength.getCalories(sets, reps, Globals.profile.getWeightInKgs());
    }

    private void updateCalories() {
        double calories = calculateCalories();
        // The ring shows the share of the profile's target. For example, 150 calories against a
        // target of 300 shows 50. With no positive target the ring is drawn full.
        if (Globals.profile.getTargetCaloriesBurn() > 0)
            circleDisplay.showValue((float) calories * 100 / Globals.profile.getTargetCaloriesBurn(), 100f, false);
        else
            circleDisplay.showValue(100f, 100f, false);
        // The raw double is shown as it is, for example "150.0 calories".
        editTextCalories.setText(calories + " calories");
    }

    private boolean isValid() {
        // Old errors are cleared first, so only the first failing check below is marked.
        editTextSets.setError(null);
        editTextReps.setError(null);
        // A blank field gets an inline error. A value below 1 is reported in a dialog instead. The
        // first failure returns, so only one problem shows at a time.
        if (editTextSets.getText().toString().trim().equals("")) {
            editTextSets.setError("Enter Sets");
            return false;
        }
        if (editTextReps.getText().toString().trim().equals("")) {
            editTextReps.setError("Enter Reps");
            return false;
        }
        if (Integer.parseInt(editTextSets.getText().toString().trim()) < 1) {
            showInvalidInputDialog(R.string.invalid_sets_alert_dialog);
            return false;
        }
        if (Integer.parseInt(editTextReps.getText().toString().trim()) < 1) {
            showInvalidInputDialog(R.string.invalid_reps_alert_dialog);
            return false;
        }
        return true;
    }

    /**
     * Shows an error dialog with the given string resource. Its OK button only closes it.
     */
    private void showInvalidInputDialog(@StringRes int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_info_black_24dp);
        builder.setTitle(R.string.error);
        builder.setMessage(getString(messageId));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private boolean mAutoIncrementSets;
    private boolean mAutoDecrementSets;
    private boolean mAutoIncrementReps;
    private boolean mAutoDecrementReps;
    /**
     * 50 ms between repeats means about 20 steps per second while a button is held.
     */
    private static int REP_DELAY = 50;
    /**
     * A Handler made with no arguments uses the looper of the thread that builds the activity, so
     * the updaters run on the UI thread.
     */
    private Handler repeatSetsUpdateHandler = new Handler();
    private Handler repeatRepsUpdateHandler = new Handler();

    /**
     * Each run does one step and posts a new RepsUpdater while a flag is still on. When the touch
     * listener clears the flag, the chain ends. The increment flag is checked before the decrement
     * flag.
     */
    class RepsUpdater implements Runnable {
        @Override
        public void run() {
            if (mAutoIncrementReps) {
                addReps();
                repeatRepsUpdateHandler.postDelayed(new RepsUpdater(), REP_DELAY);
            } else if (mAutoDecrementReps) {
                subtractReps();
                repeatRepsUpdateHandler.postDelayed(new RepsUpdater(), REP_DELAY);
            }
        }
    }

    /**
     * Same self-reposting loop as RepsUpdater, but for the sets field and its own handler.
     */
    class SetsUpdater implements Runnable {
        @Override
        public void run() {
            if (mAutoIncrementSets) {
                addSets();
                repeatSetsUpdateHandler.postDelayed(new SetsUpdater(), REP_DELAY);
            } else if (mAutoDecrementSets) {
                subtractSets();
                repeatSetsUpdateHandler.postDelayed(new SetsUpdater(), REP_DELAY);
            }
        }
    }
}
