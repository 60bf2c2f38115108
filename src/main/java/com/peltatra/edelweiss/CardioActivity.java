/*
 * Lets the user log a new cardio session or edit a saved one, then stores it as a UserActivity
 * row. initViews reads either a Cardio or a Model from the intent JSON into the shared fields
 * cardio, activityId and currentDate. Every change to the minutes text, whether typed, stepped or
 * set in code, goes through updateCalories. That method recomputes calories from the profile
 * weight and shows them as a percent of the daily burn target. Long presses on the plus and minus
 * buttons start a MinuteUpdater chain that repeats until the touch ends. Save validates the
 * minutes, upserts the row and calls allowFinish.
 */
package com.peltatra.edelweiss;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.peltatra.edelweiss.models.Cardio;
import com.peltatra.edelweiss.models.Exercise;
import com.peltatra.edelweiss.models.Model;
import com.peltatra.edelweiss.models.UserActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class CardioActivity extends CommonActivity {
    /**
     * The extra holds Cardio JSON for a new entry, or Model JSON when the is_edit extra is true.
     */
    public static final String BUNDLE_KEY = "cardio_bundle_json_key";
    private Cardio cardio;
    private CircleDisplay circleDisplay;
    private TextInputEditText editTextMinutes;
    private TextView editTextCalories;
    private ImageView topImage;
    private ImageView buttonAdd;
    private ImageView buttonSubtract;
    Random random = new Random();
    private Button buttonSave;
    private TextView tvDate;
    private TextView tvTime;
    /**
     * Starts at the time the activity was created; the pickers or an edited model's timestamp
     * replace it, and the save handler stores it as the row's timestamp.
     */
    private Date currentDate = Calendar.getInstance().getTime();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    /**
     * Stays 0 for a new entry; when editing it comes from the model, so the upsert targets the
     * existing row.
     */
    private long activityId;
    private View.OnClickListener clkSave = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // On invalid input the button is set enabled and nothing is written.
            if (!isValid()) {
                buttonSave.setEnabled(true);
                return;
            }

            // When no row exists for activityId, a new UserActivity is built and given that id, so
            // the same upsert call covers both create and edit.
            UserActivity activity = ApplicationEx.getInstance().getDatabaseHelper().getUserActivityById(activityId);
            if (activity == null) {
                activity = new UserActivity();
            }
            activity.setId(activityId);
            // The ecid string must parse as a long, or parseLong throws a NumberFormatException.
            activity.setExerciseId(Long.parseLong(cardio.getEcid()));
            activity.setExerciseType(Exercise.Cardio.ordinal());
            activity.setMinutes(Long.parseLong(editTextMinutes.getText().toString()));
            // Calories are recomputed from the minutes and the profile weight rather than read
            // from the label, then rounded to the nearest whole number.
            activity.setCalories(Math.round(cardio.getCalories(Integer.valueOf(editTextMinutes.getText().toString()), Globals.profile.getWeightInKgs())));
            activity.setExerciseData(new Gson().toJson(cardio));
            activity.setTimestamp(currentDate);
            // Sync is set to false on every save, for new and edited rows alike.
            activity.setSync(false);
            ApplicationEx.getInstance().getDatabaseHelper().upsertActivity(activity);
            allowFinish();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_cardio);
        setMaterialDesign();
        setTitleForNavigation("Cardio");
        setMatBack();
        // The action bar background is cleared here and restored in onDestroy.
        getSupportActionBar().setBackgroundDrawable(null);
        initViews();
        // initViews has loaded cardio by this point, so the title becomes the exercise name; with
        // no cardio extra it stays "Cardio".
        if(cardio!=null) {
        	setTitleForNavigation(cardio.getExerciseName());
        }
    }

    private void initViews() {
        circleDisplay = (CircleDisplay) findViewById(R.id.circleDisplay);
        editTextMinutes = (TextInputEditText) findViewById(R.id.text_input_edittext_minutes);
        editTextCalories = (TextView) findViewById(R.id.text_input_edittext_calories);
        buttonSubtract = (ImageView) findViewById(R.id.minutes_subtract);

        buttonSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subtractMinutes();
            }
        });

        // Returning false leaves the long press unconsumed, so the click listener also runs once
        // on release.
        buttonSubtract.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mAutoDecrement = true;
                repeatUpdateHandler.post(new MinuteUpdater());
                return false;
            }
        });
        // Lifting or cancelling the touch clears the flag, and the next MinuteUpdater run then
        // stops reposting. Returning false lets the click and long-click handling go on as normal.
        buttonSubtract.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if ((event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) && mAutoDecrement){
                    mAutoDecrement = false;
                }
                return false;
            }
        });

        buttonAdd = (ImageView) findViewById(R.id.minutes_add);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMinutes();
            }
        });

        buttonAdd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mAutoIncrement = true;
                repeatUpdateHandler.post(new MinuteUpdater());
                return false;
            }
        });

        buttonAdd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if ((event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) && mAutoIncrement){
                    mAutoIncrement = false;
                }
                return false;
            }
        });

        tvDate = (TextView) findViewById(R.id.tv_date);
        tvTime = (TextView) findViewById(R.id.tv_time);

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentDate);
                // The calendar starts from currentDate, so picking a day keeps the time of day.
                // The month is zero-based in both the picker and Calendar, so it passes straight
                // through.
                DatePickerDialog datePickerDialog = new DatePickerDialog(CardioActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        currentDate = calendar.getTime();
                        tvDate.setText(dateFormat.format(currentDate));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // The latest day the picker allows is today.
                datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTime().getTime());
                datePickerDialog.show();
            }
        });

        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentDate);
                TimePickerDialog timePicker = new TimePickerDialog(CardioActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        currentDate = calendar.getTime();
                        tvTime.setText(timeFormat.format(currentDate));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
                timePicker.show();
            }
        });

        topImage = (ImageView) findViewById(R.id.top_image);
        buttonSave = (Button) findViewById(R.id.btn_cardio_save);
        buttonSave.setOnClickListener(clkSave);

        // The watcher is attached before the extras set the minutes text, so that setText already
        // runs updateCalories. Both branches below assign cardio before setting the text, because
        // updateCalories reads it.
        addListener();

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(BUNDLE_KEY)) {
            String cardioJsonString = extras.getString(BUNDLE_KEY);
            boolean isEdit = extras.getBoolean("is_edit");
            if (isEdit) {
                // In edit mode the Model's tag holds the Cardio JSON. When it yields no Cardio
                // (Gson returns null for a null string), the Cardio is looked up in the database
                // by exercise id.
                Model model = new Gson().fromJson(cardioJsonString, new TypeToken<Model>(){}.getType());
                activityId = model.getActivityId();
                cardio = new Gson().fromJson((String)model.getTag(), new TypeToken<Cardio>(){}.getType());
                if (cardio == null) {
                    cardio = ApplicationEx.getInstance().getDatabaseHelper().getCardioDataFromDb(model.getExerciseId());
                }
                // The (int) cast drops any fraction, so 12.7 minutes would show as 12.
                editTextMinutes.setText(String.valueOf((int)model.getCardioMinutes()));
                currentDate = model.getTimestamp();
            } else {
                cardio = new Gson().fromJson(extras.getString(BUNDLE_KEY), new TypeToken<Cardio>(){}.getType());
                // A new entry starts at 5 minutes.
                editTextMinutes.setText("5");
            }
        }

        tvDate.setText(dateFormat.format(currentDate));
        tvTime.setText(timeFormat.format(currentDate));

        // nextInt(5) gives 0 to 4, so Constants.topImages needs at least five entries.
        int index = random.nextInt(5);
        topImage.setImageResource(Constants.topImages.get(index));

        // Configure circle display
        circleDisplay.setTouchEnabled(false);
        circleDisplay.setAnimDuration(3000);
        circleDisplay.setValueWidthPercent(20f);
        circleDisplay.setDrawText(false);
        circleDisplay.setColor(getResources().getColor(R.color.Yellow));
        circleDisplay.setFormatDigits(1);
        circleDisplay.setUnit("%");
        circleDisplay.setStepSize(0.5f);
    }

    /**
     * Text that does not parse counts as 0. The value only drops while it is above 1, so "3"
     * becomes "2", while "1", empty or non-numeric text is left unchanged.
     */
    private void subtractMinutes() {
        int minutes = 0;
        try {
            minutes = Integer.parseInt(editTextMinutes.getText().toString());
        } catch (Exception e) {
        }
        if (minutes > 1) {
            minutes--;
            editTextMinutes.setText("" + minutes);
        }
    }

    /**
     * Text that does not parse counts as 0, so empty text becomes "1". The cap is 999: "998"
     * becomes "999", and "999" stays.
     */
    private void addMinutes() {
        int minutes = 0;
        try {
            minutes = Integer.parseInt(editTextMinutes.getText().toString());
        } catch (Exception e) {
        }
        if (minutes < 999) {
            minutes++;
            editTextMinutes.setText("" + minutes);
        }
    }

    //addListeners
    private void addListener() {
        // afterTextChanged fires for programmatic setText too, so the plus and minus buttons and
        // the edit prefill all refresh the calories.
        editTextMinutes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateCalories();
            }
        });
    }

    /**
     * Empty text shows 0 calories; otherwise the count comes from cardio.getCalories. The percent
     * is parsed from the label before " calories" is appended, because parseFloat would fail on
     * the suffix. For example, 150 calories against a target of 600 shows 25; a target of 0 or
     * less shows a full circle.
     */
    private void updateCalories() {
        if (editTextMinutes.getText().length() == 0) {
            editTextCalories.setText("0");
        } else {
            editTextCalories.setText(cardio.getCalories(Integer.valueOf(editTextMinutes.getText().toString()), Globals.profile.getWeightInKgs()) + "");
        }
        // progress as percentage of the daily calorie burn target
        if (Globals.profile.getTargetCaloriesBurn() > 0) {
            circleDisplay.showValue(100f * Float.parseFloat(editTextCalories.getText().toString()) / Globals.profile.getTargetCaloriesBurn(), 100f, false);
        } else {
            circleDisplay.showValue(100f, 100f, false);
        }
        editTextCalories.setText(editTextCalories.getText().toString()+" calories");
    }

    /**
     * @return false if error occur
     */
    private boolean isValid() {
        // Any earlier error is cleared first. Blank or whitespace-only text gets an inline error,
        // while a parsed value below 1, such as "0", opens a dialog instead. Text that is not an
        // integer makes parseInt throw.
        editTextMinutes.setError(null);
        if (editTextMinutes.getText().toString().trim().equals("")) {
            editTextMinutes.setError("Enter Minutes Performed");
            return false;
        } else if (Integer.parseInt(editTextMinutes.getText().toString().trim()) < 1) {
            showInvalidInputDialog();
            return false;
        }
        return true;
    }

    /**
     * OK only dismisses the dialog and leaves the minutes as entered, so the user must correct
     * them and press save again.
     */
    private void showInvalidInputDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CardioActivity.this);
        builder.setIcon(R.drawable.ic_info_black_24dp);
        builder.setTitle(R.string.error);
        builder.setMessage(getString(R.string.invalid_duration_alert_dialog));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Puts back the translucent red background that onCreate cleared.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.red_translucent)));
    }

    /**
     * Created during activity construction on the main thread, so its posted runnables run on the
     * UI thread and may touch views.
     */
    private Handler repeatUpdateHandler = new Handler();
    /**
     * Set by a long press and cleared by touch up or cancel; MinuteUpdater reads them on each run.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    /**
     * A 50 ms delay gives about 20 steps a second while a button is held.
     */
    private static int REP_DELAY = 50;
    /**
     * Each run makes one step and posts a fresh updater while its flag holds, and increment is
     * checked first. Once both flags are false nothing is reposted, so the chain ends.
     */
    class MinuteUpdater implements Runnable {
        public void run() {
            if( mAutoIncrement ){
                addMinutes();
                repeatUpdateHandler.postDelayed( new MinuteUpdater(), REP_DELAY );
            } else if( mAutoDecrement ){
                subtractMinutes();
                repeatUpdateHandler.postDelayed( new MinuteUpdater(), REP_DELAY );
            }
        }
    }
}
