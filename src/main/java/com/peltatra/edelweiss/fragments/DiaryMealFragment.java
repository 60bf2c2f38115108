/*
 * Shows the selected day's food entries grouped into six meal types with a calorie total per type,
 * plus a top bar of goal, intake, burned and remaining calories. onViewCreated creates the six
 * lists, adds one MealTypeDetails row per type and sets the adapter. onResume and onDateSelected
 * call generateMealData, which reloads the day's Nutrition rows from the database helper, sorts
 * them into the lists, refreshes the rows and recomputes the top bar. The *_INDEX constants tie
 * row positions to the order rows are added; row buttons open SearchActivity or FoodActivity, or
 * delete an entry and reload, and a local "step-counter" broadcast received between onResume and
 * onPause refreshes the top bar.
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
import android.support.transition.TransitionManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.FoodActivity;
import com.peltatra.edelweiss.Globals;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.SearchActivity;
import com.peltatra.edelweiss.adapters.MealTypesAdapter;
import com.peltatra.edelweiss.databinding.FragmentDiaryMealBinding;
import com.peltatra.edelweiss.listeners.OnMealClickListeners;
import com.peltatra.edelweiss.listeners.OnPickerDateSelectedListener;
import com.peltatra.edelweiss.models.MealType;
import com.peltatra.edelweiss.models.MealTypeDetails;
import com.peltatra.edelweiss.models.Model;
import com.peltatra.edelweiss.models.Nutrition;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.threeten.bp.LocalDate;

public class DiaryMealFragment extends Fragment implements View.OnClickListener, OnMealClickListeners, OnPickerDateSelectedListener {

    FragmentDiaryMealBinding fragmentDiaryMealBinding;
    MealTypesAdapter mealTypesAdapter;
    /**
     * Row data shared with MealTypesAdapter; its order must match the *_INDEX constants, because
     * generateMealData and the click handlers address rows by position.
     */
    List<MealTypeDetails> mealTypeDetailsList = new ArrayList<>();

    /**
     * Row positions in mealTypeDetailsList, which are also the positions the adapter passes back
     * to onAddClick; onAddClick converts each to a MealType ordinal before use.
     */
    final int BREAKFAST_INDEX = 0,LUNCH_INDEX = 1,SNACKS_INDEX = 2,DINNER_INDEX = 3,SUPPLEMENT_INDEX = 4,BEVERAGE_INDEX = 5;
    /**
     * Entries of the shown day per meal type; the same list objects are cleared and refilled on
     * each reload and then handed back to the rows.
     */
    private List<Model> breakfast, lunch, dinner, snacks, supplements, beverage;

    /**
     * Day whose entries are shown; it starts as the current moment and becomes local midnight of a
     * picked day in onDateSelected. generateMealData and setCalorieDetails both query the database
     * with it.
     */
    private Date selectedDate = new Date();

    public DiaryMealFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentDiaryMealBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_diary_meal, container, false);
        return fragmentDiaryMealBinding.getRoot();
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Order matters: the lists must exist before setUpMealTypeList sums them, and the adapter
        // must exist before generateMealData in onResume calls notifyDataSetChanged.
        attachUI();
    }

    private void attachUI() {
        initializeMealList();
        initializeRecyclerView();
        setValues();
    }

    private void initializeMealList() {
        breakfast = new ArrayList<>();
        lunch = new ArrayList<>();
        dinner = new ArrayList<>();
        snacks = new ArrayList<>();
        supplements = new ArrayList<>();
        beverage = new ArrayList<>();
    }

    /**
     * Empties the lists before generateMealData refills them, so entries of a previously shown day
     * do not carry over.
     */
    private void clearMealsList() {
        breakfast.clear();
        lunch.clear();
        snacks.clear();
        dinner.clear();
        supplements.clear();
        beverage.clear();
    }

    private void initializeRecyclerView() {
        setUpMealTypeList();
    }

    private void setUpMealTypeList() {
        fragmentDiaryMealBinding.mealTypesList.setItemAnimator(new DefaultItemAnimator());
        fragmentDiaryMealBinding.mealTypesList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Cleared so that building the view again does not append a second set of six rows.
        mealTypeDetailsList.clear();
        // breakfast
        MealTypeDetails breakfastItem = new MealTypeDetails()
                .setIcon(R.drawable.ic_breakfast)
                .setTitle("Breakfast")
                .setTintColor(ContextCompat.getColor(getContext(), R.color.Orange))
                .setCalories(getTotalBreakfastCalories())
                .setFoodItems(breakfast)
                .build();
        // The lists are still empty here, so every row starts at 0 calories; real entries and
        // totals arrive in generateMealData.
        mealTypeDetailsList.add(breakfastItem);

        MealTypeDetails lunchItem = new MealTypeDetails()
                .setIcon(R.drawable.ic_lunch)
                .setTitle("Lunch")
                .setTintColor(ContextCompat.getColor(getContext(), R.color.OrangeDeep))
                .setCalories(getTotalLunchCalories())
                .build();
        mealTypeDetailsList.add(lunchItem);

        MealTypeDetails snacksItem = new MealTypeDetails()
                .setIcon(R.drawable.ic_snacks)
                .setTitle("Snacks")
                .setTintColor(ContextCompat.getColor(getContext(), R.color.GrayBlue))
                .setCalories(getTotalSnacksCalories())
                .build();
        mealTypeDetailsList.add(snacksItem);

        MealTypeDetails dinnerItem = new MealTypeDetails()
                .setIcon(R.drawable.ic_dinner)
                .setTitle("Dinner")
                .setTintColor(ContextCompat.getColor(getContext(), R.color.Indigo))
                .setCalories(getTotalDinnerCalories())
                .build();
        mealTypeDetailsList.add(dinnerItem);

        MealTypeDetails supplementsItem = new MealTypeDetails()
                .setIcon(R.drawable.ic_early_morning)
                .setTitle("Supplements")
                .setTintColor(ContextCompat.getColor(getContext(), R.color.PurpleDeep))
                .setCalories(getTotalSupplementsCalories())
                .build();
        mealTypeDetailsList.add(supplementsItem);

        MealTypeDetails beveragesItem = new MealTypeDetails()
                .setIcon(R.drawable.ic_tea)
                .setTitle("Beverages")
                .setTintColor(ContextCompat.getColor(getContext(), R.color.Lime))
                .setCalories(getTotalBeverageCalories())
                .build();
        mealTypeDetailsList.add(beveragesItem);

        // The fragment itself is passed as the OnMealClickListeners, so row clicks come back to
        // onAddClick, onMoreClick and onMealClick.
        mealTypesAdapter = new MealTypesAdapter(getContext(), mealTypeDetailsList, this);
        fragmentDiaryMealBinding.mealTypesList.setAdapter(mealTypesAdapter);
    }

    /**
     * Adds each entry's calories as a double and rounds once at the end, e.g. 120.4 and 80.3 give
     * 200.7, returned as 201; an empty list gives 0. The five other getTotal methods do the same
     * for their own lists.
     */
    long getTotalBreakfastCalories() {
        double calorie = 0;

        for (Model model : breakfast) {
            calorie = calorie + model.getCalories();
        }

        return Math.round(calorie);
    }

    long getTotalLunchCalories() {
        double calorie = 0;

        for (Model model : lunch) {
            calorie = calorie + model.getCalories();
        }

        return Math.round(calorie);
    }

    long getTotalBeverageCalories() {
        double calorie = 0;

        for (Model model : beverage) {
            calorie = calorie + model.getCalories();
        }

        return Math.round(calorie);
    }

    long getTotalSnacksCalories() {
        double calorie = 0;

        for (Model model : snacks) {
            calorie = calorie + model.getCalories();
        }

        return Math.round(calorie);
    }

    long getTotalDinnerCalories() {
        double calorie = 0;

        for (Model model : dinner) {
            calorie = calorie + model.getCalories();
        }

        return Math.round(calorie);
    }

    long getTotalSupplementsCalories() {
        double calorie = 0;

        for (Model model : supplements) {
            calorie = calorie + model.getCalories();
        }

        return Math.round(calorie);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means changes made in SearchActivity or FoodActivity, started
        // from this fragment, show when the user returns.
        generateMealData(selectedDate);
        // register broadcast receiver
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mMessageReceiver, new IntentFilter("step-counter"));
    }

    @Override public void onPause() {
        // Unregister since the fragment is about to become invisible.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                mMessageReceiver);
        super.onPause();
    }

    /**
     * Any "step-counter" broadcast only triggers a top-bar recalculation; the intent's extras are
     * not read.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setCalorieDetails();
        }
    };

    private void setValues() {
        // Globals.profile must be set before this view is created, or this call throws.
        fragmentDiaryMealBinding.topBarCalculations.goalCalories.setText(String.valueOf(Globals.profile.getTargetCaloriesEarn()));
        // Intake, burned and remaining stay blank until setCalorieDetails fills them.
        fragmentDiaryMealBinding.topBarCalculations.textViewCalorieIntake.setText("");
        fragmentDiaryMealBinding.topBarCalculations.textViewCalorieBurned.setText("");
        fragmentDiaryMealBinding.topBarCalculations.textViewCalorieLeft.setText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    private void openMealList(int mealType) {
        // The meal type travels as a MealType ordinal under the "mealType" extra.
        Intent searchActivity = new Intent(getActivity(), SearchActivity.class);
        searchActivity.putExtra("mealType", mealType);
        startActivity(searchActivity);
    }

    private void generateMealData(Date date) {
        // Each Nutrition's category is a MealType ordinal; a category outside the enum's range
        // makes the values() lookups below throw.
        List<Nutrition> nutritionList = ApplicationEx.getInstance().getDatabaseHelper().getAllNutrition(date);
        clearMealsList();
        for (Nutrition nutrition : nutritionList) {
            Model breakfastModel = new Model();
            breakfastModel.setName(nutrition.getName());
            // The description holds the enum constant's name for that category.
            breakfastModel.setDescription(MealType.values()[nutrition.getCategory()].name());
            breakfastModel.setMealType(nutrition.getCategory());
            breakfastModel.setQuantity(nutrition.getQuantity());
            breakfastModel.setTag(nutrition.getFood());
            breakfastModel.setFoodId(nutrition.getFoodId());
            breakfastModel.setNutritionId(nutrition.getId());
            breakfastModel.setTimestamp(nutrition.getTimestamp());
            breakfastModel.setCalories(nutrition.getCalories());

            MealType mealType = MealType.values()[nutrition.getCategory()];
            // Each entry goes into exactly one list by its meal type; the default branch drops
            // types that have no list here.
            switch (mealType) {
                case Breakfast:
                    breakfast.add(breakfastModel);
                    break;
                case Lunch:
                    lunch.add(breakfastModel);
                    break;
                case Snacks:
                    snacks.add(breakfastModel);
                    break;
                case Dinner:
                    dinner.add(breakfastModel);
                    break;
                case Supplements:
                    supplements.add(breakfastModel);
                    break;
                case Beverages:
                    beverage.add(breakfastModel);
                    break;
                default:
                    break;
            }
        }

        // Rows are updated in place by position, so mealTypeDetailsList must already hold the six
        // rows from setUpMealTypeList.
        mealTypeDetailsList.get(BREAKFAST_INDEX).setFoodItems(breakfast);
        mealTypeDetailsList.get(BREAKFAST_INDEX).setCalories(getTotalBreakfastCalories());

        mealTypeDetailsList.get(LUNCH_INDEX).setFoodItems(lunch);
        mealTypeDetailsList.get(LUNCH_INDEX).setCalories(getTotalLunchCalories());

        mealTypeDetailsList.get(SNACKS_INDEX).setFoodItems(snacks);
        mealTypeDetailsList.get(SNACKS_INDEX).setCalories(getTotalSnacksCalories());

        mealTypeDetailsList.get(DINNER_INDEX).setFoodItems(dinner);
        mealTypeDetailsList.get(DINNER_INDEX).setCalories(getTotalDinnerCalories());

        mealTypeDetailsList.get(SUPPLEMENT_INDEX).setFoodItems(supplements);
        mealTypeDetailsList.get(SUPPLEMENT_INDEX).setCalories(getTotalSupplementsCalories());

        mealTypeDetailsList.get(BEVERAGE_INDEX).setFoodItems(beverage);
        mealTypeDetailsList.get(BEVERAGE_INDEX).setCalories(getTotalBeverageCalories());

        // Redraws every row, since any of the six lists may have changed.
        mealTypesAdapter.notifyDataSetChanged();

        // The top bar is recomputed from the database after each reload.
        setCalorieDetails();
    }

    private void setCalorieDetails() {
        // Both totals come from their own database queries for selectedDate rather than from the
        // in-memory lists; burned calories come from the user's activity records for that date.
        double totalCaloriesEarn = ApplicationEx.getInstance().getDatabaseHelper().getAllNutritionCalories(selectedDate);
        double totalCaloriesBurned = ApplicationEx.getInstance().getDatabaseHelper().getAllUserActivityCalories(selectedDate);

        fragmentDiaryMealBinding.topBarCalculations.textViewCalorieIntake.setText("" + totalCaloriesEarn);
        fragmentDiaryMealBinding.topBarCalculations.textViewCalorieBurned.setText("" + totalCaloriesBurned);
        // Remaining is goal minus intake plus burned; e.g. goal 2000, intake 1500.0 and burned
        // 300.0 give 800.0. Intake and burned are shown as raw double strings, such as "1500.0".
        fragmentDiaryMealBinding.topBarCalculations.textViewCalorieLeft.setText(String.valueOf((Globals.profile.getTargetCaloriesEarn() - totalCaloriesEarn) + totalCaloriesBurned));
    }

    /**
     * Toggles the panel: hiding is immediate, while showing is animated by a delayed transition on
     * the card.
     */
    private void expandPanel(CardView parent, View panel) {
        int panelVisibility = panel.getVisibility();

        if (panelVisibility == View.VISIBLE) {
            panel.setVisibility(View.GONE);
        } else {
            TransitionManager.beginDelayedTransition(parent);
            panel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * mealType here is a row position; each case turns it into the matching MealType ordinal
     * before opening the search screen, and positions outside 0 to 5 do nothing.
     */
    @Override
    public void onAddClick(View v, int mealType) {
        switch (mealType) {
            case BREAKFAST_INDEX:
                openMealList(MealType.Breakfast.ordinal());
                break;
            case LUNCH_INDEX:
                openMealList(MealType.Lunch.ordinal());
                break;
            case SNACKS_INDEX:
                openMealList(MealType.Snacks.ordinal());
                break;
            case DINNER_INDEX:
                openMealList(MealType.Dinner.ordinal());
                break;
            case SUPPLEMENT_INDEX:
                openMealList(MealType.Supplements.ordinal());
                break;
            case BEVERAGE_INDEX:
                openMealList(MealType.Beverages.ordinal());
                break;
            default:
                break;
        }
    }

    @Override
    public void onMoreClick(View v, int mealType, int foodItemPosition) {
        showPopupMenu(v, mealType, foodItemPosition);
    }

    /**
     * mealType is a row position and foodItemPosition an index into that row's food list; both are
     * read when an item is clicked, so they must still point at the same entry then.
     */
    void showPopupMenu(View v, final int mealType, final int foodItemPosition) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        popupMenu.getMenuInflater().inflate(R.menu.food_more, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.edit:
                        // Gson serializes the chosen Model so FoodActivity can rebuild the entry
                        // for editing.
                        String json = new Gson().toJson(mealTypeDetailsList.get(mealType).getFoodItemList().get(foodItemPosition), new TypeToken<Model>(){}.getType());
                        Intent intent = new Intent(getContext(), FoodActivity.class);
                        intent.putExtra("food_bundle_json_key", "" + json);
                        intent.putExtra("is_edit", true);
                        // This extra carries the entry's own MealType ordinal from the Model, not
                        // the row position.
                        intent.putExtra("mealType", ((Model)mealTypeDetailsList.get(mealType).getFoodItemList().get(foodItemPosition)).getMealType());
                        getActivity().startActivity(intent);
                        break;
                    case R.id.delete:
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                        dialogBuilder.setIcon(R.drawable.ic_delete_black_24dp);
                        dialogBuilder.setTitle(R.string.delete);
                        dialogBuilder.setMessage("Delete food?");
                        // Not cancelable, so the dialog closes only through its Delete or Cancel
                        // button.
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The nutrition row is deleted by its id, then a food record by
                                // the Model's id; the reload afterwards rebuilds the rows and
                                // totals from the database.
                                ApplicationEx.getInstance().getDatabaseHelper().deleteNutrition(((Model)mealTypeDetailsList.get(mealType).getFoodItemList().get(foodItemPosition)).getNutritionId());
                                ApplicationEx.getInstance().getDatabaseHelper().deleteFood((int) (((Model)mealTypeDetailsList.get(mealType).getFoodItemList().get(foodItemPosition)).getId()));
                                generateMealData(selectedDate);
                                dialog.dismiss();
                            }
                        });
                        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialogBuilder.create().show();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        popupMenu.show();
    }

    @Override
    public void onMealClick(View v, View itemPanel, int itemPosition) {
        // Rows with no entries do not expand.
        if (mealTypeDetailsList.get(itemPosition).getFoodItemList().size() != 0) {
            expandPanel((CardView) v, itemPanel);
        }
    }

    @Override
    public void onDateSelected(LocalDate date) {
        Calendar calendar = Calendar.getInstance();
        // Local midnight of the picked day.
        calendar.clear();
        // Calendar months start at 0, so the LocalDate month is reduced by one.
        calendar.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());

        selectedDate = calendar.getTime();
        // Reloads the lists, row totals and top bar for the new day.
        generateMealData(selectedDate);
    }
}
