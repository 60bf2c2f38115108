/*
 * Collects the signup step's height, weight, waist, password and activity level, stores them in
 * the hosting SignupActivity's shared `user` profile, and requests an OTP before moving on.
 * Tapping the FAB, or pressing Done on the confirm field, runs goNext, which validates, copies the
 * fields into the profile and starts the OTP request. A successful reply starts the FAB's final
 * animation, and onFABProgressAnimationEnd then moves the wizard forward. onPause saves the fields
 * into the profile and onResume fills them back from it, so entries survive moving between wizard
 * pages.
 */
package com.peltatra.edelweiss.signup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.jorgecastilloprz.FABProgressCircle;
import com.github.jorgecastilloprz.listeners.FABProgressListener;
import com.peltatra.edelweiss.Calculator;
import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.Otp;
import com.peltatra.edelweiss.models.Profile;
import com.peltatra.edelweiss.utils.InternetUtils;
import com.peltatra.edelweiss.utils.RetrofitManager;
import com.peltatra.edelweiss.utils.ValidationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSignupPersonal extends Fragment implements FABProgressListener{


    /**
     * Set in onCreateView and cleared in onDestroyView, so getInstance returns null whenever this
     * fragment has no view.
     */
    private static FragmentSignupPersonal mInstance;

    View rootView;

    private RadioGroup radioGroupActivityLevel;
    private RadioButton radioButtonInActive;
    private RadioButton radioButtonSedentary;
    private RadioButton radioButtonActive;
    private RadioButton radioButtonVeryActive;
    private TextInputEditText textInputEditTextPassword;
    private TextInputEditText textInputEditTextCnfPassword;
    private TextInputEditText textInputEditTextHeight;
    private TextInputEditText textInputEditTextWeight;
    private TextInputEditText textInputEditTextWaist;
    private TextInputEditText editTextHeightInches;
    TextInputLayout editTextHeightInchesLayout;

    private  Spinner spinnerHeightUnits;
    private Spinner weightUnits;
    private Spinner waistUnits;
    private FloatingActionButton fabNext;
    private FABProgressCircle fabProgressCircle;

    private TextView textViewFt;
    private TextView textViewIn;


    private ArrayAdapter<String> bloodGroupAdapter;

    public static FragmentSignupPersonal getInstance()
    {
        return mInstance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInstance = this;
        rootView = inflater.inflate(R.layout.fragment_signup_personal, container, false);


        radioGroupActivityLevel = (RadioGroup)rootView.findViewById(R.id.radio_group_activity_level);
        radioButtonInActive = (RadioButton)rootView.findViewById(R.id.radio_inactive);
        radioButtonSedentary = (RadioButton)rootView.findViewById(R.id.radio_sedentary);
        radioButtonActive = (RadioButton)rootView.findViewById(R.id.radio_active);
        // Looked up through the activity rather than rootView; restoreValuesIfExist repeats this
        // lookup when the result is still null.
        radioButtonVeryActive = (RadioButton)getActivity().findViewById(R.id.radio_very_active);
        textInputEditTextPassword = (TextInputEditText) rootView.findViewById(R.id.text_input_edittext_signup_password);
        textInputEditTextCnfPassword =  (TextInputEditText )rootView.findViewById(R.id.text_input_edittext_signup_cnfpassword);
        textInputEditTextHeight = (TextInputEditText) rootView.findViewById(R.id.text_input_edittext_height);
        textInputEditTextWeight = (TextInputEditText) rootView.findViewById(R.id.text_input_edittext_weight);
        textInputEditTextWaist = (TextInputEditText) rootView.findViewById(R.id.text_input_edittext_signup_waist);

        editTextHeightInches = (TextInputEditText)rootView.findViewById(R.id.text_input_edittext_inches);
        editTextHeightInchesLayout = (TextInputLayout)rootView.findViewById(R.id.text_input_layout_signup_height_inch);
        textViewFt = (TextView)rootView.findViewById(R.id.tv_ft);
        textViewIn = (TextView)rootView.findViewById(R.id.tv_in);

        spinnerHeightUnits = (Spinner)rootView.findViewById(R.id.height_units);
        weightUnits = (Spinner)rootView.findViewById(R.id.weight_units);
        waistUnits = (Spinner)rootView.findViewById(R.id.waist_units);

        ((SignupActivity)getActivity()).updateCircles();

        fabNext = (FloatingActionButton)rootView.findViewById(R.id.fab);
        fabProgressCircle = (FABProgressCircle)rootView.findViewById(R.id.fabProgressCircle);
        // Registering this fragment makes onFABProgressAnimationEnd run after beginFinalAnimation,
        // which is what triggers navigation.
        fabProgressCircle.attachListener(this);
        fabNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext();
            }
        });

        textInputEditTextCnfPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Done on the last field submits exactly like the FAB; returning false for other
                // actions leaves them to default handling.
                if (i == EditorInfo.IME_ACTION_DONE ) {

                    goNext();
                    return true;
                }
                return false;
            }
        });

        setSpinnerHeight();

        return rootView;
    }

    /**
     * The FAB is disabled first so a second tap cannot start another request; it is re-enabled on
     * failed validation here or by displayErrMessage, and stays disabled on success until the page
     * changes.
     */
    private void goNext() {
        fabNext.setEnabled(false);
        if(!isValid()){

            fabNext.setEnabled(true);
        }else{
            // The profile is filled before the request so it holds the current entries; the OTP
            // call reads the mobile number already stored on the profile.
            setUserParams();
            initiateOTP();
        }
    }

    private void setSpinnerHeight() {

        spinnerHeightUnits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Only a label equal to "CMS", ignoring case, hides the inches input; any other
                // unit shows the feet and inches views.
                if(spinnerHeightUnits.getItemAtPosition(position).toString().equalsIgnoreCase("CMS")){
                    hideHeightViews();
                }else{
                    showHeightViews();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void initiateOTP() {
        // Without a connection no request is made, and displayErrMessage re-enables the FAB.
        if(InternetUtils.getInstance(getActivity().getApplicationContext()).available()){
            fabProgressCircle.show();
            RetrofitManager
                    .getInstance()
                    .getRetrofitInterfaceService()
                    .generateOTP(((SignupActivity)getActivity()).user.getMobile())
                    .enqueue(otpCallback);

        }else{
            displayErrMessage("No Internet Connection. Please try later.");
        }

    }

    /**
     * Shared callback for the OTP request; both paths return early if the fragment is no longer
     * attached, because every branch casts getActivity().
     */
    private Callback<Otp> otpCallback = new Callback<Otp>() {
        @Override
        public void onResponse(Call<Otp> call, Response<Otp> response) {
            if(getActivity() == null){
                return;
            }
            // A reply without a body falls through to show only its HTTP status, e.g. a 500 reply
            // shows the message "500".
            if(!ValidationUtils.isNullOrEmpty(response.toString()) && response.body() != null){
                Otp otp = response.body();
                // Only status "1" counts as success; a null or any other status shows the failure
                // message, and the OTP string is kept on the hosting wizard activity.
                if(otp.getStatus()!=null && otp.getStatus().equalsIgnoreCase("1")){
                    ((CommonActivityWizard)getActivity()).Otp = otp.getOtp();
                    // Navigation waits for this animation to end, see onFABProgressAnimationEnd.
                    fabProgressCircle.beginFinalAnimation();
                }else{
                    displayErrMessage("Failed to generate OTP.");
                }
            }else{
                displayErrMessage(response.code()+"");
            }
        }

        @Override
        public void onFailure(Call<Otp> call, Throwable t) {
            if(getActivity() == null){
                return;
            }
            displayErrMessage(t.getMessage());
        }
    };

    @Override
    public void onPause() {
        // Saving before super means leaving the page, including by going back, keeps what was
        // typed in the profile.
        setUserParams();
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the fields always reflect the profile, overwriting whatever the
        // views held.
        restoreValuesIfExist();
    }

    /**
     * Height is restored only when the stored height in cms is positive; weight and waist are
     * written without such a check, so whatever the profile holds appears in their fields.
     */
    private void restoreValuesIfExist() {
        Profile user = ((SignupActivity)getActivity()).user;

        //Height
        if(user.getHeightInCms() > 0.0){
            // Unit codes equal spinner positions: 1 is feet and inches, split into the two fields
            // through Calculator, and 0 is centimetres.
            if(user.getHeightUnit() == 1){
                spinnerHeightUnits.setSelection(1);
                //ft_in
                textInputEditTextHeight.setText(Calculator.getFeet(user.getHeightInFtIn()));
                editTextHeightInches.setText(Calculator.getInches(user.getHeightInFtIn()));
            }else{
                //cms
                spinnerHeightUnits.setSelection(0);
                // The double is shown as Java prints it, e.g. 170 becomes "170.0".
                textInputEditTextHeight.setText(user.getHeightInCms()+"");
            }
        }

        //Weight
        if(user.getWeightUnit() == 1){
            weightUnits.setSelection(1);
            //lbs
            textInputEditTextWeight.setText(user.getWeightInLbs()+"");
        }else{
            //kgs
            weightUnits.setSelection(0);
            textInputEditTextWeight.setText(user.getWeightInKgs() + "");
        }

        //Waist
        if(user.getWaistUnit() == 1){
            // For waist the mapping is reversed relative to height's labels: position and unit 1
            // mean centimetres, 0 means inches.
            waistUnits.setSelection(1);
            //cms
            textInputEditTextWaist.setText(user.getWaistInCms()+"");
        }else{
            //inches
            waistUnits.setSelection(0);
            textInputEditTextWaist.setText(user.getWaistInInches()+"");
        }


        textInputEditTextPassword.setText(user.getPassword());
        textInputEditTextCnfPassword.setText(user.getCnfPassword());

        //Activity level
        if(radioButtonVeryActive==null){
            // Repeats the lookups if the very active button was not found when the view was
            // created.
            radioButtonInActive = (RadioButton)rootView.findViewById(R.id.radio_inactive);
            radioButtonSedentary = (RadioButton)rootView.findViewById(R.id.radio_sedentary);
            radioButtonActive = (RadioButton)rootView.findViewById(R.id.radio_active);
            radioButtonVeryActive = (RadioButton)getActivity().findViewById(R.id.radio_very_active);
        }
        // Levels 0 to 3 check the matching button; any other value, such as the -1 setUserParams
        // stores when nothing is checked, leaves the group unchanged.
        if(user.getLevelOfActivity() == 0){
            radioButtonInActive.setChecked(true);

        }else if(user.getLevelOfActivity() == 1){
            radioButtonSedentary.setChecked(true);

        }else if(user.getLevelOfActivity() == 2){
            radioButtonActive.setChecked(true);

        }else if(user.getLevelOfActivity() == 3){
            radioButtonVeryActive.setChecked(true);

        }
    }



    /**
     * Copies only non-empty fields into the profile, so clearing a field keeps its earlier value
     * there. Feet and inches are joined as "feet.inches", e.g. 5 and 8 give "5.8" and 5 and 11
     * give "5.11".
     */
    private void setUserParams() {
        //Height
        if(textInputEditTextHeight.getText().toString().trim().length()>0){

            //ft_in
            if(spinnerHeightUnits.getSelectedItemPosition()==1){
                ((SignupActivity)getActivity()).user.setHeightInFtIn(textInputEditTextHeight.getText().toString().trim()+"."+editTextHeightInches.getText().toString().trim());
                ((SignupActivity)getActivity()).user.setHeightUnit(1);
            }

            //Cms
            else{
                // If the text is not a number the old height stays, but the unit is still set to
                // centimetres below.
                try {
                    ((SignupActivity)getActivity()).user.setHeightInCms(Double.valueOf(textInputEditTextHeight.getText().toString().trim()));
                } catch (NumberFormatException e) {
                    // keep the previously stored height
                }
                ((SignupActivity)getActivity()).user.setHeightUnit(0);
            }
        }

        //Weight
        if(textInputEditTextWeight.getText().toString().trim().length()>0){
            //Lbs
            if(weightUnits.getSelectedItemPosition()==1){
                // An unparsable weight keeps the stored value while the unit still switches to
                // pounds.
                try {
                    ((SignupActivity)getActivity()).user.setWeightInLbs(Double.valueOf(textInputEditTextWeight.getText().toString().trim()));
                } catch (NumberFormatException e) {
                    // keep the previously stored weight
                }
                ((SignupActivity)getActivity()).user.setWeightUnit(1);
            }
            //Kgs
            else{
                // Same rule for kilograms: the value is kept on a parse failure, and the unit is
                // set to 0.
                try {
                    ((SignupActivity)getActivity()).user.setWeightInKgs(Double.valueOf(textInputEditTextWeight.getText().toString().trim()));
                } catch (NumberFormatException e) {
                    // keep the previously stored weight
                }
                ((SignupActivity)getActivity()).user.setWeightUnit(0);
            }
        }

        //Waist
        if(textInputEditTextWaist.getText().toString().trim().length()>0){
            //Cms
            if(waistUnits.getSelectedItemPosition()==1){
                ((SignupActivity)getActivity()).user.setWaistInCms(Integer.valueOf(textInputEditTextWaist.getText().toString().trim()));
                ((SignupActivity)getActivity()).user.setWaistUnit(1);
            }
            //Inches
            else{
                ((SignupActivity)getActivity()).user.setWaistInInches(Integer.valueOf(textInputEditTextWaist.getText().toString().trim()));
                ((SignupActivity)getActivity()).user.setWaistUnit(0);
            }
        }



        // Passwords are stored trimmed, so surrounding spaces never reach the profile.
        if(textInputEditTextPassword.getText().toString().trim().length()>0){
            ((SignupActivity)getActivity()).user.setPassword(textInputEditTextPassword.getText().toString().trim());
        }
        if(textInputEditTextCnfPassword.getText().toString().trim().length()>0){
            ((SignupActivity)getActivity()).user.setCnfPassword(textInputEditTextCnfPassword.getText().toString().trim());
        }

        // The checked button's tag is parsed as the activity level, so each button's tag must be
        // an integer string; -1 records that none is checked.
        if(radioGroupActivityLevel.getCheckedRadioButtonId()!=-1){
            ((SignupActivity)getActivity()).user.setLevelOfActivity(Integer.valueOf(
                    radioGroupActivityLevel.findViewById(radioGroupActivityLevel.getCheckedRadioButtonId()).getTag().toString())
            );
        }else{
            ((SignupActivity)getActivity()).user.setLevelOfActivity(-1);
        }
    }

    /**
     * Clears earlier errors, then checks the fields in a fixed order and stops at the first
     * failure, so at most one error shows. A missing activity level is reported as a message, not
     * a field error.
     */
    private boolean isValid() {
        ((CommonActivity)getActivity()).hideKeypad();
        textInputEditTextPassword.setError(null);
        textInputEditTextCnfPassword.setError(null);
        textInputEditTextHeight.setError(null);
        textInputEditTextWaist.setError(null);
        textInputEditTextWeight.setError(null);

        if(radioGroupActivityLevel.getCheckedRadioButtonId()==-1){
            ((CommonActivity)getActivity()).showMsg("Select Activity Level");
            return false;
        }

        else if(textInputEditTextHeight.getText().toString().trim().equals("")){
            textInputEditTextHeight.setError("Enter Height");
            return false;
        }

        else if(textInputEditTextWeight.getText().toString().trim().equals("")){
            textInputEditTextWeight.setError("Enter Weight");
            return false;
        }

        else if(textInputEditTextWaist.getText().toString().trim().equals("")){
            textInputEditTextWaist.setError("Enter Waist");
            return false;
        }
        else if(textInputEditTextPassword.getText().toString().trim().equals("")){
            textInputEditTextPassword.setError("Enter Password");
            return false;
        }

        else if(textInputEditTextPassword.getText().toString().trim().length()<6){
            textInputEditTextPassword.setError("Password should be atleast 6 characters.");
            return false;
        }


        else if(textInputEditTextCnfPassword.getText().toString().trim().equals("")){
            textInputEditTextCnfPassword.setError("Enter Confirm Password");
            return false;
        }
        else if(!textInputEditTextCnfPassword.getText().toString().trim().equals(textInputEditTextPassword.getText().toString())){
            textInputEditTextCnfPassword.setError("Passwords does not match");
            return false;
        }

        return true;
    }

    /**
     * Every failure path ends here: the FAB is usable again and the progress ring hidden before
     * the message appears.
     */
    private void displayErrMessage(String mesage){
        fabNext.setEnabled(true);
        fabProgressCircle.hide();
        ((CommonActivity)getActivity()).showMsg(mesage);

    }

    /**
     * In centimetre mode the inches input and both unit labels are removed from layout.
     */
    private void hideHeightViews() {
        //Height
        editTextHeightInchesLayout.setVisibility(View.GONE);
        textViewFt.setVisibility(View.GONE);
        textViewIn.setVisibility(View.GONE);
    }

    private void showHeightViews() {
        //Height
        editTextHeightInchesLayout.setVisibility(View.VISIBLE);
        textViewFt.setVisibility(View.VISIBLE);
        textViewIn.setVisibility(View.VISIBLE);
    }

    /**
     * Reached only after a successful OTP reply has started the final animation.
     */
    @Override
    public void onFABProgressAnimationEnd() {
        ((CommonActivityWizard)getActivity()).navigate(WizardNavigationMode.Next);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so getInstance stops returning this fragment once its view is gone.
        mInstance = null;
        super.onDestroyView();
    }
}
