/*
 * Lets the user choose one of six fixed health-coach programs and submit the choice once. onCreate
 * builds the list and then reads Globals.profile. With no program stored and a score above zero,
 * the screen is editable. With a stored program, it is read-only with that entry highlighted. In
 * any other case no listener is attached and nothing is selected. A server suggestion is fetched
 * alongside. Submitting from the menu posts the chosen id, then records it in shared preferences,
 * Globals.profile and the database before a thank-you dialog appears.
 */
package com.peltatra.edelweiss;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.peltatra.edelweiss.adapters.AdapterIntervention;
import com.peltatra.edelweiss.models.Intervention;
import com.peltatra.edelweiss.models.ItemSelectedListener;
import com.peltatra.edelweiss.network.RetrofitInterfaceService;
import com.peltatra.edelweiss.utils.RetrofitManager;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InterventionActivity extends CommonActivity implements ItemSelectedListener {
    private RecyclerView recyclerViewIntervention;
    private TextView tvSelectedIntervention;
    private AdapterIntervention adapterIntervention;
    private RetrofitInterfaceService retrofitInterfaceService;
    private ArrayList<Intervention> interventions;

    /**
     * -1 means nothing chosen. Real ids run from 1 to 6, which is why the menu handler tests for a
     * value above zero.
     */
    private int selectedInterventionId = -1;
    private boolean isInEditMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_intervention);
        setMaterialDesign();
        setMatBack();
        setTitleForNavigation("Health Coach Program");

        interventions = new ArrayList<>();
        retrofitInterfaceService = RetrofitManager.getInstance().getRetrofitInterfaceService();

        recyclerViewIntervention = (RecyclerView) findViewById(R.id.recyclerViewIntervention);
        tvSelectedIntervention = (TextView) findViewById(R.id.tvSelectedIntervention);
        recyclerViewIntervention.setLayoutManager(new LinearLayoutManager(this));
        // getInterventionList appends to the interventions field and returns that same list. It
        // must run only once, since a second call would add six more entries. onItemSelected later
        // changes the selected flags on these same objects before asking the adapter to redraw.
        adapterIntervention = new AdapterIntervention(getInterventionList(), this);

        // if score greater than zero and no intervention has been already submitted
        if (Globals.profile.getIntervention() == 0 && Globals.profile.getTotalScore() > 0) {
            // The listener is attached only in this branch, so in the other cases taps cannot
            // change the selection.
            isInEditMode = true;
            adapterIntervention.setItemSelectedListener(this);
        } else if (Globals.profile.getIntervention() > 0){ // already submitted
            isInEditMode = false;
            selectedInterventionId = Globals.profile.getIntervention();
            // The list position is the id minus one: a stored program 3 gives index 2, the water
            // entry. A stored id above 6 matches no position, so nothing is highlighted and
            // selectedInterventionId keeps the stored value.
            onItemSelected(selectedInterventionId-1);
        }

        // The suggestion request starts before the adapter is attached, and the two do not depend
        // on each other.
        showInterventionSuggestion();
        recyclerViewIntervention.setAdapter(adapterIntervention);
    }

    /**
     * Builds the six entries with ids 1 to 6 in list order. Both onCreate and onItemSelected rely
     * on this, because they treat position and id as id minus one.
     */
    private ArrayList<Intervention> getInterventionList() {
        Intervention intervention = new Intervention();
        intervention.setId(1);
        intervention.setImageDrawableId(R.drawable.applei);
        intervention.setTitle(getStringFromResource(R.string.intervention_diet));
        intervention.setDescription(getStringFromResource(R.string.intervention_diet_description));
        interventions.add(intervention);

        Intervention intervention1 = new Intervention();
        intervention1.setId(2);
        intervention1.setImageDrawableId(R.drawable.sleepi);
        intervention1.setTitle(getStringFromResource(R.string.intervention_sleep));
        intervention1.setDescription(getStringFromResource(R.string.intervention_sleep_description));
        interventions.add(intervention1);

        Intervention intervention2 = new Intervention();
        intervention2.setId(3);
        intervention2.setImageDrawableId(R.drawable.wateri);
        intervention2.setTitle(getStringFromResource(R.string.intervention_water));
        intervention2.setDescription(getStringFromResource(R.string.intervention_water_description));
        interventions.add(intervention2);

        Intervention intervention3 = new Intervention();
        intervention3.setId(4);
        intervention3.setImageDrawableId(R.drawable.stress);
        intervention3.setTitle(getStringFromResource(R.string.intervention_stress));
        intervention3.setDescription(getStringFromResource(R.string.intervention_stress_description));
        interventions.add(intervention3);

        Intervention intervention4 = new Intervention();
        intervention4.setId(5);
        intervention4.setImageDrawableId(R.drawable.activity);
        intervention4.setTitle(getStringFromResource(R.string.intervention_activity));
        intervention4.setDescription(getStringFromResource(R.string.intervention_activity_description));
        interventions.add(intervention4);

        Intervention intervention5 = new Intervention();
        intervention5.setId(6);
        intervention5.setImageDrawableId(R.drawable.quit_addiction);
        intervention5.setTitle(getStringFromResource(R.string.intervention_addictions));
        intervention5.setDescription(getStringFromResource(R.string.intervention_addictions_description));
        interventions.add(intervention5);

        return interventions;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_questionnaire, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In edit mode any menu item submits, once a program has been chosen.
        if (isInEditMode && selectedInterventionId > 0) {
            submitIntervention();
        }
        // super still runs for every item, submitted or not.
        return super.onOptionsItemSelected(item);
    }

    private void submitIntervention() {
        // The CRN here comes from the database profile, while the suggestion request uses
        // Globals.profile.
        Call<ResponseBody> responseCall = retrofitInterfaceService
                .postIntervention(
                        selectedInterventionId,
                        String.valueOf(ApplicationEx.getInstance().getDatabaseHelper().getUserProfile().getCrnID()));
        showProgressDialog("Saving...");
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    // On success the choice is saved to shared preferences, then to
                    // Globals.profile, then to the database, so later screens reading any of these
                    // see the submitted program.
                    SharedPreferenceManager.getInstance(InterventionActivity.this)
                            .setInterventionAnswered(true, selectedInterventionId);

                    Globals.profile.setIntervention(selectedInterventionId);
                    ApplicationEx.getInstance().getDatabaseHelper().upsertProfile(Globals.profile);

                    hideProgressDialog();
                    showThankingDialog();
                } else {
                    hideProgressDialog();
                    showMsg("Failed to submit");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgressDialog();
                showMsg("Failed to submit");
            }
        });
    }

    private void showInterventionSuggestion() {
        // The loading text stays up if the reply is not 200 or cannot be parsed. Only a transport
        // failure replaces it with the error text.
        tvSelectedIntervention.setText(R.string.intervention_loading_message);
        retrofitInterfaceService.getInterventionSuggestion(String.valueOf(((Globals.profile.getCrnID()))))
                .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200 && response.body() != null) {
                    try {
                        // The body stream can be read only once, so it is turned into a string
                        // before parsing. A missing "Message" key throws JSONException and leaves
                        // the loading text.
                        String jsonString = response.body().string();
                        JSONObject messageObject = new JSONObject(jsonString);
                        tvSelectedIntervention.setText(messageObject.getString("Message"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                tvSelectedIntervention.setText(R.string.intervention_error_message);
            }
        });
    }

    private void showThankingDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getStringFromResource(R.string.intervention_thanking));
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                allowFinish();
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Finds a title by a linear scan over the ids and returns an empty string when no entry has
     * the given id.
     */
    private String getSelectedIntervention(int id) {
        for (Intervention intervention : interventions) {
            if (intervention.getId() == id)
                return intervention.getTitle();
        }
        return "";
    }

    private String getStringFromResource(@StringRes int id) {
        return getResources().getString(id);
    }


    @Override
    public void onItemSelected(int index) {
        for (int i = 0; i < interventions.size(); i++) {
            Intervention intervention = interventions.get(i);
            intervention.setSelected(i == index);

            if (i == index) {
                selectedInterventionId = interventions.get(i).getId();
            }
        }

        adapterIntervention.notifyDataSetChanged();
    }
}
