package com.peltatra.edelweiss;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.peltatra.edelweiss.adapters.AdapterSearch;
import com.peltatra.edelweiss.models.ActivityDetails;
import com.peltatra.edelweiss.models.Cardio;
import com.peltatra.edelweiss.models.Exercise;
import com.peltatra.edelweiss.models.Food;
import com.peltatra.edelweiss.models.Model;
import com.peltatra.edelweiss.models.Strength;

import java.util.ArrayList;
import java.util.List;

/**
 * Searchable list of the local catalogue. With a "mealType" extra it lists foods, with an
 * "exercise" extra cardio (1) or strength (0) exercises, and with neither the jump-start
 * activities. A tap is handled by AdapterSearch, which opens the matching screen and finishes this
 * one.
 */
public class SearchActivity extends CommonActivity implements SearchView.OnQueryTextListener {

    /**
     * Meal type of the current food search, read by AdapterSearch when a food is picked.
     */
    public static int mealType;

    private RecyclerView recyclerViewSearch;
    private AdapterSearch adapterSearch;
    /**
     * Shown rows; the adapter holds this same list, so it is filtered in place.
     */
    private List<Model> searchList = new ArrayList<>();
    /**
     * Every row of the catalogue, the source of each filter.
     */
    private List<Model> searchListClone = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_search);
        setMaterialDesign();
        setMatBack();
        attachUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);

        // There is no voice search here.
        MenuItem item = menu.findItem(R.id.mic);
        item.setVisible(false);

        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(this);
        return true;
    }

    private void attachUI() {
        recyclerViewSearch = (RecyclerView) findViewById(R.id.recycler_view_search);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerViewSearch.setLayoutManager(manager);
        recyclerViewSearch.addItemDecoration(new DividerItemDecoration(recyclerViewSearch.getContext(), manager.getOrientation()));

        DatabaseHelper databaseHelper = ApplicationEx.getInstance().getDatabaseHelper();
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("mealType")) {
            mealType = extras.getInt("mealType");
            setTitleForNavigation("Food");
            for (Food food : databaseHelper.getAllFoods()) {
                searchListClone.add(newModel(food.getFoodName(), food));
            }
        } else if (extras != null && extras.containsKey("exercise")) {
            if (extras.getInt("exercise") == Exercise.Cardio.ordinal()) {
                setTitleForNavigation("Cardio");
                for (Cardio cardio : databaseHelper.getAllCardios()) {
                    searchListClone.add(newModel(cardio.getExerciseName(), cardio));
                }
            } else {
                setTitleForNavigation("Strength");
                for (Strength strength : databaseHelper.getAllStrengths()) {
                    searchListClone.add(newModel(strength.getExerciseName(), strength));
                }
            }
        } else {
            setTitleForNavigation("Jump Start");
            for (ActivityDetails activityDetails : databaseHelper.getAllActivities()) {
                searchListClone.add(newModel(activityDetails.getExerciseName(), activityDetails));
            }
        }

        searchList.addAll(searchListClone);
        // The adapter must get this activity as its context: it finishes it after a pick.
        adapterSearch = new AdapterSearch(this, searchList);
        recyclerViewSearch.setAdapter(adapterSearch);
    }

    private Model newModel(String name, Object tag) {
        Model model = new Model();
        model.setName(name);
        model.setTag(tag);
        return model;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Case-insensitive substring match on the name, rebuilt from the full list each time.
        searchList.clear();
        for (Model model : searchListClone) {
            if (TextUtils.isEmpty(newText) || model.getName().toLowerCase().contains(newText.toLowerCase())) {
                searchList.add(model);
            }
        }
        adapterSearch.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The list is already filtered as the text changes.
        return false;
    }
}
