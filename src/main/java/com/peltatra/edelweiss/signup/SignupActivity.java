/*
 * Hosts the three-page signup wizard in R.id.framelayout with slide animations, in the order
 * email, personal details, OTP. Pages reach shared state such as the user profile through this
 * activity. updateCircles keeps a row of step indicators in line with the wizard's current index
 * and is called by pages as their views are created. The back key goes to the wizard first.
 */
package com.peltatra.edelweiss.signup;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltatra.edelweiss.R;

import me.panavtec.wizard.Wizard;
import me.panavtec.wizard.WizardPage;

public class SignupActivity extends CommonActivityWizard {


    private LinearLayout parentView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // The layout must be set before the wizard is built, since the wizard uses
        // R.id.framelayout and the circle row is looked up from it.
        setContentView(R.layout.activity_signup);
        setMaterialDesign();
        setTitleForNavigation("Signup");

        // The page order fixes the step indices 0, 1 and 2 that updateCircles compares with the
        // image tags.
        wizard = new Wizard.Builder(SignupActivity.this,
                new WizardPageNameEmail(), new WizardPageForgotMobile(), new WizardPageForgotOTP())
                        .containerId(R.id.framelayout)
                        .enterAnimation(R.anim.card_slide_right_in)
                        .exitAnimation(R.anim.card_slide_left_out)
                        .popEnterAnimation(R.anim.card_slide_left_in)
                        .popExitAnimation(R.anim.card_slide_right_out)
                        .build();

        wizard.init();


        // Tagged "0", this first circle is lit at once so the first step shows as active before
        // any page calls updateCircles.
        parentView = (LinearLayout)findViewById(R.id.layout_circle_parent);
        ((ImageView)parentView.findViewWithTag("0")).clearColorFilter();

    }

    @Override
    public void onBackPressed() {
        // The activity's own back handling runs only when the wizard returns true.
        if (wizard.onBackPressed()){
            super.onBackPressed();
        }
    }

    public class WizardPageNameEmail extends WizardPage<FragmentSignupEmail> {

        @Override
        public FragmentSignupEmail createFragment() {
            return new FragmentSignupEmail();
        }

        @Override
        public boolean allowsBackNavigation() {
            return super.allowsBackNavigation();

        }

    }

    public class WizardPageForgotOTP extends WizardPage<FragmentSignupOTP> {

        @Override
        public FragmentSignupOTP createFragment() {
            return new FragmentSignupOTP();
        }

        @Override
        public boolean allowsBackNavigation() {
            return super.allowsBackNavigation();

        }

    }

    /**
     * Despite its name, this page supplies the personal details fragment as the second step.
     */
    public class WizardPageForgotMobile extends WizardPage<FragmentSignupPersonal> {

        @Override
        public FragmentSignupPersonal createFragment() {
            return new FragmentSignupPersonal();
        }

        @Override
        public boolean allowsBackNavigation() {
            return super.allowsBackNavigation();

        }

    }

    /**
     * Each child of the circle row must be a LinearLayout, and each ImageView inside it must carry
     * an integer tag. Steps up to the current index lose their gray filter and their connectors
     * turn red, while later steps are grayed. For example, at index 1 tags 0 and 1 are lit and tag
     * 2 is gray.
     */
    public void updateCircles() {

        for(int i=0;i<parentView.getChildCount();i++){
            LinearLayout ch = ((LinearLayout)parentView.getChildAt(i));


            for(int j=0;j<ch.getChildCount();j++){
                if(ch.getChildAt(j) instanceof ImageView){
                    int tagValue = Integer.parseInt(((ImageView)ch.getChildAt(j)).getTag().toString());

                    if(tagValue <= wizard.getCurrentIndex()){
                        ((ImageView)ch.getChildAt(j)).clearColorFilter();

                        // Connectors are found by "<tag>connector" anywhere in the row; the null
                        // check lets a step have no connector.
                        View connectorView = parentView.findViewWithTag(tagValue+"connector");
                        if(connectorView!=null){
                            connectorView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.red_translucent));
                        }

                    }
                    else{
                        ((ImageView)ch.getChildAt(j)).setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.Gray));

                        View connectorView = parentView.findViewWithTag(tagValue+"connector");
                        if(connectorView!=null){
                            connectorView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.Gray));
                        }
                    }
                }

            }

        }


    }
}
