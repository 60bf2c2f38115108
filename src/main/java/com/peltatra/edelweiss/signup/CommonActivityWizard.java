/*
 * Base activity for the signup wizard: it keeps the Profile that the steps fill in and the
 * expected OTP, and turns a WizardNavigationMode into a call on the wizard library.
 */
package com.peltatra.edelweiss.signup;

import android.os.Bundle;

import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.models.Profile;

import me.panavtec.wizard.Wizard;

public class CommonActivityWizard extends CommonActivity {

    Wizard wizard;
    Profile user;
    //helper field to store OTP
    String Otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user = new Profile();
    }

    /**
     * Modes other than First, Next and Previous do nothing, and wizard must be assigned before
     * this is called.
     */
    public void navigate(WizardNavigationMode mode) {
        switch (mode) {
            case First:
                wizard.returnToFirst();
                break;
            case Next:
                wizard.navigateNext();
                break;
            case Previous:
                wizard.navigatePrevious();
                break;
            default:
        }
    }

}
