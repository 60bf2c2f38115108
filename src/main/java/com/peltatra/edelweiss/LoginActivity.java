/*
 * Signs the user in and then fills the local database from the server before opening the home
 * screen. performLogin checks the form, login posts the credentials through Retrofit, and
 * loginCallback stores the returned profile in Globals.profile and the local database. If height
 * or weight is 0, ProfileMedicalActivity runs first and its result comes back through
 * onActivityResult; otherwise startMasterSync starts SyncInDBIntentService with a serverToLocal
 * sync. The service's "syncProgress" broadcasts reach progressReceiver only between onStart and
 * onStop. They update the progress bar, and at 100 they open MainActivity. The syncStarted flag is
 * shared by the receiver, the back key and startMasterSync.
 */
package com.peltatra.edelweiss;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.peltatra.edelweiss.models.Login;
import com.peltatra.edelweiss.models.Profile;
import com.peltatra.edelweiss.service.SyncInDBIntentService;
import com.peltatra.edelweiss.signup.SignupActivity;
import com.peltatra.edelweiss.utils.CommonUtils;
import com.peltatra.edelweiss.utils.InternetUtils;
import com.peltatra.edelweiss.utils.RetrofitManager;
import com.peltatra.edelweiss.utils.ValidationUtils;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity itself listens for clicks on the three navigation views, while the login and
 * try-again buttons have their own listener fields.
 */
public class LoginActivity extends CommonActivity implements View.OnClickListener {
    private Button buttonLogin, buttonTryAgain;
    private EditText editTextEmail, editTextPassword;
    private String email, password;
    private TextView textViewForgotPassword, textviewProgressPerc;
    private LinearLayout linearLayoutSignup;
    private LinearLayout linearLayoutLogin, linearLayoutProgress;
    private ProgressBar progressBarSchemas;
    /**
     * Used both as the request code for ProfileMedicalActivity and as the value of its
     * "first_login" extra, so onActivityResult can match the returned result.
     */
    public final static int FIRST_LOGIN_REQUEST_CODE = 111;
    /**
     * Becomes true only in startMasterSync and is never reset here. Until then, progress
     * broadcasts are ignored and the back key behaves normally.
     */
    private boolean syncStarted = false;
    boolean syncStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        keepScreenOn();
        setContentView(R.layout.activity_edelweiss_login);
        CommonUtils.requestAutoStartPermission(this);
        initViews();
    }

    private void initViews() {
        editTextEmail = (EditText) findViewById(R.id.text_input_edittext_login_email);
        editTextPassword = (EditText) findViewById(R.id.text_input_edittext_login_password);
        textViewForgotPassword = (TextView) findViewById(R.id.textView_forgot_password);
        linearLayoutSignup = (LinearLayout) findViewById(R.id.layout_signup);
        linearLayoutLogin = (LinearLayout) findViewById(R.id.linear_layout_login);
        linearLayoutProgress = (LinearLayout) findViewById(R.id.linear_layout_progress);

        progressBarSchemas = (ProgressBar) findViewById(R.id.progressbar_schema_progress);
        textviewProgressPerc = (TextView) findViewById(R.id.textview_progress_perc);
        buttonTryAgain = (Button) findViewById(R.id.button_try_again);
        // The tag holds the label prefix that setSyncProgress reads back, so a progress of 40
        // shows as "Fetching Records (40%) ".
        textviewProgressPerc.setTag("Fetching Records");
        buttonTryAgain.setOnClickListener(tryAgainClk);
        linearLayoutSignup.setOnClickListener(this);
        textViewForgotPassword.setOnClickListener(this);
        findViewById(R.id.textView_signup_app).setOnClickListener(this);
        buttonLogin = (Button) findViewById(R.id.btn_login);
        buttonLogin.setOnClickListener(clkLogin);

        // The Done key on the password keyboard runs the same path as the login button; returning
        // true consumes that action, and any other action is left to the default handling.
        editTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
               if(actionId == EditorInfo.IME_ACTION_DONE){
                   performLogin();
                   return true;
               }
               else{
                   return false;
               }
            }
        });

       disableMenu(editTextEmail);
       disableMenu(editTextPassword);

        // When a profile is already stored, the login form is skipped: a height or weight of 0
        // sends the user to the medical details screen, and anything else starts the sync at once.
        if (ApplicationEx.getInstance().getDatabaseHelper().isProfilePresent()) {
            Globals.profile = ApplicationEx.getInstance().getDatabaseHelper().getUserProfile();
            if(Globals.profile.getHeightInCms() == 0 || Globals.profile.getWeightInKgs() == 0) {
                StartProfileMedicalActivity();
            }
            else{
                if (!syncStatus) {
                    startMasterSync();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (buttonLogin != null)
            buttonLogin.jumpDrawablesToCurrentState();
        // Registered here and unregistered in onStop as a pair, so broadcasts sent while the
        // activity is stopped are lost rather than queued.
        registerReceiver(progressReceiver, new IntentFilter("syncProgress"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(progressReceiver);
    }

    /**
     * Extras with isProgress true carry the percentage as a string under "progress". Any other
     * extras are treated as a message for the user under "message". Intents without extras are
     * dropped.
     */
    BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                if (intent.getExtras().getBoolean("isProgress", false)) {
                    // Progress that arrives before startMasterSync has set the flag is discarded,
                    // so a stray broadcast cannot jump straight to the home screen.
                    if (!syncStarted) {
                        return;
                    }
                    String perc = intent.getExtras().getString("progress");
                    int iPerc;
                    try {
                        // A missing or non-numeric value, such as null or "12.5", throws
                        // NumberFormatException, and that broadcast is skipped.
                        iPerc = Integer.parseInt(perc);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    setSyncProgress(iPerc);
                    // Only exactly 100 opens the home screen; a report of 99 or 101 just updates
                    // the bar.
                    if (iPerc == 100) {
                        openHomeScreen();
                    }
                } else {
                    String msg = intent.getExtras().getString("message");
                    showMsg(msg);
                }
            }
        }
    };

    private View.OnClickListener clkLogin = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            performLogin();
        }
    };

    private void performLogin() {
        // Validation shows its own field error, so no dialog is opened and the button is left
        // enabled for another try.
        if (!isValid()) {
            buttonLogin.setEnabled(true);
            return;
        }
        showProgressDialog("Please wait...");
        hideKeypad();

        email = editTextEmail.getText().toString().trim();
        password = editTextPassword.getText().toString().trim();
        login();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void login() {
        if (InternetUtils.getInstance(getApplicationContext()).available()) {
            // The request carries the fixed app version "1.0.0", the device's Android release
            // string and the platform name "Android".
            Login login = new Login(email, password, "1.0.0", Build.VERSION.RELEASE, "Android");
            RetrofitManager.getInstance().
                    getRetrofitInterfaceService()
                    .userLogin(login)
                    .enqueue(loginCallback);
        } else {
            // The showMsg override also hides the progress dialog, so the "Please wait..." dialog
            // opened in performLogin does not stay on screen.
            showMsg("No Internet Connection. Please try later.");
        }
    }

    private Callback<Profile> loginCallback = new Callback<Profile>() {
        @Override
        public void onResponse(Call<Profile> call, Response<Profile> response) {
            // A 200 response counts as success only when the body's email is non-empty. A 200 with
            // an empty email is treated as a server-side refusal, and its error text is shown.
            if (response.code() == 200) {
                Globals.profile = response.body();
                if (!ValidationUtils.isNullOrEmpty(Globals.profile.getEmail())) {
                    // Marks the intro screens as already seen, so the intro is skipped on later
                    // launches.
                    SharedPreferenceManager.getInstance(LoginActivity.this)
                            .setIntroShown(true); //hide intro screens
                    ApplicationEx.getInstance().getDatabaseHelper().upsertProfile(Globals.profile);
                    // Writes both the profile and its medical part, so the stored-profile check in
                    // initViews finds the data on the next start.
                    ApplicationEx.getInstance().getDatabaseHelper().updateProfileMedical(getProfileMedical(Globals.profile));
                    // The push topic is the CRN ID as a decimal string, so messages can be sent to
                    // this one account.
                    subscribeToFirebaseTopic();
                    hideProgressDialog();
                    if (Globals.profile.getHeightInCms() == 0 || Globals.profile.getWeightInKgs() == 0) {
                        StartProfileMedicalActivity(); //Get height, weight etc details.
                    } else {
                        startMasterSync();

                        // Setting HOUR to 0 with AM_PM set to AM gives midnight of the current
                        // day. At 3:45:10 PM this becomes 12:00:00 AM today, with milliseconds
                        // left unchanged.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.AM_PM,Calendar.AM);
                        CommonUtils.setAlarm(calendar, getApplicationContext());
                    }
                } else {
                    displayError(Globals.profile.getError());
                }
            } else if (response.code() == 401) {
                // A 401 means the server rejected the email and password pair.
                displayError(getResources().getString(R.string.invalid_credentials));
            } else {
                // Any other status code gets a generic message; showMsg also dismisses the waiting
                // dialog.
                showMsg("Some error occurred.");
            }
        }

        @Override
        public void onFailure(Call<Profile> call, Throwable t) {
            hideProgressDialog();
            showMsg("Some error occurred.");
        }
    };

    private void StartProfileMedicalActivity() {
        Intent launchProfileMedical = new Intent(LoginActivity.this, ProfileMedicalActivity.class);
        launchProfileMedical.putExtra("first_login", FIRST_LOGIN_REQUEST_CODE);
        startActivityForResult(launchProfileMedical, FIRST_LOGIN_REQUEST_CODE);
    }

    private void subscribeToFirebaseTopic(){
        FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(Globals.profile.getCrnID()));
    }

    /**
     * Errors are cleared first, and only the first failing check is flagged. A bad email hides any
     * password problem, and a password of only spaces counts as empty.
     */
    private boolean isValid() {
        hideKeypad();
        boolean valid = false;
        editTextEmail.setError(null);
        editTextPassword.setError(null);

        if (!ValidationUtils.isValidEmail(editTextEmail.getText().toString().trim())) {
            editTextEmail.setError("Invalid Email.");
        } else if (editTextPassword.getText().toString().trim().equals("")) {
            editTextPassword.setError("Enter Password");
        } else {
            valid = true;
        }

        return valid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same request code can arrive with different result codes, so each result code has
        // its own branch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FIRST_LOGIN_REQUEST_CODE:
                    startMasterSync();
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.AM_PM,Calendar.AM);
                    CommonUtils.setAlarm(calendar, getApplicationContext());
                    break;

                case 1006:
                    // Only status 1 has a message here; the failure statuses 2 and 3 are handled
                    // in the cancelled branch below.
                    int status = data.getIntExtra("registration_status", -1);
                    if(status == 1){
                        showAlertDialog(R.string.reg_success);
                    }
                    break;


                case 1005:
                    showMsg(getResources().getString(R.string.forgot_email_message));
                    break;
            }
        }
        else if(resultCode == RESULT_CANCELED || resultCode == RESULT_OK - 1) {
            if (requestCode == 1006 && data != null) {
                int status = data.getIntExtra("registration_status", -1);
                if(status == 2){
                    showAlertDialog(R.string.reg_failed);
                }
                else if(status == 3){
                    showAlertDialog(R.string.reg_ver_pending);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The forgot-password and web-registration screens are opened for a result, handled by
        // cases 1005 and 1006 in onActivityResult. The in-app signup screen is opened without one.
        switch (v.getId()) {
            case R.id.textView_forgot_password:
                Intent forgotPasswordIntent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivityForResult(forgotPasswordIntent, 1005);
                break;

            case R.id.layout_signup:
               Intent regActivity = new Intent(LoginActivity.this, ActivityRegistrationWeb.class);
               startActivityForResult(regActivity, 1006);
                break;

            case R.id.textView_signup_app:
                startActivity(new Intent(LoginActivity.this, SignupActivity.class));
                break;
        }
    }

    /**
     * Swaps the login form for the progress panel and sets syncStarted before initSync, so the
     * receiver accepts the first progress broadcast.
     */
    private void startMasterSync() {
        linearLayoutLogin.setVisibility(View.GONE);
        linearLayoutProgress.setVisibility(View.VISIBLE);
        buttonTryAgain.setVisibility(View.GONE);
        linearLayoutSignup.setVisibility(View.GONE);
        textviewProgressPerc.setText("Connecting...");
        syncStarted = true;
        initSync();
    }

    @Override
    public void onBackPressed() {
        // After the sync has begun, the back key only shows an explanation dialog, so the user
        // cannot leave mid-sync this way.
        if (syncStarted) {
            showAlertDialogonBackPress();
        } else {
            super.onBackPressed();
        }
    }

    private void showAlertDialog(@StringRes int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Info");
        builder.setMessage(getString(message));
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    private void showAlertDialogonBackPress() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_info_black_24dp);
        builder.setTitle("Info");
        // This second setTitle replaces "Info", so the dialog shows the app name.
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.alert_dialog_message_on_back_press));
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }


    /**
     * Checks the connection again before retrying; startMasterSync then hides this button until
     * the next failure.
     */
    private View.OnClickListener tryAgainClk = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (InternetUtils.getInstance(getApplicationContext()).available()) {
                startMasterSync();
            } else {
                showMsg("No Internet Connection. Please try later.");
            }
        }
    };

    /**
     * When offline, the progress panel stays visible with the try-again button, and syncStarted
     * stays true. The screen waits for a retry instead of returning to the form.
     */
    private void initSync() {
        if (InternetUtils.getInstance(getApplicationContext()).available()) {
            Bundle bundle = new Bundle();
            bundle.putString("syncType", "serverToLocal");
            Intent intent = new Intent(LoginActivity.this, SyncInDBIntentService.class);

            intent.putExtras(bundle);
            startService(intent);
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection. Please try later.", Toast.LENGTH_LONG).show();
            buttonTryAgain.setVisibility(View.VISIBLE);
        }
    }

    private void openHomeScreen() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        // Tells MainActivity that it was reached straight after a first login and sync.
        intent.putExtra("first_login_state", true);
        startActivity(intent);
        makeFinish();
    }

    /**
     * @param perc sets percentage of progress bar
     */
    public void setSyncProgress(final int perc) {
        // The label combines the prefix stored in the view's tag with the number, so changing the
        // tag changes the text shown next to every later percentage.
        progressBarSchemas.setProgress(perc);
        String strCurrentJob = String.valueOf(textviewProgressPerc.getTag());
        textviewProgressPerc.setText(strCurrentJob + " (" + perc + "%) ");
    }

    /**
     * Used for server-supplied or credential errors; like showMsg, it closes the waiting dialog
     * first.
     */
    private void displayError(String errorThrown) {
        hideProgressDialog();
        showMsg(errorThrown);
    }

    @Override
    public void showMsg(String msg) {
        super.showMsg(msg);
        hideProgressDialog();
    }

}
