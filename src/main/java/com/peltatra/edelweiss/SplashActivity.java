/*
 * Shows a splash layout for a fixed delay, then opens either the main screen or the login screen
 * and closes itself.
 */
package com.peltatra.edelweiss;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends CommonActivity {
    /**
     * Delay in milliseconds before the next screen is chosen, so 1500 is one and a half seconds.
     */
    private static int SPLASH_TIME_OUT = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_cigna_splash);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = null;
                // The status preference is stored as text. Boolean.parseBoolean gives true only
                // for "true" in any case, and false for null or any other text. The main screen
                // also needs a stored profile.
                if(Boolean.parseBoolean(SharedPreferenceManager.getInstance(getApplicationContext()).
                        getFrom("status")) && ApplicationEx.getInstance().getDatabaseHelper().isProfilePresent()) {
                    i = new Intent(SplashActivity.this, MainActivity.class);
                }else{
                    i = new Intent(SplashActivity.this, LoginActivity.class);
                }
                startActivity(i);
                // Finishing the activity takes the splash off the back stack, so Back does not
                // return to it.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

}
