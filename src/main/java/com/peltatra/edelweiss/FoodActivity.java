/*
 * Lets the user log a portion of one food with a chosen date and time. It shows the food's
 * nutrients and takes a quantity, either typed or stepped with plus and minus buttons. It then
 * shows the calories and their share of the profile's calorie target on a circle. For a new entry
 * the intent carries a Food as JSON; with IS_EDIT true it carries a Model, whose food is reloaded
 * from the database and whose id, quantity and timestamp are kept. Every quantity change reaches
 * updateCalories through a text watcher, and saving validates before upserting the food and an
 * unsynced Nutrition entry.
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
import android.text.InputFilter;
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
import com.peltatra.edelweiss.models.Food;
import com.peltatra.edelweiss.models.MealType;
import com.peltatra.edelweiss.models.Model;
import com.peltatra.edelweiss.models.Nutrition;
import com.peltatra.edelweiss.utils.DecimalDigitsInputFilter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class FoodActivity extends CommonActivity {
    /**
     * Picks which header image is shown in setValues.
     */
    Random random = new Random();
    /**
     * Holds Food JSON for a new entry, or Model JSON when IS_EDIT is true.
     */
    public static final String BUNDLE_KEY = "food_bundle_json_key";
    public static final String IS_EDIT = "is_edit";
    private Food food;
    /**
     * Read from the "mealType" extra, and 0 when that extra is absent. At save time it is used as
     * an index into MealType.values().
     */
    private int mealType;
    /**
     * Starts as the current time, and this is the timestamp that gets saved. The edited entry's
     * timestamp replaces it, then Globals.diarySelectedDate if set, then any value picked in the
     * date and time dialogs.
     */
    private Date currentDate = Calendar.getInstance().getTime();
    /**
     * Both formats use the device's default locale, so month names and the AM/PM marker follow it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    private ImageView topImage, buttonAdd, buttonSubtract;
    private TextView tvSugar, tvProteins, tvFat, tvFibre, tvCarb;
    private TextView tvSugarValue, tvProteinsValue, tvFatValue, tvFibreValue, tvCarbValue, tvFoodUnitName;
    private TextInputEditText editTextQuantity;
    private CircleDisplay circleDisplay;
    private TextView editTextCalories, tvInfo, tvDate, tvTime;
    /**
     * Stays 0 for a new entry. In edit mode it holds the existing entry's id, and clkSave looks up
     * and reuses that entry.
     */
    private long nutritionId = 0;

    private Button buttonSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_food);
        setMaterialDesign();
        setTitleForNavigation("Food");
        setMatBack();
        initViews();

        // The action bar background is cleared while this screen is open, and onDestroy sets the
        // translucent red color back.
        getSupportActionBar().setBackgroundDrawable(null);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.red_translucent)));
    }

    private void initViews() {
        topImage = (ImageView) findViewById(R.id.top_image);
        circleDisplay = (CircleDisplay) findViewById(R.id.circleDisplay);
        tvCarb = (TextView) findViewById(R.id.tv_foodCarb);
        tvSugar = (TextView) findViewById(R.id.tv_foodSugar);
        tvProteins = (TextView) findViewById(R.id.tv_foodProtein);
        tvFat = (TextView) findViewById(R.id.tv_foodFat);
        tvFibre = (TextView) findViewById(R.id.tv_foodFiber);

        tvCarbValue = (TextView) findViewById(R.id.tv_carbs_value);
        tvSugarValue = (TextView) findViewById(R.id.tv_sugar_value);
        tvProteinsValue = (TextView) findViewById(R.id.tv_protein_value);
        tvFatValue = (TextView) findViewById(R.id.tv_fat_value);
        tvFibreValue = (TextView) findViewById(R.id.tv_fiber_value);

        tvFoodUnitName = (TextView) findViewById(R.id.tvFoodUnitName);
        tvInfo = (TextView) findViewById(R.id.tv_info);

        editTextQuantity = (TextInputEditText) findViewById(R.id.text_input_edittext_quantity);
        editTextQuantity.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(4, 1)});
        disableMenu(editTextQuantity); // Disable paste, select, cut menu

        editTextCalories = (TextView) findViewById(R.id.text_input_edittext_calories);
        editTextCalories.setKeyListener(null); // To disable manual entry

        buttonSave = (Button) findViewById(R.id.btn_food_save);
        buttonSave.setOnClickListener(clkSave);

        // The watcher is attached before the extras are read, so setting the initial quantity
        // below already triggers updateCalories. That calculation needs food, which is assigned
        // just before each of those setText calls.
        addListener();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(BUNDLE_KEY)) {
            String foodJson = bundle.getString(BUNDLE_KEY);
            boolean is_edit = bundle.getBoolean(IS_EDIT);
            if (is_edit) {
                Model nutritionModel = new Gson().fromJson(foodJson, new TypeToken<Model>() {
                }.getType());
                nutritionId = nutritionModel.getNutritionId();
                food = ApplicationEx.getInstance().getDatabaseHelper().getFood(nutritionModel.getFoodId());
                // The saved quantity text is restored as it is, without reformatting.
                editTextQuantity.setText(nutritionModel.getQuantity());
                currentDate = nutritionModel.getTimestamp();
            } else {
                food = new Gson().fromJson(foodJson, new TypeToken<Food>() {
                }.getType());
                // A new entry starts at the food's minimum value, which the info line names as the
                // basis of the nutrient figures.
                editTextQuantity.setText(String.valueOf(food.getMinValue()));
            }
            mealType = bundle.getInt("mealType");
        }

        // The circle only displays: touch is off and no text is drawn. updateCalories feeds it a
        // percentage out of 100.
        circleDisplay.setTouchEnabled(false);
        circleDisplay.setAnimDuration(3000);
        circleDisplay.setValueWidthPercent(20f);
        circleDisplay.setDrawText(false);
        circleDisplay.setColor(getResources().getColor(R.color.Yellow));
        circleDisplay.setFormatDigits(1);
        circleDisplay.setUnit("%");
        circleDisplay.setStepSize(0.5f);

        buttonSubtract = (ImageView) findViewById(R.id.minutes_subtract);
        buttonSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subtractGrams();
            }
        });
        buttonSubtract.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press starts auto-repeat. GramUpdater keeps reposting itself while this
                // flag is true, and the touch listener below clears the flag when the finger lifts
                // or the gesture is cancelled.
                mAutoDecrement = true;
                repeatUpdateHandler.post(new GramUpdater());
                return false;
            }
        });
        buttonSubtract.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement) {
                    mAutoDecrement = false;
                }
                // Returns false so the touch is not consumed, leaving the view's own click and
                // long-click handling in place.
                return false;
            }
        });
        buttonAdd = (ImageView) findViewById(R.id.minutes_add);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGrams();
            }
        });
        buttonAdd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoIncrement = true;
                repeatUpdateHandler.post(new GramUpdater());
                return false;
            }
        });
        buttonAdd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement) {
                    mAutoIncrement = false;
                }
                return false;
            }
        });

        tvDate = (TextView) findViewById(R.id.tv_date);
        tvTime = (TextView) findViewById(R.id.tv_time);
        // Runs after the extras are read, so a date chosen in the diary overrides both the default
        // time and an edited entry's timestamp.
        if (Globals.diarySelectedDate != null) {
            currentDate = Globals.diarySelectedDate;
            tvDate.setText(dateFormat.format(Globals.diarySelectedDate));
        } else
            tvDate.setText(dateFormat.format(currentDate));
        tvTime.setText(timeFormat.format(currentDate));
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The calendar starts from currentDate, so picking a day changes only year, month
                // and day and keeps the time of day.
                calendar.setTime(currentDate);
                DatePickerDialog dtpd = new DatePickerDialog(FoodActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        currentDate = calendar.getTime();
                        tvDate.setText(dateFormat.format(currentDate));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Dates after the moment the dialog opens cannot be picked.
                dtpd.getDatePicker().setMaxDate(Calendar.getInstance().getTime().getTime());
                dtpd.show();
            }
        });
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentDate);
                // The final false argument shows a 12-hour clock, matching the hh:mm a label.
                TimePickerDialog tpd = new TimePickerDialog(FoodActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Only hour and minute are replaced, so the date and the seconds carry
                        // over from currentDate.
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        currentDate = calendar.getTime();
                        tvTime.setText(timeFormat.format(currentDate));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
                tpd.show();
            }
        });

        // Must run last, because it dereferences food, which only the extras branch above sets.
        // Without BUNDLE_KEY in the intent, food stays null.
        setValues();
    }

    /**
     * Steps down by one only while the value is above 1. So 1.5 becomes 0.5, while 1 or 0.5 stays
     * the same. The new text fires the watcher, which recalculates the calories.
     */
    private void subtractGrams() {
        double quantity = Double.parseDouble(editTextQuantity.getText().toString());
        if (quantity > 1) {
            quantity--;
        }
        try {
            editTextQuantity.setText(String.valueOf(format(quantity)));
        } catch (Exception e) {

        }
    }

    /**
     * Steps up by one only while the value is below 999. So 998.5 becomes 999.5, while 999 stays
     * the same. The result is rounded to one decimal before display.
     */
    private void addGrams() {
        double quantity = Double.parseDouble(editTextQuantity.getText().toString());
        if (quantity < 999) {
            quantity++;
        }
        try {
            editTextQuantity.setText(String.valueOf(format(quantity)));
        } catch (Exception e) {

        }
    }

    /**
     * Rounds to at most one decimal by formatting with ###.# and parsing the text back. US symbols
     * force a '.' separator, which Double.valueOf can read in any locale. For example, 12.34
     * becomes "12.3" and then 12.3, and 2.0 becomes "2" and then 2.0.
     */
    private double format(double d) {
        DecimalFormat df = new DecimalFormat("###.#", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(df.format(d)).doubleValue();
    }

    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;

    /**
     * Built on the thread that creates the activity, so the repeat steps run on that thread's
     * looper.
     */
    private Handler repeatUpdateHandler = new Handler();
    /**
     * Each run does one step and, if a flag is still set, posts a fresh instance REP_DELAY ms
     * later. The chain stops on the first run after both flags are false.
     */
    class GramUpdater implements Runnable {
        public void run() {
            if (mAutoIncrement) {
                addGrams();
                repeatUpdateHandler.postDelayed(new GramUpdater(), REP_DELAY);
            } else if (mAutoDecrement) {
                subtractGrams();
                repeatUpdateHandler.postDelayed( new GramUpdater(), REP_DELAY );
            }
        }
    }

    /**
     * 50 ms between repeated steps, so about 20 steps per second while a button is held.
     */
    private static int REP_DELAY = 50;

    private void setValues(){
        setTitleForNavigation(food.getFoodCommonName());
        tvCarb.setText(getResources().getString(R.string.carbohydrate));
        tvSugar.setText(getResources().getString(R.string.sugar));
        tvProteins.setText(getResources().getString(R.string.proteins));
        tvFat.setText(getResources().getString(R.string.fat));
        tvFibre.setText(getResources().getString(R.string.fibre));

        tvCarbValue.setText(food.getCarbohydrate());
        tvSugarValue.setText(food.getSugars());
        tvProteinsValue.setText(food.getProteins());
        tvFatValue.setText(food.getTotalFat());
        tvFibreValue.setText(food.getFibre());

        tvFoodUnitName.setText(food.getUnitName());

        tvInfo.setText("All quantities shown above are in grams and are based against a consumption of "+
                food.getMinValue()+" grams of "+food.getFoodCommonName()+" ("+food.getFoodName()+")");

        // nextInt(2) returns 0 or 1, so only the first two entries of Constants.foodImages are
        // ever shown.
        int i = random.nextInt(2);
        topImage.setImageResource(Constants.foodImages.get(i));
    }

    private View.OnClickListener clkSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A failed check returns without saving; isValid has already shown the error on the
            // field or in a dialog.
            if (!isValid()) {
                buttonSave.setEnabled(true);
                return;
            }

            // In edit mode this loads the stored entry, so fields not set below keep their stored
            // values. When nothing is found, a new entry is created.
            Nutrition nutrition = ApplicationEx.getInstance().getDatabaseHelper().getNutritionById(nutritionId);
            if (nutrition == null) {
                nutrition = new Nutrition();
            }
            nutrition.setId(nutritionId);
            nutrition.setName(food.getFoodName());
            // values()[mealType].ordinal() equals mealType for any valid index. An index outside
            // MealType's range throws ArrayIndexOutOfBoundsException.
            nutrition.setCategory(MealType.values()[mealType].ordinal());
            // Calories are rounded to a whole number from the food's calculation for the parsed
            // quantity. The quantity itself is stored as the raw text.
            nutrition.setCalories(Math.round(food.getCalories(Double.parseDouble(editTextQuantity.getText().toString()))));
            nutrition.setQuantity(editTextQuantity.getText().toString());
            nutrition.setTimestamp(currentDate);
            nutrition.setFoodId(food.getFoodId());
            nutrition.setFood(food);
            // Every save clears the sync flag, including an edit of an entry that was already
            // synced.
            nutrition.setSync(false);
            // The food is stored as well, which lets the edit branch reload it later by id through
            // getFood.
            ApplicationEx.getInstance().getDatabaseHelper().upsertFood(food);
            ApplicationEx.getInstance().getDatabaseHelper().upsertNutrition(nutrition);
            allowFinish();
        }
    };

    private boolean isValid() {
        // Clears an error left by a previous attempt.
        editTextQuantity.setError(null);
        if (editTextQuantity.getText().toString().trim().equals("")) {
            editTextQuantity.setError("Enter Quantity");
            return false;
        } else {
            try {
                double quantity = Double.parseDouble(editTextQuantity.getText().toString().trim());
                // Values below 0.5 are rejected: 0 or 0.4 fails, while 0.5 passes.
                if (quantity < 0.5) {
                    showInvalidInputDialog(getString(R.string.invalid_quantity_alert_dialog));
                    return false;
                }

                // Needed because Double.parseDouble accepts a trailing point: "5." parses as 5.0
                // and would pass the check above.
                if (editTextQuantity.getText().toString().endsWith(".")) {
                    showInvalidInputDialog("Invalid quantity");
                    return false;
                }
            } catch (NumberFormatException e) {
                showInvalidInputDialog("Invalid quantity");
                return false;
            }
            return true;
        }
    }

    private void addListener() {
        editTextQuantity.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                updateCalories();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
    }

    private void updateCalories() {
        // An empty field is set to "0". That setText runs this method again through the watcher,
        // and the inner call computes the calories for 0, so the final calories text comes from
        // the inner call. The cursor is then moved to the end of the text.
        if (editTextQuantity.getText().length() == 0) {
            editTextCalories.setText("0");
            editTextQuantity.setText("0");
            editTextQuantity.setSelection(editTextQuantity.getText().length());
            return;
        }
        try {
            editTextCalories.setText(""+Math.round(food.getCalories(Double.parseDouble(editTextQuantity.getText().toString()))));
        } catch (NumberFormatException e) {
            // A parse failure, such as a lone ".", resets both fields to 0 in the same way.
            editTextCalories.setText("0");
            editTextQuantity.setText("0");
            editTextQuantity.setSelection(editTextQuantity.getText().length());
            return;
        }
        if (Globals.profile.getTargetCaloriesEarn() > 0) {
            // Gives the calories as a percentage of the profile target: 250 calories against a
            // target of 2000 gives 12.5. It parses the calories text before the " calories" suffix
            // is added below, so this order must stay.
            float value = (Float.parseFloat(editTextCalories.getText().toString()) * 100) / Globals.profile.getTargetCaloriesEarn();
            circleDisplay.showValue(value, 100, false);
        } else
            circleDisplay.showValue(100, 100, false);
        // The suffix is added last, so the field reads, for example, "250 calories".
        editTextCalories.setText(editTextCalories.getText().toString()+" calories");
    }

    /**
     * Shows an error dialog with one OK button that only closes it. isValid uses it for range and
     * format errors.
     */
    private void showInvalidInputDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setIcon(R.drawable.ic_info_black_24dp);
        alertDialog.setTitle(R.string.error);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }
}
