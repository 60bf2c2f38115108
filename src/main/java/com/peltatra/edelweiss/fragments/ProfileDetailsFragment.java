/*
 * Shows the global profile's birthday, gender, mobile, email, height, weight, BMI and BMR in a
 * read-only layout. onCreateView inflates it and calls attachUI, which binds the eight text views
 * and fills them from Globals.profile once.
 */
package com.peltatra.edelweiss.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltatra.edelweiss.Globals;
import com.peltatra.edelweiss.R;

/**
 * Profile Self details fragment
 *
 */
public class ProfileDetailsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_profile_details, container, false);
        // attachUI must run before the view is returned, because it both binds and fills the
        // fields.
        attachUI(view);
        return view;
    }

    private TextView textViewBirthday, textViewGender, textViewEmail, textViewMobile;
    private TextView textViewHeight, textViewWeight, textViewBMI, textViewBMR;

    private void attachUI(View view)
    {
        this.textViewBirthday = (TextView) view.findViewById(R.id.profile_birthday);
        this.textViewGender = (TextView) view.findViewById(R.id.profile_gender);
        this.textViewMobile = (TextView) view.findViewById(R.id.profile_mobile);
        this.textViewEmail = (TextView) view.findViewById(R.id.profile_email);
        this.textViewHeight = (TextView) view.findViewById(R.id.tv_height_value);
        this.textViewWeight = (TextView) view.findViewById(R.id.tv_weight_value);
        this.textViewBMI = (TextView) view.findViewById(R.id.tv_bmi_value);
        this.textViewBMR = (TextView) view.findViewById(R.id.tv_bmr_value);

        setData();
    }

    /**
     * Values are read only when the view is created, so profile edits made elsewhere appear only
     * after this view is rebuilt.
     */
    private void setData()
    {
        this.textViewBirthday.setText(Globals.profile.getDateOfBirthText());
        this.textViewGender.setText(Globals.profile.getGenderText());
        this.textViewMobile.setText(Globals.profile.getMobile());
        this.textViewEmail.setText(Globals.profile.getEmail());
        // Units are appended as plain text to the getter results: " cm" for height, " Kg" for
        // weight and " Kcal" for BMR.
        this.textViewHeight.setText(Globals.profile.getHeightInCms()+" cm");
        this.textViewWeight.setText(Globals.profile.getWeightInKgs()+" Kg");
        // Concatenating with "" turns the BMI value into text for setText.
        this.textViewBMI.setText(""+Globals.profile.getCalculatedBMI());
        this.textViewBMR.setText(Globals.profile.getCalculatedBMR()+" Kcal");

    }

}
