/*
 * Shows the global profile's medical, lifestyle, diet and stress scores as four rows of five
 * boxes, colouring the first boxes of each row according to that row's score. onCreateView
 * inflates the layout and hands it to initViews. initViews looks up the twenty text views, gathers
 * each row into an ordered list, and passes each list with its score to showScores. A static
 * accessor lazily creates one shared instance, and onDestroyView clears it.
 */
package com.peltatra.edelweiss.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peltatra.edelweiss.Globals;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.Profile;
import com.peltatra.edelweiss.utils.DateUtils;

import java.util.ArrayList;

/**
 * Fragment class for profile analysis page
 *
 */
public class ProfileAnalysisFragment extends Fragment{
    private TextInputEditText editTextName, editTextDob, editTextEmail, editTextAddress, editTextMobile, editTextPincode,
            editTextCity, editTextState, editTextContactName, editTextContactMobile, editTextRelation;
    private TextInputEditText editTextGender;
    private RadioGroup radioGroupGender;
    private RadioButton radioButtonMale, radioButtonFemale;

    /**
     * Static, so it is shared by every instance of this class; getInstance fills it and
     * onDestroyView resets it to null.
     */
    private static ProfileAnalysisFragment mInstance;

    /**
     * Each list holds one row of score boxes in display order; index i is box i+1, which
     * showScores relies on when it compares the score with the index.
     */
    private ArrayList<TextView> medicalScoreTextViews;
    private ArrayList<TextView> lifeStyleScoreTextViews;
    private ArrayList<TextView> dietScoreTextViews;
    private ArrayList<TextView> stressScoreTextViews;

    /**
     * To prevent multiple creation of single instance
     */
    public static synchronized ProfileAnalysisFragment getInstance()
    {
        // Synchronized, so two threads calling at once cannot each create an instance. After
        // onDestroyView nulls the field, the next call builds a fresh fragment. Instances created
        // directly with the constructor do not go through this field.
        if(mInstance ==null)
            mInstance = new ProfileAnalysisFragment();

        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view =  inflater.inflate(R.layout.fragment_profile_analysis, container, false);

        initViews(view);

        return view;
    }

    /**
     * The twenty score boxes, five per category, numbered to match the
     * textViewMedical1..textViewStress5 IDs in the layout.
     */
    private TextView textViewMedical1, textViewMedical2, textViewMedical3, textViewMedical4, textViewMedical5;
    private TextView textViewLifeStyle1, textViewLifeStyle2, textViewLifeStyle3, textViewLifeStyle4, textViewLifeStyle5;
    private TextView textViewDiet1, textViewDiet2, textViewDiet3, textViewDiet4, textViewDiet5;
    private TextView textViewStress1, textViewStress2, textViewStress3, textViewStress4, textViewStress5;

    /**
     * Must run after inflation, since every lookup searches the freshly inflated view. The lists
     * are rebuilt on each call, so a recreated view never keeps references to the old boxes.
     */
    private void initViews(View view) {
        textViewMedical1 = (TextView) view.findViewById(R.id.textViewMedical1);
        textViewMedical2 = (TextView) view.findViewById(R.id.textViewMedical2);
        textViewMedical3 = (TextView) view.findViewById(R.id.textViewMedical3);
        textViewMedical4 = (TextView) view.findViewById(R.id.textViewMedical4);
        textViewMedical5 = (TextView) view.findViewById(R.id.textViewMedical5);

        textViewLifeStyle1 = (TextView) view.findViewById(R.id.textViewLifeStyle1);
        textViewLifeStyle2 = (TextView) view.findViewById(R.id.textViewLifeStyle2);
        textViewLifeStyle3 = (TextView) view.findViewById(R.id.textViewLifeStyle3);
        textViewLifeStyle4 = (TextView) view.findViewById(R.id.textViewLifeStyle4);
        textViewLifeStyle5 = (TextView) view.findViewById(R.id.textViewLifeStyle5);

        textViewDiet1 = (TextView) view.findViewById(R.id.textViewDiet1);
        textViewDiet2 = (TextView) view.findViewById(R.id.textViewDiet2);
        textViewDiet3 = (TextView) view.findViewById(R.id.textViewDiet3);
        textViewDiet4 = (TextView) view.findViewById(R.id.textViewDiet4);
        textViewDiet5 = (TextView) view.findViewById(R.id.textViewDiet5);

        textViewStress1 = (TextView) view.findViewById(R.id.textViewStress1);
        textViewStress2 = (TextView) view.findViewById(R.id.textViewStress2);
        textViewStress3 = (TextView) view.findViewById(R.id.textViewStress3);
        textViewStress4 = (TextView) view.findViewById(R.id.textViewStress4);
        textViewStress5 = (TextView) view.findViewById(R.id.textViewStress5);

        // Insertion order sets the box index, so adding a sixth box means appending it here and to
        // the layout.
        medicalScoreTextViews = new ArrayList<>();
        medicalScoreTextViews.add(textViewMedical1);
        medicalScoreTextViews.add(textViewMedical2);
        medicalScoreTextViews.add(textViewMedical3);
        medicalScoreTextViews.add(textViewMedical4);
        medicalScoreTextViews.add(textViewMedical5);

        lifeStyleScoreTextViews = new ArrayList<>();
        lifeStyleScoreTextViews.add(textViewLifeStyle1);
        lifeStyleScoreTextViews.add(textViewLifeStyle2);
        lifeStyleScoreTextViews.add(textViewLifeStyle3);
        lifeStyleScoreTextViews.add(textViewLifeStyle4);
        lifeStyleScoreTextViews.add(textViewLifeStyle5);

        dietScoreTextViews = new ArrayList<>();
        dietScoreTextViews.add(textViewDiet1);
        dietScoreTextViews.add(textViewDiet2);
        dietScoreTextViews.add(textViewDiet3);
        dietScoreTextViews.add(textViewDiet4);
        dietScoreTextViews.add(textViewDiet5);

        stressScoreTextViews = new ArrayList<>();
        stressScoreTextViews.add(textViewStress1);
        stressScoreTextViews.add(textViewStress2);
        stressScoreTextViews.add(textViewStress3);
        stressScoreTextViews.add(textViewStress4);
        stressScoreTextViews.add(textViewStress5);

        // Reads Globals.profile directly, so a profile must already be loaded before this
        // fragment's view is created. The scores are applied once, at view creation.
        showScores(medicalScoreTextViews, Globals.profile.getMedicalScore());
        showScores(lifeStyleScoreTextViews, Globals.profile.getLifeStyleScore());
        showScores(dietScoreTextViews, Globals.profile.getDietScore());
        showScores(stressScoreTextViews, Globals.profile.getStressScore());

    }

    /**
     * Picks one colour from the score and paints boxes 0..score-1. Example: a score of 4 is above
     * 3, so it is green and boxes 0-3 are painted while box 4 is untouched. A score of 2 is red
     * and paints two boxes. A score of 0 is red but paints none, because 0 > i is false for i = 0.
     * Scores above five paint every box in the list.
     */
    private void showScores(ArrayList<TextView> textViews, int score)
    {
        int color = R.color.Gray1;

        // The three branches split all int values: at most 2 is red, exactly 3 is yellow, and 4 or
        // more is green.
        if(score <= 2)
        {
            color = R.color.pastelRed;
        }
        else if(score == 3)
        {
            color = R.color.pastelYellow;
        }
        else if(score > 3)
        {
            color = R.color.pastelGreen;
        }

        for(int i=0; i<textViews.size(); i++)
        {
            // Boxes at or after the score are not touched here, so they keep whatever background
            // the layout gave them.
            if(score > i)
            {
                textViews.get(i).setBackgroundResource(color);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void attachUI()
    {
        this.editTextName = (TextInputEditText) getActivity().findViewById(R.id.text_input_edittext_name);
        this.editTextEmail = (TextInputEditText) getActivity().findViewById(R.id.text_input_edittext_email);
        this.editTextAddress = (TextInputEditText) getActivity().findViewById(R.id.text_input_edittext_address);
        this.editTextPincode = (TextInputEditText) getActivity().findViewById(R.id.text_input_edittext_pincode);
        this.radioGroupGender = (RadioGroup) getActivity().findViewById(R.id.radio_group_gender);
        this.radioButtonMale = (RadioButton) getActivity().findViewById(R.id.radio_male);
        this.radioButtonFemale = (RadioButton) getActivity().findViewById(R.id.radio_female);
        setUIFields();
    }

    public void getValues()
    {
        Globals.profile.setName(this.editTextName.getText().toString().trim());
        Globals.profile.setMobile(this.editTextMobile.getText().toString().trim());
        Globals.profile.setEmail(this.editTextEmail.getText().toString().trim());
        Globals.profile.setAddress(this.editTextAddress.getText().toString().trim());
        Globals.profile.setCity(this.editTextCity.getText().toString().trim());
        Globals.profile.setState(this.editTextState.getText().toString().trim());
        Globals.profile.setPincode(this.editTextPincode.getText().toString().trim());
    }

    private View.OnClickListener clkSave = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {

        }

    };


    /**
     * Self method to populate the profile data on UI fields
     *
     */
    private void setUIFields() {
        Profile profile = Globals.profile;
        this.editTextName.setText(Globals.profile.getName());
        editTextName.setSelection(editTextName.length());

        this.editTextDob.setText(DateUtils.getInstance(getActivity()).getDisplayDate(Globals.profile.getDateOfBirth()));
        this.editTextMobile.setText(Globals.profile.getMobile());
        this.editTextEmail.setText(Globals.profile.getEmail());
        if(Globals.profile.getGender() == 0){
            this.radioButtonFemale.setChecked(true);
        }
        else{
            this.radioButtonMale.setChecked(true);
        }

        this.editTextCity.setText(profile.getCity());
        this.editTextState.setText(profile.getState());
        this.editTextPincode.setText(""+profile.getPincode());
    }


    @Override
    public void onDestroyView() {
        // Clears the shared instance so a later getInstance call does not hand back a fragment
        // whose view is gone.
        mInstance = null;
        super.onDestroyView();
    }
}
