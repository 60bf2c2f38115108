/*
 * Shows a grid of health-record category tiles and a search list that swaps in over the grid while
 * the user types. onViewCreated builds the tile widgets and then wires the grid and the search
 * list to them and to every stored record from the database. Tapping a tile opens the listing
 * screen for the chosen family member; a successful result raises that category's tile count and
 * redraws the grid. The member picked from the options menu is kept in the fragment and in Globals
 * and is sent along when a listing screen is opened.
 */
package com.peltatra.edelweiss.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.peltatra.edelweiss.AddEhrActivity;
import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.EHRListingActivity;
import com.peltatra.edelweiss.Globals;
import com.peltatra.edelweiss.MainActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.adapters.AdapterEhr;
import com.peltatra.edelweiss.adapters.AdapterEhrGrid;
import com.peltatra.edelweiss.models.Ehr;
import com.peltatra.edelweiss.models.EhrCategory;
import com.peltatra.edelweiss.models.FamilyMember;
import com.peltatra.edelweiss.viewmodels.DashboardWidget;

import java.util.ArrayList;
import java.util.List;

public class EhrFragment extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * Single shared instance handed out by getInstance, created on first request.
     */
    private static EhrFragment mInstance = null;
    private GridView gridViewEhrCategory;
    /**
     * Records currently shown by the search list; the AdapterEhr is built over this list and is
     * notified after each change made to it.
     */
    private List<Ehr> ehrList;
    /**
     * Full set of records loaded once in attachUI; every search filters from this copy so earlier
     * filters never shrink later results.
     */
    private List<Ehr> ehrListClone;
    private AdapterEhr adapterEhr;
    private AdapterEhrGrid adapterEhrGrid;
    private RecyclerView ehrSearchRecyclerView;
    /**
     * Stays null until a member is picked, in which case listings are opened with member id 0.
     */
    private FamilyMember selectedMember = null;
    private List<DashboardWidget> items;
    /**
     * Each tile is kept in its own field so onActivityResult can raise the count of the tile
     * matching a returned category.
     */
    private DashboardWidget labDashboardWidget;
    private DashboardWidget ctScanDashboardWidget;
    private DashboardWidget xrayDashboardWidget;
    private DashboardWidget medicalDashboardWidget;
    private DashboardWidget ecgDashboardWidget;
    private DashboardWidget dietDashboardWidget;
    private DashboardWidget mriScanDashboardWidget;
    private DashboardWidget petScanDashboardWidget;
    private DashboardWidget insuranceDashboardWidget;
    private DashboardWidget doctorDashboardWidget;
    private DashboardWidget othersDashboardWidget;


    public EhrFragment() {
        // Required empty public constructor
    }

    /**
     * Synchronized so two threads asking at once cannot each create their own fragment.
     */
    public static synchronized EhrFragment getInstance() {
        if (mInstance == null) {
            mInstance = new EhrFragment();
        }
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed so the host calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ehr, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Widgets must exist first because attachUI hands the items list to the grid adapter.
        generateWidgets();
        attachUI();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_ehr, menu);

        final MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setIconifiedByDefault(true);
        searchView.setQueryHint("Search");
        // This fragment receives every query change, which drives the grid/list swap in
        // onQueryTextChange.
        searchView.setOnQueryTextListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_family_member) {
            showFamilyMembers();
        }
        // Returns true for every item, including ones this method does not act on.
        return true;
    }

    /**
     * Opens the member picker as a styled dialog; on selection it stores the member, updates the
     * shared id and toolbar subtitle, then closes itself.
     */
    private void showFamilyMembers() {
        final FamilyMemberFragment familyMemberFragment = new FamilyMemberFragment();
        familyMemberFragment.setStyle(0, R.style.CustomDialog);
        familyMemberFragment.setOnMemberSelectedListener(new FamilyMemberFragment.OnMemberSelectedListener() {
            @Override
            public void onMemberSelected(FamilyMember familyMember) {
                selectedMember = familyMember;
                Globals.familyMemberId = selectedMember.getId();
                ((MainActivity) getActivity()).setSubTitleForNavigation(selectedMember.getName());
                familyMemberFragment.dismiss();
            }
        });
        familyMemberFragment.show(getActivity().getFragmentManager(), "select_member");
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView; filtering happens as text
        // changes instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query brings the grid back and hides the list, leaving ehrList as the last
        // filter result.
        if (TextUtils.isEmpty(newText)) {
            gridViewEhrCategory.setVisibility(View.VISIBLE);
            ehrSearchRecyclerView.setVisibility(View.GONE);
            return false;
        } else {
            gridViewEhrCategory.setVisibility(View.GONE);
            ehrSearchRecyclerView.setVisibility(View.VISIBLE);
            // Emptying the list and notifying first keeps the adapter in step before the per-item
            // inserts below.
            ehrList.clear();
            adapterEhr.notifyDataSetChanged();
            for (Ehr ehr : ehrListClone) {
                // The searched field depends on record type: Prescriptions match on reason, Diet
                // on doctor name, all others on test name; for example "ct" matches a test named
                // "CT Scan" because both sides are lowercased before the substring check.
                String filterVal = ((ehr.getRecordType() == EhrCategory.Prescriptions.ordinal()) ?
                        ehr.getReason() : ((ehr.getRecordType() == EhrCategory.Diet.ordinal()) ? ehr.getDoctorName() : ehr.getTestName()));
                if (filterVal.toLowerCase().contains(newText.toLowerCase())) {
                    ehrList.add(ehr);
                    // Each match is appended at the end, so its index is size minus one at that
                    // moment.
                    adapterEhr.notifyItemInserted((ehrList.size() - 1));
                }
            }
            return true;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the tile list in display order; the order of adds decides grid positions, not the
     * field declaration order.
     */
    private void generateWidgets() {
        items = new ArrayList<DashboardWidget>();
        labDashboardWidget = new DashboardWidget();
        medicalDashboardWidget = new DashboardWidget();
        ctScanDashboardWidget = new DashboardWidget();
        xrayDashboardWidget = new DashboardWidget();
        ecgDashboardWidget = new DashboardWidget();
        dietDashboardWidget = new DashboardWidget();
        mriScanDashboardWidget = new DashboardWidget();
        petScanDashboardWidget = new DashboardWidget();
        insuranceDashboardWidget = new DashboardWidget();
        doctorDashboardWidget = new DashboardWidget();
        othersDashboardWidget = new DashboardWidget();

        labDashboardWidget.setTitle("Pathology");
        labDashboardWidget.setIcon(R.drawable.ic_medical);
        ctScanDashboardWidget.setTitle("CT Scan");
        ctScanDashboardWidget.setIcon(R.drawable.ic_ct_scan);
        xrayDashboardWidget.setTitle("X Ray");
        xrayDashboardWidget.setIcon(R.drawable.ic_x_ray);
        medicalDashboardWidget.setTitle("Prescriptions");
        medicalDashboardWidget.setIcon(R.drawable.ic_prescription);
        dietDashboardWidget.setTitle("Diet");
        dietDashboardWidget.setIcon(R.drawable.ic_food);
        ecgDashboardWidget.setTitle("ECG");
        ecgDashboardWidget.setIcon(R.drawable.ic_pulse3);
        // Only the ECG tile is seeded with a stored row count; the other tiles start from whatever
        // DashboardWidget holds until results arrive.
        ecgDashboardWidget.setPercentage(ApplicationEx.getInstance().getDatabaseHelper()
                .getEhrRowQueryCount(EhrCategory.ECG.ordinal()));
        mriScanDashboardWidget.setTitle("MRI Scan");
        mriScanDashboardWidget.setIcon(R.drawable.ic_magnetic_resonance_imaging);
        petScanDashboardWidget.setTitle("PET Scan");
        petScanDashboardWidget.setIcon(R.drawable.ic_pet_scan);
        insuranceDashboardWidget.setTitle("Insurance");
        insuranceDashboardWidget.setIcon(R.drawable.ic_health_insurance);
        doctorDashboardWidget.setTitle("Recommendation");
        doctorDashboardWidget.setIcon(R.drawable.ic_doctor);
        othersDashboardWidget.setTitle("Others");
        othersDashboardWidget.setIcon(R.drawable.ic_medical_kit);

        items.add(labDashboardWidget);
        items.add(ctScanDashboardWidget);
        items.add(xrayDashboardWidget);
        items.add(medicalDashboardWidget);
        items.add(mriScanDashboardWidget);
        items.add(petScanDashboardWidget);
        items.add(dietDashboardWidget);
        items.add(insuranceDashboardWidget);
        items.add(othersDashboardWidget);
        items.add(doctorDashboardWidget);
        items.add(ecgDashboardWidget);
    }

    @Override
    public void onAttach(Context context) {
        // The host must be attached before getActivity can be cast to apply the toolbar and status
        // bar colours.
        super.onAttach(context);
        ((CommonActivity) getActivity()).setToolbarColor(R.color.colorPrimary);
        ((CommonActivity) getActivity()).setToolbarTextColor(R.color.White);
        ((CommonActivity) getActivity()).setStatusBarColor(R.color.colorPrimaryDark, false);
    }

    /**
     * Views are looked up through the host activity rather than the fragment's own view.
     */
    private void attachUI() {
        ((MainActivity) getActivity()).setSubTitleForNavigation("Self");
        adapterEhrGrid = new AdapterEhrGrid(getActivity(), items);
        gridViewEhrCategory = (GridView) getActivity().findViewById(R.id.grid_view_ehr);
        gridViewEhrCategory.setAdapter(adapterEhrGrid);
        gridViewEhrCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map to categories shifted by one
                EhrCategory category = EhrCategory.values()[position + 1];
                // For example, tapping the first tile (position 0) opens the category whose
                // ordinal is 1.
                openRequiredScreen(category.ordinal());

            }
        });
        ehrSearchRecyclerView = (RecyclerView) getActivity().findViewById(R.id.ehr_search_recycler_view);
        ehrListClone = new ArrayList<Ehr>();
        // This list backs the search adapter; the clone below keeps the full set for later
        // filtering.
        ehrList = ApplicationEx.getInstance().getDatabaseHelper().getAllEhrData();
        ehrListClone.addAll(ehrList);
        adapterEhr = new AdapterEhr(getActivity(), ehrList);
        // The list size changes with every query, so a fixed size is not assumed.
        ehrSearchRecyclerView.setHasFixedSize(false);
        ehrSearchRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ehrSearchRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ehrSearchRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        ehrSearchRecyclerView.setAdapter(adapterEhr);
    }

    /**
     * Forwards to the listing screen with the category ordinal passed through as the position
     * extra.
     */
    private void openRequiredScreen(int position) {
        openListingActivity(position);
    }

    private void openListingActivity(int position) {
        Intent intent = new Intent(getActivity(), EHRListingActivity.class);
        // Sends 0 as the member id when no member has been selected.
        intent.putExtra("member_id", (selectedMember == null) ? 0 : selectedMember.getId());
        intent.putExtra("position", position);
        // Listing and creation screens share request code 1009, so onActivityResult handles both
        // the same way.
        startActivityForResult(intent, 1009);
    }

    private void openCreationActivity(int position) {
        Intent intent = new Intent(getActivity(), AddEhrActivity.class);
        intent.putExtra("position", position);
        startActivityForResult(intent, 1009);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for request 1009 are handled; the returned position is read as a
        // category ordinal.
        if (resultCode == Activity.RESULT_OK && requestCode == 1009) {
            int position = data.getIntExtra("position", -1);
            EhrCategory category = EhrCategory.values()[position];
            switch (category) {
                // Each listed category raises its own tile by one; a category without a case here
                // leaves every tile unchanged but still triggers the redraw and message below.
                case Pathology:
                    labDashboardWidget.setPercentage(labDashboardWidget.getPercentage() + 1);
                    break;
                case Prescriptions:
                    medicalDashboardWidget.setPercentage(medicalDashboardWidget.getPercentage() + 1);
                    break;
                // Scan results are counted on the CT Scan tile.
                case Scan:
                    ctScanDashboardWidget.setPercentage(ctScanDashboardWidget.getPercentage() + 1);
                    break;
                case XRay:
                    xrayDashboardWidget.setPercentage(xrayDashboardWidget.getPercentage() + 1);
                    break;
                case ECG:
                    ecgDashboardWidget.setPercentage(ecgDashboardWidget.getPercentage() + 1);
                    break;
                case Diet:
                    dietDashboardWidget.setPercentage(dietDashboardWidget.getPercentage() + 1);
                    break;
            }
            adapterEhrGrid.notifyDataSetChanged();
            // Notifying the adapter and invalidating the views together make the grid redraw the
            // changed count.
            gridViewEhrCategory.invalidateViews();
            ((CommonActivity) getActivity()).showMsg(getResources().getString(R.string.add_ehr));

        }
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard left open by the search field when the fragment leaves the
        // screen.
        super.onPause();
        ((CommonActivity) getActivity()).hideKeypad();
    }

    @Override
    public void onDestroyView() {
        // Clears the subtitle set in attachUI or by member selection so it does not linger on
        // other screens.
        super.onDestroyView();
        ((MainActivity) getActivity()).setSubTitleForNavigation("");
    }
}
