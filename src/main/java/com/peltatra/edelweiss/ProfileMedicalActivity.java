/*
 * Lets the user view and edit a health profile: body measures, blood group, activity level, lab
 * readings and condition switches. onCreate loads the stored profile into Globals.profile when the
 * database has one, binds the views, collapses the detail sections and fills the form from that
 * profile. Switch changes are written into profileMedical as they happen, while text fields and
 * spinners are copied into it only by getValues. Saving checks height, weight and waist, writes
 * the record to the local database, reloads Globals.profile, then posts it to the server and calls
 * allowFinish only on an HTTP 200 reply.
 */
package com.peltatra.edelweiss;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.peltatra.edelweiss.adapters.CustomSpinnerAdapter1;
import com.peltatra.edelweiss.models.ProfileMedical;
import com.peltatra.edelweiss.models.Questionnaire;
import com.peltatra.edelweiss.utils.InternetUtils;
import com.peltatra.edelweiss.utils.RetrofitManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileMedicalActivity extends CommonActivity implements CompoundButton.OnCheckedChangeListener {

    private Spinner spinnerActivityLevel, spinnerBloodGroup;

    /**
     * Icons for the activity-level spinner, matched by index to the four labels built in
     * setSpinnerActivity, so both lists must keep the same length and order.
     */
    private Integer[] imageArray = {
            R.drawable.ic_local_hotel_black_24dp,
            R.drawable.ic_airline_seat_recline_extra_black_24dp,
            R.drawable.ic_directions_walk_black_24dp,
            R.drawable.ic_directions_run_black_24dp,
    };

    private Spinner spinnerHeightUnits;
    private TextInputEditText editTextWeight, editTextHeight, editTextHeightInches, editTextWaist;
    private TextInputEditText edittextSystolic, edittextDiastolic, edittextFasting, edittextNonfasting, edittextChol, edittextTriglyceride,
            edittextHdl,
            edittextLdl,
            edittextT3,
            edittextT4,
            edittextTsh,
            edittextLefteye,
            edittextRighteye,
            edittext3Am,
            edittextBsf,
            edittextPp,
            edittextBl,
            edittextAl,
            edittextBd,
            edittextAd,
            edittextLipidLdl,
            edittextLipidHdl,
            editTextOccupation;
    private SwitchCompat switchBloodPressure, switchDiabetes, switchCholesterol, switchThyroid, switchEyesight, switchAllergy, switchSmoke, switchDrink,
            switchSugar, switchLipid, switchAsthama, switchTobacco;
    private LinearLayout linearLayoutBloodPressure, linearLayoutDiabetes, linearLayoutCholesterol, linearLayoutThyroid, linearLayoutEyesight,
            linearLayoutLipid, linearLayoutSugar;
    private TextView textViewFt, textViewIn;
    /**
     * Set when the launching intent carries a "first_login" extra; onBackPressed then refuses to
     * leave the screen.
     */
    private boolean isFirstLogin = false;

    /**
     * Record that is sent on save. The switch listener fills its condition flags and getValues
     * fills everything else, so it only holds a flag for a switch whose state changed while this
     * screen was open.
     */
    private ProfileMedical profileMedical;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_medical_profile);
        // Only the presence of the key counts, so an extra such as "first_login" = false still
        // marks a first login.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("first_login")) {
            isFirstLogin = true;
        }
        setMaterialDesign();
        setTitleForNavigation("Health Tracker");
        // Views are bound only after the layout is set, because initViews looks them up with
        // findViewById.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            // Nothing is read or sent unless height, weight and waist pass isValid, which also
            // shows the error on the failing field.
            if (isValid()) {
                getValues();
                // submitProfileData calls getValues again itself, so the fields are read once more
                // just before saving.
                submitProfileData();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        // Globals.profile is refreshed from the database when a stored profile exists; setUIFields
        // below reads from it to fill the form.
        if (ApplicationEx.getInstance().getDatabaseHelper().isProfilePresent()) {
            Globals.profile = ApplicationEx.getInstance().getDatabaseHelper().getUserProfile();
        }
        // A fresh record is created on every screen start, so values from an earlier save are not
        // carried over except through the form itself.
        profileMedical = new ProfileMedical();
        editTextWeight = (TextInputEditText) findViewById(R.id.text_input_edittext_weight);
        editTextHeight = (TextInputEditText) findViewById(R.id.text_input_edittext_height);
        editTextWaist = (TextInputEditText) findViewById(R.id.text_input_edittext_waist);
        editTextHeightInches = (TextInputEditText) findViewById(R.id.text_input_edittext_inches);
        textViewFt = (TextView) findViewById(R.id.tv_ft);
        textViewIn = (TextView) findViewById(R.id.tv_in);
        spinnerActivityLevel = (Spinner) findViewById(R.id.spinner_activity_level);
        spinnerHeightUnits = (Spinner) findViewById(R.id.height_units);
        spinnerBloodGroup = (Spinner) findViewById(R.id.spinner_blood_group);
        //setting keyboard cursor
        editTextWeight.setSelection(editTextWeight.getText().length());
        switchBloodPressure = (SwitchCompat) findViewById(R.id.switch_blood_pressure);
        switchDiabetes = (SwitchCompat) findViewById(R.id.switch_diabeties);
        switchCholesterol = (SwitchCompat) findViewById(R.id.switch_cholestrol);
        switchThyroid = (SwitchCompat) findViewById(R.id.switch_thyroid);
        switchEyesight = (SwitchCompat) findViewById(R.id.switch_eyesight);
        switchAllergy = (SwitchCompat) findViewById(R.id.switch_allergy);
        switchSmoke = (SwitchCompat) findViewById(R.id.switch_smoke);
        switchDrink = (SwitchCompat) findViewById(R.id.switch_drink);
        switchAsthama = (SwitchCompat) findViewById(R.id.switch_asthama);
        switchTobacco = (SwitchCompat) findViewById(R.id.switch_tobacco);

        switchSugar = (SwitchCompat) findViewById(R.id.switch_sugar);
        switchLipid = (SwitchCompat) findViewById(R.id.switch_lipid);

        linearLayoutBloodPressure = (LinearLayout) findViewById(R.id.linear_blood_pressure);
        linearLayoutDiabetes = (LinearLayout) findViewById(R.id.linear_diabeties);
        linearLayoutCholesterol = (LinearLayout) findViewById(R.id.linear_cholestrol);
        linearLayoutThyroid = (LinearLayout) findViewById(R.id.linear_thyroid);
        linearLayoutEyesight = (LinearLayout) findViewById(R.id.linear_eyesight);

        linearLayoutSugar = (LinearLayout) findViewById(R.id.linear_sugar);
        linearLayoutLipid = (LinearLayout) findViewById(R.id.linear_lipid);


        edittextSystolic = (TextInputEditText) findViewById(R.id.text_input_edittext_systolic);
        edittextDiastolic = (TextInputEditText) findViewById(R.id.text_input_edittext_diastolic);
        edittextFasting = (TextInputEditText) findViewById(R.id.text_input_edittext_fasting);
        edittextNonfasting = (TextInputEditText) findViewById(R.id.text_input_edittext_nonfasting);
        edittextChol = (TextInputEditText) findViewById(R.id.text_input_edittext_chol);
        edittextTriglyceride = (TextInputEditText) findViewById(R.id.text_input_edittext_triglyceride);
        edittextHdl = (TextInputEditText) findViewById(R.id.text_input_edittext_hdl);
        edittextLdl = (TextInputEditText) findViewById(R.id.text_input_edittext_ldl);
        edittextT3 = (TextInputEditText) findViewById(R.id.text_input_t3);
        edittextT4 = (TextInputEditText) findViewById(R.id.text_input_edittext_t4);
        edittextTsh = (TextInputEditText) findViewById(R.id.text_input_edittext_tsh);
        edittextLefteye = (TextInputEditText) findViewById(R.id.text_input_edittext_lefteye);
        edittextRighteye = (TextInputEditText) findViewById(R.id.text_input_edittext_righteye);
        edittext3Am = (TextInputEditText) findViewById(R.id.text_input_edittext_three_am);
        edittextBsf = (TextInputEditText) findViewById(R.id.text_input_edittext_bsf);
        edittextPp = (TextInputEditText) findViewById(R.id.text_input_edittext_pp);
        edittextBl = (TextInputEditText) findViewById(R.id.text_input_edittext_bl);
        edittextAl = (TextInputEditText) findViewById(R.id.text_input_edittext_al);
        edittextBd = (TextInputEditText) findViewById(R.id.text_input_edittext_bd);
        edittextAd = (TextInputEditText) findViewById(R.id.text_input_edittext_ad);
        edittextLipidLdl = (TextInputEditText) findViewById(R.id.text_input_edittext_lipid_ldl);
        edittextLipidHdl = (TextInputEditText) findViewById(R.id.text_input_edittext_lipid_hdl);
        editTextOccupation = (TextInputEditText) findViewById(R.id.text_input_edittext_occupation);

        disableMenu(editTextWeight);
        disableMenu(editTextHeight);
        disableMenu(editTextWaist);
        disableMenu(editTextHeightInches);
        disableMenu(edittextSystolic);
        disableMenu(edittextDiastolic);
        disableMenu(edittextFasting);
        disableMenu(edittextNonfasting);
        disableMenu(edittextChol);
        disableMenu(edittextTriglyceride);
        disableMenu(edittextHdl);
        disableMenu(edittextLdl);
        disableMenu(edittextT3);
        disableMenu(edittextT4);
        disableMenu(edittextTsh);
        disableMenu(edittextLefteye);
        disableMenu(edittextRighteye);
        disableMenu(edittext3Am);
        disableMenu(edittextBsf);
        disableMenu(edittextPp);
        disableMenu(edittextBl);
        disableMenu(edittextAl);
        disableMenu(edittextBd);
        disableMenu(edittextAd);
        disableMenu(edittextLipidLdl);
        disableMenu(edittextLipidHdl);
        disableMenu(editTextOccupation);

        // The listener is attached before setUIFields runs, so when setUIFields changes a switch's
        // state the listener also fires, opening the matching section and setting the flag on
        // profileMedical.
        switchBloodPressure.setOnCheckedChangeListener(this);
        switchDiabetes.setOnCheckedChangeListener(this);
        switchCholesterol.setOnCheckedChangeListener(this);
        switchThyroid.setOnCheckedChangeListener(this);
        switchEyesight.setOnCheckedChangeListener(this);
        switchAllergy.setOnCheckedChangeListener(this);
        switchSmoke.setOnCheckedChangeListener(this);
        switchDrink.setOnCheckedChangeListener(this);
        switchSugar.setOnCheckedChangeListener(this);
        switchLipid.setOnCheckedChangeListener(this);
        switchAsthama.setOnCheckedChangeListener(this);
        switchTobacco.setOnCheckedChangeListener(this);

        // Must run before setUIFields so the sections start collapsed and only those whose switch
        // is turned on get expanded again.
        collapseViews((LinearLayout) findViewById(R.id.linaer_parent));

        // The adapter must be set before setUIFields calls setSelection on this spinner with the
        // stored level.
        setSpinnerActivity();
        // The unit listener is attached before setUIFields selects the stored unit, so the inches
        // field and its labels are shown or hidden to match.
        setSpinnerHeight();
        setUIFields();
    }

    private void setSpinnerHeight() {
        spinnerHeightUnits.setOnItemSelectedListener(heightUnitListener);
    }

    private void setSpinnerActivity() {
        ArrayList<String> listStrings = new ArrayList<>();
        // The position of each label is what gets stored as the activity level, so Inactive is 0
        // and Active is 3.
        listStrings.add("Inactive");
        listStrings.add("Sedentary");
        listStrings.add("Moderate");
        listStrings.add("Active");
        CustomSpinnerAdapter1 spinAdapter = new CustomSpinnerAdapter1(ProfileMedicalActivity.this, R.layout.spinner_item_image, listStrings, imageArray);
        spinnerActivityLevel.setAdapter(spinAdapter);
    }

    /**
     * Copies the form into profileMedical; the switches are not read here because onCheckedChanged
     * already keeps their flags current.
     */
    public void getValues() {
        // Position 1 of the unit spinner is treated as feet and inches, any other position as
        // centimetres.
        if (spinnerHeightUnits.getSelectedItemPosition() == 1) {
            // Feet and inches are joined with a dot into one string, so 5 ft 7 in gives "5.7" and
            // 5 ft 10 in gives "5.10"; only this string and the unit are set, the centimetre value
            // is left untouched.
            profileMedical.setHeightInFtIn(editTextHeight.getText().toString().trim() + "." + editTextHeightInches.getText().toString().trim());
            profileMedical.setHeightUnit(1);
        } else {
            // The parse succeeds for empty or zero input never reaching here, since isValid
            // rejects both before any save path calls this method.
            profileMedical.setHeightInCms(Double.valueOf(editTextHeight.getText().toString().trim()));
            profileMedical.setHeightUnit(0);
        }
        profileMedical.setWeightInKgs(Double.valueOf(editTextWeight.getText().toString().trim()));
        profileMedical.setWeightUnit(0);
        // Waist is stored as a whole number; any decimal part is dropped.
        profileMedical.setWaistInInches(Double.valueOf(editTextWaist.getText().toString().trim()).intValue());
        profileMedical.setWaistUnit(0);
        // Stores the spinner position (0 to 3 for the four labels) rather than the label text.
        profileMedical.setLevelOfActivity(spinnerActivityLevel.getSelectedItemPosition());
        profileMedical.setBloodGroup(spinnerBloodGroup.getSelectedItemPosition());
        profileMedical.setSystolicBP(edittextSystolic.getText().toString().trim());
        profileMedical.setDiastolic(edittextDiastolic.getText().toString().trim());
        profileMedical.setFasting(edittextFasting.getText().toString().trim());
        profileMedical.setNonfasting(edittextNonfasting.getText().toString().trim());
        profileMedical.setCholestrol(edittextChol.getText().toString().trim());
        profileMedical.setTriglyceride(edittextTriglyceride.getText().toString().trim());
        profileMedical.setCholestrolHdl(edittextHdl.getText().toString().trim());
        profileMedical.setCholestrolLdl(edittextLdl.getText().toString().trim());
        profileMedical.setT3(edittextT3.getText().toString().trim());
        profileMedical.setT4(edittextT4.getText().toString().trim());
        profileMedical.setTsh(edittextTsh.getText().toString().trim());
        profileMedical.setLeftEye(edittextLefteye.getText().toString().trim());
        profileMedical.setRightEye(edittextRighteye.getText().toString().trim());
        profileMedical.setThreeAM(edittext3Am.getText().toString().trim());
        profileMedical.setBsf(edittextBsf.getText().toString().trim());
        profileMedical.setPp(edittextPp.getText().toString().trim());
        profileMedical.setBl(edittextBl.getText().toString().trim());
        profileMedical.setAl(edittextAl.getText().toString().trim());
        profileMedical.setBd(edittextBd.getText().toString().trim());
        profileMedical.setAd(edittextAd.getText().toString().trim());
        profileMedical.setLipidLdl(edittextLipidLdl.getText().toString().trim());
        profileMedical.setLipidHdl(edittextLipidHdl.getText().toString().trim());
        profileMedical.setOccupation(editTextOccupation.getText().toString().trim());
        // Each read stamps the record with the current time, so the stored time is that of the
        // last getValues call.
        profileMedical.setTimestamp(Calendar.getInstance().getTime());
    }

    /**
     * Fills the form from Globals.profile; it does not check that a profile was loaded.
     */
    private void setUIFields() {
        if (Globals.profile.getHeightUnit() == 1) {
            spinnerHeightUnits.setSelection(1);
            // Only the text before the first dot is kept, so a feet string of "5.0" is shown as
            // "5".
            editTextHeight.setText(Calculator.getFeet(Globals.profile.getHeightInFtIn()).split("\\.")[0]);
            editTextHeightInches.setText(Calculator.getInches(Globals.profile.getHeightInFtIn()));
        } else {
            spinnerHeightUnits.setSelection(0);
            // String.valueOf on the stored centimetres keeps the whole part only, so 172.5 is
            // shown as "172" and 170.0 as "170".
            editTextHeight.setText(String.valueOf(Globals.profile.getHeightInCms()).split("\\.")[0]);
        }
        // Weight is shown as its whole part the same way, so 70.6 becomes "70".
        editTextWeight.setText(String.valueOf(Globals.profile.getWeightInKgs()).split("\\.")[0]);
        editTextWaist.setText("" + Globals.profile.getWaistInInches());
        spinnerActivityLevel.setSelection(Globals.profile.getLevelOfActivity());
        spinnerBloodGroup.setSelection(Globals.profile.getBloodGroup());
        edittextSystolic.setText(Globals.profile.getSystolicBP());
        edittextDiastolic.setText(Globals.profile.getDiastolic());
        edittextFasting.setText(Globals.profile.getFasting());
        edittextNonfasting.setText(Globals.profile.getNonfasting());
        edittextChol.setText(Globals.profile.getCholestrol());
        edittextTriglyceride.setText(Globals.profile.getTriglyceride());
        edittextHdl.setText(Globals.profile.getCholestrolHdl());
        edittextLdl.setText(Globals.profile.getCholestrolLdl());
        edittextT3.setText(Globals.profile.getT3());
        edittextT4.setText(Globals.profile.getT4());
        edittextTsh.setText(Globals.profile.getTsh());
        edittextLefteye.setText(Globals.profile.getLeftEye());
        edittextRighteye.setText(Globals.profile.getRightEye());
        edittext3Am.setText(Globals.profile.getThreeAM());
        edittextBsf.setText(Globals.profile.getBsf());
        edittextPp.setText(Globals.profile.getPp());
        edittextBl.setText(Globals.profile.getBl());
        edittextAl.setText(Globals.profile.getAl());
        edittextBd.setText(Globals.profile.getBd());
        edittextAd.setText(Globals.profile.getAd());
        edittextLipidLdl.setText(Globals.profile.getLipidLdl());
        edittextLipidHdl.setText(Globals.profile.getLipidHdl());
        editTextOccupation.setText(Globals.profile.getOccupation());
        // Switches are only ever turned on here, never off, so a switch already on in the layout
        // stays on even if the stored flag is false.
        if (Globals.profile.isBloodPressure()) {
            switchBloodPressure.setChecked(true);
        }
        if (Globals.profile.isDiabeties()) {
            switchDiabetes.setChecked(true);
        }
        if (Globals.profile.isCholestrol()) {
            switchCholesterol.setChecked(true);
        }
        if (Globals.profile.isThyroid()) {
            switchThyroid.setChecked(true);
        }
        if (Globals.profile.isAllergy()) {
            switchAllergy.setChecked(true);
        }
        if (Globals.profile.isSmoking()) {
            switchSmoke.setChecked(true);
        }
        if (Globals.profile.isDrinking()) {
            switchDrink.setChecked(true);
        }
        if (Globals.profile.isSugar()) {
            switchSugar.setChecked(true);
        }
        if (Globals.profile.isLipid()) {
            switchLipid.setChecked(true);
        }
        if (Globals.profile.hasAsthama()) {
            switchAsthama.setChecked(true);
        }
        if (Globals.profile.eatsTobacco()) {
            switchTobacco.setChecked(true);
        }
        // Eyesight is inverted: the switch is on when eyesight is not weak, matching the inverted
        // handling in onCheckedChanged.
        if (Globals.profile.isEyesightWeak()) {
            switchEyesight.setChecked(false);
        } else {
            switchEyesight.setChecked(true);
        }
    }

    public boolean isValid() {
        // Old errors on the three checked fields are cleared first so a field fixed since the last
        // attempt no longer shows its message.
        hideKeypad();
        editTextHeight.setError(null);
        editTextWaist.setError(null);
        editTextWeight.setError(null);
        // Checks stop at the first failing field, so only one error is shown at a time, in the
        // order height, weight, waist.
        if (editTextHeight.getText().toString().trim().equals("")) {
            editTextHeight.setError("Enter Height");
            return false;
        } else if (Double.valueOf(editTextHeight.getText().toString().trim()) == 0) {
            editTextHeight.setError("Invalid Height");
            return false;
        }
        if (editTextWeight.getText().toString().trim().equals("")) {
            editTextWeight.setError("Enter Weight");
            return false;
        } else if (Double.valueOf(editTextWeight.getText().toString().trim()) == 0) {
            editTextWeight.setError("Invalid Weight");
            return false;
        }
        if (editTextWaist.getText().toString().trim().equals("")) {
            editTextWaist.setError("Enter Waist");
            return false;
        } else if (Double.valueOf(editTextWaist.getText().toString().trim()) == 0) {
            editTextWaist.setError("Invalid Waist");
            return false;
        }
        return true;
    }

    public void submitProfileData() {
        // The record takes its id from the currently loaded profile before being saved.
        profileMedical.setCrnID(Globals.profile.getCrnID());
        getValues();
        // The local database is written before any network check, so the edit is kept locally even
        // when there is no connection.
        ApplicationEx.getInstance().getDatabaseHelper().updateProfileMedical(profileMedical);
        // Reloads the global profile so other screens see the values just saved.
        Globals.profile = ApplicationEx.getInstance().getDatabaseHelper().getUserProfile();
        // Without a connection only a message is shown; allowFinish is not called and the screen
        // stays open.
        if (InternetUtils.getInstance(getApplicationContext()).available()) {
            showProgressDialog();
            Call<ProfileMedical> call = RetrofitManager.getInstance().getRetrofitInterfaceService().submitProfileMedical(profileMedical);
            call.enqueue(submitProfileCallback);
        } else {
            showMsg("No Internet Connection. Please try later.");
        }
    }

    /**
     * Handles the server reply for submitProfileData; both paths hide the progress dialog that was
     * shown before the call was queued.
     */
    private Callback<ProfileMedical> submitProfileCallback = new Callback<ProfileMedical>() {
        @Override
        public void onResponse(Call<ProfileMedical> call, Response<ProfileMedical> response) {
            hideProgressDialog();
            // Only an exact 200 counts as success; any other status, including other 2xx codes,
            // shows the generic error.
            if (response.code() == 200) {
                ProfileMedical profile = response.body();
                allowFinish();
            } else {
                showMsg("Some error occurred.");
            }
        }

        @Override
        public void onFailure(Call<ProfileMedical> call, Throwable t) {
            hideProgressDialog();
            showMsg("No Internet Connection. Please try later.");
        }
    };

    /**
     * Runs the same validate, read and submit sequence as the save menu item.
     */
    private View.OnClickListener clkSave = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isValid()) {
                getValues();
                submitProfileData();
            }
        }
    };

    /**
     * Stores the BMI and activity level health score questions in the local database.
     * */
    private void updateHealthScoreQuestions() {
        // The database upsert runs in doInBackground, off the main thread; nothing runs when it
        // completes and no result is returned.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                List<Questionnaire> questionnaires = new ArrayList<Questionnaire>();
                questionnaires.add(Questionnaire.getBMIQuestion());
                questionnaires.add(Questionnaire.getActivityLevelQuestion());
                ApplicationEx.getInstance().getDatabaseHelper().upsertQuestionnaire(questionnaires);
                return null;
            }
        }.execute();
    }

    /**
     * Only the direct children of the given view are checked, so LinearLayouts nested deeper are
     * left as they are.
     */
    private void collapseViews(View v) {
        ViewGroup viewGroup = (ViewGroup) v;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            // The eyesight section is skipped because it is shown while its switch is off, the
            // reverse of the other sections.
            if (viewGroup.getChildAt(i) instanceof LinearLayout && viewGroup.getChildAt(i).getId() != R.id.linear_eyesight) {
                collapse(viewGroup.getChildAt(i));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_blood_pressure:
                toggleView(linearLayoutBloodPressure, isChecked);
                if (isChecked) {
                    profileMedical.setBloodPressure(true);
                } else {
                    profileMedical.setBloodPressure(false);
                }
                break;
            case R.id.switch_diabeties:
                toggleView(linearLayoutDiabetes, isChecked);
                if (isChecked) {
                    profileMedical.setDiabeties(true);
                } else {
                    profileMedical.setDiabeties(false);
                }
                break;
            case R.id.switch_cholestrol:
                toggleView(linearLayoutCholesterol, isChecked);
                if (isChecked) {
                    profileMedical.setCholestrol(true);
                } else {
                    profileMedical.setCholestrol(false);
                }
                break;
            case R.id.switch_thyroid:
                toggleView(linearLayoutThyroid, isChecked);
                if (isChecked) {
                    profileMedical.setThyroid(true);
                } else {
                    profileMedical.setThyroid(false);
                }
                break;
            case R.id.switch_eyesight:
                // Turning eyesight on means eyesight is fine, so its detail section closes and the
                // weak flag is cleared; turning it off opens the section and sets the flag.
                toggleView(linearLayoutEyesight, !isChecked);
                if (isChecked) {
                    profileMedical.setEyesightWeak(false);
                } else {
                    profileMedical.setEyesightWeak(true);
                }
                break;
            case R.id.switch_allergy:
                if (isChecked) {
                    profileMedical.setAllergy(true);
                } else {
                    profileMedical.setAllergy(false);
                }
                break;
            case R.id.switch_smoke:
                if (isChecked) {
                    profileMedical.setSmoking(true);
                } else {
                    profileMedical.setSmoking(false);
                }
                break;
            case R.id.switch_drink:
                if (isChecked) {
                    profileMedical.setDrinking(true);
                } else {
                    profileMedical.setDrinking(false);
                }
                break;
            case R.id.switch_sugar:
                toggleView(linearLayoutSugar, isChecked);
                if (isChecked) {
                    profileMedical.setSugar(true);
                } else {
                    profileMedical.setSugar(false);
                }
                break;
            case R.id.switch_lipid:
                toggleView(linearLayoutLipid, isChecked);
                if (isChecked) {
                    profileMedical.setLipid(true);
                } else {
                    profileMedical.setLipid(false);
                }
                break;
            case R.id.switch_asthama:
                profileMedical.setHasAsthama(isChecked);
                break;
            case R.id.switch_tobacco:
                profileMedical.setEatsTobacco(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Shows or hides the inches field and the ft and in labels by comparing the selected item's
     * text with "CMS", ignoring case, rather than by position as getValues does.
     */
    AdapterView.OnItemSelectedListener heightUnitListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (spinnerHeightUnits.getItemAtPosition(position).toString().equalsIgnoreCase("CMS")) {
                hideHeightViews();
            } else {
                showHeightViews();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void hideHeightViews() {
        editTextHeightInches.setVisibility(View.GONE);
        textViewFt.setVisibility(View.GONE);
        textViewIn.setVisibility(View.GONE);
    }

    private void showHeightViews() {
        editTextHeightInches.setVisibility(View.VISIBLE);
        textViewFt.setVisibility(View.VISIBLE);
        textViewIn.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the given section when its switch is on and closes it when off; the eyesight case
     * passes the inverted value.
     */
    private void toggleView(View linearLayout, boolean isChecked) {
        if (isChecked) {
            expand(linearLayout);
        } else {
            collapse(linearLayout);
        }
    }

    @Override
    public void onBackPressed() {
        // On a first login the back button only shows a reminder, so the user must save the form
        // to move on.
        if (isFirstLogin) {
            showMsg("Please fill Heath Tracker & click on Save");
        } else {
            super.onBackPressed();
        }
    }
}
