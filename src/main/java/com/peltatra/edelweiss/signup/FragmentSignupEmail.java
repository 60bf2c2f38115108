/*
 * Collects gender, name, email, mobile, date of birth and blood group for the first signup step.
 * The FAB, or the keyboard action on the year field, runs goNext. goNext validates the fields
 * locally, then checks the email and then the mobile number with the server through two chained
 * Retrofit callbacks. Only when both are free does it start the FAB's final animation and copy the
 * fields into the activity's shared Profile. The animation-end listener then moves the wizard to
 * the next step. The FAB stays disabled while a check is in flight, and failure paths re-enable it
 * so the user can retry.
 */
package com.peltatra.edelweiss.signup;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.jorgecastilloprz.FABProgressCircle;
import com.github.jorgecastilloprz.listeners.FABProgressListener;
import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.Profile;
import com.peltatra.edelweiss.network.RetrofitInterfaceService;
import com.peltatra.edelweiss.utils.InternetUtils;
import com.peltatra.edelweiss.utils.RetrofitManager;
import com.peltatra.edelweiss.utils.ValidationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSignupEmail extends Fragment implements FABProgressListener{

    /**
     * Set in onCreateView and cleared in onDestroyView, so getInstance returns null outside the
     * lifetime of this fragment's view.
     */
    private static FragmentSignupEmail mInstance = null;

    private TextInputEditText textInputEditTextEmail;
    private EditText etBirthDay,etBirthMonth,etBirthYear;
    private TextInputEditText textInputEditTextName, textInputEditTextPhone;

    private FloatingActionButton mFABNext;
    private FABProgressCircle mFABProgressCircle;
    private RetrofitInterfaceService retrofitInterfaceService;
    private RadioGroup radioGroupGender;
    private TextView tvDateRange;
    private Spinner spinnerBloodGroup;

    public static FragmentSignupEmail getInstance() {
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mInstance = this;
        retrofitInterfaceService = RetrofitManager.getInstance().getRetrofitInterfaceService();
        View view = inflater.inflate(R.layout.fragment_signup_email, container, false);
        radioGroupGender = (RadioGroup) view.findViewById(R.id.radio_group_gender);
        textInputEditTextEmail = (TextInputEditText) view.findViewById(R.id.text_input_edittext_email);
        etBirthDay = (EditText) view.findViewById(R.id.et_day);
        etBirthMonth = (EditText) view.findViewById(R.id.et_month);
        etBirthYear = (EditText) view.findViewById(R.id.et_year);
        tvDateRange = (TextView) view.findViewById(R.id.tv_date_range);
        textInputEditTextName = (TextInputEditText) view.findViewById(R.id.text_input_edittext_name);
        textInputEditTextPhone = (TextInputEditText) view.findViewById(R.id.text_input_edittext_phone);
        CommonActivity.disableMenu(textInputEditTextEmail);
        CommonActivity.disableMenu(etBirthDay);
        CommonActivity.disableMenu(etBirthMonth);
        CommonActivity.disableMenu(etBirthYear);
        CommonActivity.disableMenu(textInputEditTextName);
        CommonActivity.disableMenu(textInputEditTextPhone);
        ((SignupActivity) getActivity()).updateCircles();
        mFABNext = (FloatingActionButton) view.findViewById(R.id.fab);
        mFABProgressCircle = (FABProgressCircle) view.findViewById(R.id.fabProgressCircle);
        // Registering the listener makes onFABProgressAnimationEnd fire after beginFinalAnimation,
        // and that callback is the only place this step advances the wizard.
        mFABProgressCircle.attachListener(this);

        mFABNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext();
            }
        });

        etBirthYear.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int id, KeyEvent event) {

                // An editor action with id 6 on the year field submits the form the same way as
                // the FAB. Other actions return false, so the keyboard's default handling still
                // applies.
                if (id == 6) {
                    goNext();
                    return true;
                }
                return false;
            }
        });
        // setUserParams stores the spinner's selected position, so the Profile holds an index into
        // the spinner's entries rather than the item text.
        spinnerBloodGroup = (Spinner) view.findViewById(R.id.spinnerBloodGroup);
        spinnerBloodGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String blood = parent.getItemAtPosition(pos).toString();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addListeners();
        return view;
    }

    /**
     * The FAB is disabled first so repeated taps don't send duplicate checks. A failed validation
     * re-enables it here, and the offline branch re-enables it through displayErrMessage.
     */
    private void goNext(){
        mFABNext.setEnabled(false);
        if (isValid()) {
            if (InternetUtils.getInstance(getActivity().getApplicationContext()).available()) {
                mFABProgressCircle.show();
                //before OTP, check if user already exists
                Call<Profile> callEmail = retrofitInterfaceService.checkUserEmail(textInputEditTextEmail.getText().toString());
                // Only the email is checked here. emailCallback starts the mobile check when the
                // email is free, so the two requests never run in parallel.
                callEmail.enqueue(emailCallback);
            }
            else {
                displayErrMessage("No Internet Connection. Please try later.");
            }
        }else{
            mFABNext.setEnabled(true);
        }
    }


    /**
     * Focus jumps ahead once a field holds two characters. For example, typing "07" in the day
     * field moves focus to the month field, and two digits there move it to the year field.
     */
    private void addListeners(){
        etBirthDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 2){
                    etBirthMonth.requestFocus();
                }
            }
        });

        etBirthMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 2){
                    etBirthYear.requestFocus();
                }
            }
        });
    }

    //single callback for final animation and for navigation
    @Override
    public void onFABProgressAnimationEnd() {

            ((CommonActivityWizard) getActivity()).navigate(WizardNavigationMode.Next);
    }

    /**
     * Runs only after both server checks pass, so the shared Profile only receives values that
     * cleared isValid. The stored gender is the checked radio button's tag parsed as an Integer,
     * so each gender button's tag must hold a numeric string. isValid has already ensured that a
     * button is checked.
     */
    private void setUserParams(){
        ((SignupActivity) getActivity()).user.setEmail(textInputEditTextEmail.getText().toString().trim());
        ((SignupActivity) getActivity()).user.setDateOfBirth(getDob());
        ((SignupActivity) getActivity()).user.setName(textInputEditTextName.getText().toString().trim());
        ((SignupActivity) getActivity()).user.setMobile(textInputEditTextPhone.getText().toString().trim());
        ((SignupActivity) getActivity()).user.setBloodGroup(spinnerBloodGroup.getSelectedItemPosition());
        int genderId = radioGroupGender.getCheckedRadioButtonId();
        RadioButton radioButtonGender = (RadioButton) radioGroupGender.findViewById(genderId);
        ((SignupActivity) getActivity()).user.setGender(Integer.valueOf(radioButtonGender.getTag().toString()));
    }

    /**
     * Clears every earlier error and hides the date-range message, then checks gender, name,
     * email, mobile, day, month, year and the date range in that order. It stops at the first
     * failure, so only one error shows at a time. A missing gender is reported through showMsg
     * rather than as a field error.
     */
    private boolean isValid(){
        ((CommonActivity) getActivity()).hideKeypad();

        // Reset errors.
        textInputEditTextEmail.setError(null);
        textInputEditTextName.setError(null);
        textInputEditTextPhone.setError(null);
        etBirthDay.setError(null);
        etBirthMonth.setError(null);
        etBirthYear.setError(null);
        tvDateRange.setVisibility(View.GONE);
        // RadioGroup returns -1 when no button is checked.
        if(radioGroupGender.getCheckedRadioButtonId() == -1){
            ((CommonActivity) getActivity()).showMsg("Select Gender");
            return false;
        }
        if (textInputEditTextName.getText().toString().trim().equals("")) {
            textInputEditTextName.setError("Enter Name");
            return false;
        }
        if (!ValidationUtils.isValidEmail(textInputEditTextEmail.getText().toString().trim())) {
            textInputEditTextEmail.setError("Invalid Email ID.");
            return false;
        }
        if (!ApplicationEx.isValidMobile(textInputEditTextPhone.getText().toString().trim())) {
            textInputEditTextPhone.setError(getString(R.string.invalid_mobile));
            return false;
        }
        // validateDates parses these fields with Integer.parseInt, so it runs only after these
        // checks confirm that all three are non-empty.
        if (TextUtils.isEmpty(etBirthDay.getText().toString())) {
            etBirthDay.setError("Please enter valid Day");
            return false;
        }
        if (TextUtils.isEmpty(etBirthMonth.getText().toString())) {
            etBirthMonth.setError("Please enter valid Month");
            return false;
        }
        if (TextUtils.isEmpty(etBirthYear.getText().toString())) {
            etBirthYear.setError("Please enter valid Year");
            return false;
        }

        if(!validateDates()){
            tvDateRange.setVisibility(View.VISIBLE);
            return false;
        }

        return true;
    }

    /**
     * Accepts years from 1900 to the current calendar year, months 1 to 12 and days 1 to 31, then
     * caps February at 29 days in leap years and 28 otherwise.
     */
    private boolean validateDates(){
        int day,month,year;
        day = Integer.parseInt(etBirthDay.getText().toString());
        year = Integer.parseInt(etBirthYear.getText().toString());
        month = Integer.parseInt(etBirthMonth.getText().toString());
        if (year < 1900 || year > Calendar.getInstance().get(Calendar.YEAR) ||
                month < 1 || month > 12 ||
                day < 1 || day > 31)
            return false;

        // Check the days in february
        boolean leapYear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        // The leap rule follows the Gregorian calendar. 2000 is divisible by 400, so 29-02-2000
        // passes. 1900 is divisible by 100 but not by 400, so 29-02-1900 is rejected.
        if (leapYear && month == 2 && (day < 1 || day > 29))
            return false;
        else if (!leapYear && month == 2 && (day < 1 || day > 28))
            return false;

        return true;
    }

    /**
     * Each callback returns early when the fragment is no longer attached, because a response can
     * arrive after the user has left. Without the guard, the activity casts and view updates that
     * follow would fail.
     */
    private Callback<Profile> emailCallback = new Callback<Profile>() {
        @Override
        public void onResponse(Call<Profile> call, Response<Profile> response) {
            if (getActivity() == null) return;
            if (response.code() == 200 && !ValidationUtils.isNullOrEmpty(response.toString())) {
                //response includes the full user profile if the user exists
                if(!ValidationUtils.isNullOrEmpty(response.body().getName())){
                    mFABNext.setEnabled(true);
                    textInputEditTextEmail.setError("Email already exists.");
                    mFABProgressCircle.hide();
                } else {
                    //email does not exist, check whether mobile exists
                    if (InternetUtils.getInstance(getActivity().getApplicationContext()).available()) {
                        Call<Profile> callMobile = retrofitInterfaceService.checkUserMobile(textInputEditTextPhone.getText().toString());
                        callMobile.enqueue(mobileCallback);
                    } else {
                        displayErrMessage("No Internet Connection. Please try later.");
                    }
                }
            } else {
                // A non-200 status is shown to the user as just its number, for example "404".
                displayErrMessage(response.code() + "");
            }
        }

        @Override
        public void onFailure(Call<Profile> call, Throwable t) {
            if (getActivity() == null) return;
            displayErrMessage(t.getMessage());
        }
    };

    private Callback<Profile> mobileCallback = new Callback<Profile>() {
        @Override
        public void onResponse(Call<Profile> call, Response<Profile> response) {
            if (getActivity() == null) return;
            if (response.code() == 200 && !ValidationUtils.isNullOrEmpty(response.toString())) {
                Profile user = response.body();
                // A null body or an empty name means the mobile number is free.
                if(user != null && !ValidationUtils.isNullOrEmpty(user.getName())){
                    //user exists
                    mFABProgressCircle.hide();
                    mFABNext.setEnabled(true);
                    textInputEditTextPhone.setError("Mobile already exists.");
                    return;
                }
                //good to go
                mFABProgressCircle.beginFinalAnimation();
                setUserParams();

            } else {
                displayErrMessage(response.code() + "");
            }

        }

        @Override
        public void onFailure(Call<Profile> call, Throwable t) {
            if (getActivity() == null) return;
            displayErrMessage(t.getMessage());
        }
    };

    /**
     * Parses the three fields as dd-MM-yyyy and reformats the result as an ISO-style timestamp at
     * local midnight. For example, day 7, month 3 and year 1990 build "7-3-1990", which becomes
     * "1990-03-07T00:00:00".
     */
    private String getDob(){

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            date = sdf.parse(etBirthDay.getText().toString() + "-" + etBirthMonth.getText().toString()
                    + "-" + etBirthYear.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outFormat.format(date);
    }
    @Override
    public void onDestroyView() {
        mInstance = null;

        super.onDestroyView();
    }

    /**
     * Resets the FAB and the progress circle so the user can retry. Used for the offline case,
     * HTTP status codes and network failure messages.
     */
    private void displayErrMessage(String message) {
        mFABNext.setEnabled(true);
        mFABProgressCircle.hide();
        ((CommonActivity) getActivity()).showMsg(message);
    }



}
