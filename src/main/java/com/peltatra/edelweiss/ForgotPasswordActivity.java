/*
 * Lets a user ask for a password reset link by email. Tapping submit first validates the trimmed
 * email text. Only when it passes, and the device reports connectivity, is it posted under the
 * "UserName" key through the shared Retrofit service. The reply arrives on an asynchronous
 * callback that hides the progress dialog and shows a message: a 200 reply with a "UserName" key
 * confirms the link, and a 404 reply's error body is read for an "Error" text. The back link
 * closes the screen.
 */
package com.peltatra.edelweiss;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltatra.edelweiss.utils.InternetUtils;
import com.peltatra.edelweiss.utils.RetrofitManager;
import com.peltatra.edelweiss.utils.ValidationUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends CommonActivity {
    private EditText     editTextEmail;
    private Button       buttonSubmit;
    private TextView     backToLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_forgot_password);

        setMaterialDesign();
        setTitleForNavigation("Forgot Password");
        setMatBack();

        initViews();
    }

    private void initViews() {
        editTextEmail = (EditText) findViewById(R.id.text_input_edittext_forgot_password);
        buttonSubmit = (Button) findViewById(R.id.btn_submit);
        // clkSubmit is set in a field initializer, which runs when the activity is constructed and
        // before onCreate, so it is already non-null here.
        buttonSubmit.setOnClickListener(clkSubmit);
        backToLogin = (TextView) findViewById(R.id.textView_back);
        backToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeFinish();
            }
        });

        disableMenu(editTextEmail);
    }

    private View.OnClickListener clkSubmit = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isValid()) {
                buttonSubmit.setEnabled(true);
                return;
            }
            forgotPassword();
        }
    };

    private void forgotPassword() {
        // Connectivity is checked before the progress dialog is shown, so the offline path never
        // leaves a dialog open.
        if (InternetUtils.getInstance(getApplicationContext()).available()) {
            showProgressDialog();
            HashMap<String,String> map = new HashMap<>();
            map.put("UserName",editTextEmail.getText().toString().trim());
            RetrofitManager.getInstance()
                    .getRetrofitInterfaceService()
                    .userForgotPassword(map)
                    .enqueue(new Callback<HashMap<String, String>>() {
                @Override
                public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                    // The dialog is hidden before any status check, so every reply code clears it,
                    // including codes other than 200 and 404 that show no message.
                    hideProgressDialog();
                    HashMap<String, String> body = response.body();
                    if (response.code() == 200) {
                        // A 200 reply whose body lacks "UserName" shows nothing.
                        if (body != null && body.containsKey("UserName")) {
                            showMsg("Reset link sent on email");
                        }
                    } else if (response.code() == 404){
                        // For non-2xx replies Retrofit leaves body() null, so the JSON is parsed
                        // from errorBody() into a raw HashMap with Gson instead.
                        body = new Gson().fromJson(response.errorBody().charStream(), HashMap.class);
                        if (body != null) {
                            showMsg(body.get("Error"));
                        } else {
                            showMsg("Some error occurred.");
                        }
                    }
                }

                @Override
                public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                    hideProgressDialog();
                    // Any transport error, not only a lost connection, ends here with the same
                    // message as the offline branch.
                    showMsg("No Internet Connection. Please try later.");
                }
            });
        } else {
            showMsg("No Internet Connection. Please try later.");
        }
    }

    /**
     * Hides the keypad and clears the previous inline error first, so a corrected entry no longer
     * shows the old message. It then returns false and sets a new error when ValidationUtils
     * rejects the trimmed text.
     */
    private boolean isValid() {
        hideKeypad();
        editTextEmail.setError(null);
        String email = editTextEmail.getText().toString().trim();
        if (!ValidationUtils.isValidEmail(email)) {
            editTextEmail.setError("Invalid Email ID.");
            return false;
        }
        return true;
    }
}
