/*
 * Shows health records of one category, optionally for a family member, fetched from the server
 * with Retrofit, and filters them by test name as the user types in the search view. The category
 * index arrives in the position extra and sets both the title from EhrCategory and the records
 * requested; the floating button passes the same index to AddEhrActivity. Records are fetched
 * again on each resume, so the list reflects additions made on that screen. ehrList is handed to
 * the adapter and rewritten by filtering, while ehrListClone keeps the full fetched set to filter
 * from.
 */
package com.peltatra.edelweiss;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltatra.edelweiss.adapters.AdapterEhr;
import com.peltatra.edelweiss.models.Ehr;
import com.peltatra.edelweiss.models.EhrCategory;
import com.peltatra.edelweiss.network.RetrofitInterfaceService;
import com.peltatra.edelweiss.utils.RetrofitManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EHRListingActivity extends CommonActivity implements SearchView.OnQueryTextListener {

    private RecyclerView recyclerviewEhr;
    private LinearLayoutManager manager;
    private FloatingActionButton fab;
    private RetrofitInterfaceService retrofitInterfaceService;
    private List<Ehr> ehrList;
    private AdapterEhr adapterEhr;
    private TextView textViewEmptyRecord;
    private ProgressBar progressBar;
    private int ehrType;
    private MenuItem searchMenuItem;
    /**
     * Sent as member_id with the request; defaults to 0 when the intent has no member_id extra.
     */
    private int familyMemberId = 0;
    private SearchView searchView;
    /**
     * Full copy of the last fetched records; filtering reads from it and never changes it, so
     * clearing the query restores all rows.
     */
    private List<Ehr> ehrListClone;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(EHRListingActivity.this, AddEhrActivity.class);
            intent.putExtra("position", ehrType);
            // Request code 1011 is not checked in this class; the list is refreshed by the fetch
            // in onResume instead.
            startActivityForResult(intent, 1011);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_ehrlisting);
        retrofitInterfaceService = RetrofitManager.getInstance().getRetrofitInterfaceService();
        setMaterialDesign();
        setMatBack();
        attachUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);
        searchMenuItem = menu.findItem(R.id.search);

        MenuItem item = menu.findItem(R.id.mic);
        // The search menu's mic item is hidden on this screen.
        item.setVisible(false);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(this);
        return true;
    }

    private void attachUI() {
        if (getIntent().hasExtra("position")) {
            // Without a position extra, ehrType stays 0, the first EhrCategory.
            ehrType = getIntent().getExtras().getInt("position", -1);
        }
        familyMemberId = getIntent().getIntExtra("member_id", 0);
        setTitle(EhrCategory.values()[ehrType].name());
        recyclerviewEhr = (RecyclerView) findViewById(R.id.recycler_view_ehr);
        manager = new LinearLayoutManager(this);
        recyclerviewEhr.setLayoutManager(manager);
        recyclerviewEhr.setHasFixedSize(false);
        recyclerviewEhr.addItemDecoration(new DividerItemDecoration(recyclerviewEhr.getContext(), manager.getOrientation()));
        textViewEmptyRecord = (TextView) findViewById(R.id.textview_empty_ehr);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        fab = (FloatingActionButton) findViewById(R.id.fab_open_category);
        fab.setOnClickListener(clickListener);
        fetchDataFromServer();
    }

    private void fetchDataFromServer() {
        ehrList = new ArrayList<>();
        ehrListClone = new ArrayList<>();
        // The query sends the stored profile's getCrnID value as a string, plus the category index
        // and member id; the list stays hidden and the progress bar shown until a callback
        // arrives.
        Call<List<Ehr>> call = retrofitInterfaceService.getEhrRecords(String.valueOf(ApplicationEx.getInstance().getDatabaseHelper().getUserProfile().getCrnID()), ehrType, familyMemberId);
        recyclerviewEhr.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<List<Ehr>>() {
            @Override
            public void onResponse(Call<List<Ehr>> call, Response<List<Ehr>> response) {
                // Only status 200 counts as success; any other code, such as 404 or 500, leaves
                // the list hidden and shows a generic error.
                if (response.code() == 200) {
                    progressBar.setVisibility(View.GONE);
                    textViewEmptyRecord.setVisibility(View.GONE);
                    recyclerviewEhr.setVisibility(View.VISIBLE);
                    ehrList = response.body();

                    // A null or empty body shows the empty-record text instead of the list.
                    if (ehrList != null && ehrList.size() > 0) {
                        progressBar.setVisibility(View.GONE);
                        // The fetch of onCreate and the one of onResume may both answer into the same clone.
                        ehrListClone.clear();
                        ehrListClone.addAll(ehrList);
                        // A new adapter is built on each successful fetch, wrapping the fetched
                        // list that filtering later edits.
                        adapterEhr = new AdapterEhr(EHRListingActivity.this, ehrList);
                        recyclerviewEhr.setAdapter(adapterEhr);
                    } else {
                        showNoRecords();
                    }

                } else {
                    progressBar.setVisibility(View.GONE);
                    showMsg("Some error occurred.");
                }
            }

            @Override
            public void onFailure(Call<List<Ehr>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                showMsg("No Internet Connection. Please try later.");
            }
        });
    }

    private void showNoRecords() {
        progressBar.setVisibility(View.GONE);
        recyclerviewEhr.setVisibility(View.GONE);
        textViewEmptyRecord.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        // Fetching on every resume picks up records added on AddEhrActivity when the user returns.
        fetchDataFromServer();
        super.onResume();
    }

    /**
     * Restores the full set by clearing ehrList and refilling it from ehrListClone, notifying the
     * adapter after each step.
     */
    private void refreshData() {
        ehrList.clear();
        adapterEhr.notifyDataSetChanged();
        ehrList.addAll(ehrListClone);
        adapterEhr.notifyDataSetChanged();
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // nothing to filter until records have been loaded
        if (adapterEhr == null) {
            return true;
        }
        // An empty query restores every record; any other text rebuilds ehrList from the clone.
        if (TextUtils.isEmpty(newText)) {
            refreshData();
            return true;
        } else {
            ehrList.clear();
            adapterEhr.notifyDataSetChanged();
            for (Ehr suggestionModel : ehrListClone) {
                // Matching is a case-insensitive substring test on the test name: the query hb
                // keeps HbA1c because hba1c contains hb.
                if (suggestionModel.getTestName().toLowerCase().contains(newText.toLowerCase())) {
                    ehrList.add(suggestionModel);
                    // Each match is announced as inserted at the new last index, for example index
                    // 0 for the first match.
                    adapterEhr.notifyItemInserted(ehrList.size() - 1);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; filtering already
        // happens on each change.
        return false;
    }
}
