/*
 * Final signup step: the user types a six-digit OTP, or it arrives through a local broadcast, and
 * the code is compared with the Otp held by the wizard activity. On a match, the activity's shared
 * Profile is sent to registerUser. A 201 response is stored in Globals.profile, its level of
 * activity is remapped, and the profile and its medical data are saved to the database. The FAB's
 * final animation then starts, and its end callback asks SignupActivity to allow finishing. The
 * broadcast receiver is registered only between onResume and onPause.
 */
package com.peltatra.edelweiss.signup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jorgecastilloprz.FABProgressCircle;
import com.github.jorgecastilloprz.listeners.FABProgressListener;
import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.Globals;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.Profile;
import com.peltatra.edelweiss.network.RetrofitInterfaceService;
import com.peltatra.edelweiss.utils.InternetUtils;
import com.peltatra.edelweiss.utils.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSignupOTP extends Fragment implements FABProgressListener{

    /**
     * Static handle to the live fragment, set in onCreateView and cleared in onDestroyView.
     */
    private static FragmentSignupOTP mInstance = null;

    private TextInputLayout textInputLayoutOtp;
    private TextInputEditText textInputEditTextOTP;
    private FloatingActionButton fabDone;
    private FABProgressCircle fabProgressCircle;

    public static FragmentSignupOTP getInstance() {
        return mInstance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        mInstance = this;
        View view = inflater.inflate(R.layout.fragment_signup_otp, container, false);

        textInputEditTextOTP = (TextInputEditText) view.findViewById(R.id.text_input_edittext_otp);

        CommonActivity.disableMenu(textInputEditTextOTP);
        textInputLayoutOtp = (TextInputLayout) view.findViewById(R.id.text_input_layout_otp);
        fabDone = (FloatingActionButton) view.findViewById(R.id.fab);
        fabProgressCircle = (FABProgressCircle) view.findViewById(R.id.fabProgressCircle);
        // The end of the final animation calls openLoginScreen through this listener.
        fabProgressCircle.attachListener(this);
        ((SignupActivity) getActivity()).updateCircles();
        addListener();
        return view;
    }

    private void addListener() {
        fabDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateOTP();
            }
        });

        textInputEditTextOTP.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int id, KeyEvent event) {

                // An editor action with id 6 validates the code exactly as a FAB tap does.
                if (id == 6) {
                    validateOTP();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume(); // Always call the superclass method first

        // Register to receive message events.
        // We are registering an observer (mMessageReceiver) to receive Intents
        // with actions named "otpreceived".
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("otpreceived"));
    }

    @Override
    public void onPause() {
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    /**
     * Fills the field from the "otp" extra and simulates a FAB click, so a received code goes
     * through the same validateOTP path as a typed one.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String otp = intent.getStringExtra("otp");
            textInputEditTextOTP.setText(otp);
            fabDone.performClick();
        }
    };

    /**
     * The FAB is disabled and the progress circle shown before the check, and a mismatch restores
     * both. A code of any length other than 6, such as "12345", fails before the comparison. A
     * null Otp on the activity makes every input fail, because equals(null) is false.
     */
    private void validateOTP() {
        fabDone.setEnabled(false);
        fabProgressCircle.show();
        String otp = textInputEditTextOTP.getText().toString();
        if (otp.length() != 6 || !otp.equals(((CommonActivityWizard)getActivity()).Otp)) {
            textInputLayoutOtp.setErrorEnabled(true);
            fabDone.setEnabled(true);
            textInputLayoutOtp.setError(
                    "Invalid One Time Password");
            fabProgressCircle.hide();
        } else {
            textInputLayoutOtp.setErrorEnabled(false);
            ((CommonActivity) getActivity()).hideKeypad();
            registerUser(); //register user on server side
        }
    }

    @Override
    public void onFABProgressAnimationEnd() {
            //executes after animation finish
            openLoginScreen();
    }

    private void registerUser() {
        if (InternetUtils.getInstance(getActivity().getApplicationContext()).available()) {
            RetrofitInterfaceService retrofitInterfaceService = RetrofitManager.getInstance().getRetrofitInterfaceService();
            // Sends the activity's user object, which FragmentSignupEmail filled in setUserParams.
            Call<Profile> registerUser = retrofitInterfaceService.registerUser(((SignupActivity) getActivity()).user);
            registerUser.enqueue(registerUserCallback);
        } else {
            displayErrMessage("No Internet Connection. Please try later.");
        }

    }

    private void openLoginScreen() {

        ((SignupActivity)getActivity()).allowFinish();
    }

    private Callback<Profile> registerUserCallback = new Callback<Profile>() {
        @Override
        public void onResponse(Call<Profile> call, Response<Profile> response) {

            if (response.code() == 201) {   //assume response code of 201 on success

                Globals.profile = response.body();
                if(Globals.profile != null) {
                    // Maps server codes 321, 322, 323 and 324 to 0, 1, 2 and 3. Any other value is
                    // kept as it is.
                    if (Globals.profile.getLevelOfActivity() == 321) {
                        Globals.profile.setLevelOfActivity(0);
                    } else if (Globals.profile.getLevelOfActivity() == 322) {
                        Globals.profile.setLevelOfActivity(1);
                    } else if (Globals.profile.getLevelOfActivity() == 323) {
                        Globals.profile.setLevelOfActivity(2);
                    } else if (Globals.profile.getLevelOfActivity() == 324) {
                        Globals.profile.setLevelOfActivity(3);
                    }
                }
                //update user in db
                ApplicationEx.getInstance().getDatabaseHelper().upsertProfile(Globals.profile);
                // The upsert above runs even when the fragment has been detached. Only the medical
                // update and the animation need the activity.
                if (getActivity() == null) {
                    return;
                }
                ApplicationEx.getInstance()
                        .getDatabaseHelper()
                        .updateProfileMedical(((CommonActivity) getActivity()).getProfileMedical(Globals.profile));
                // Starts the final animation, which ends in onFABProgressAnimationEnd and then
                // openLoginScreen.
                fabProgressCircle.beginFinalAnimation();
            } else {
                //error!
                displayErrMessage(response.code()+"");
            }

        }

        @Override
        public void onFailure(Call<Profile> call, Throwable t) {
            displayErrMessage(t.getMessage());
        }
    };

    private void displayErrMessage(String message) {
        // Network callbacks can arrive after detach, so the FAB and the message are touched only
        // while an activity is attached.
        if (getActivity() == null) return;
        fabDone.setEnabled(true);
        fabProgressCircle.hide();
        ((CommonActivity) getActivity()).showMsg(message);
    }

    @Override
    public void onDestroyView() {
        mInstance = null;
        super.onDestroyView();
    }
}
