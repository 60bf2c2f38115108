package com.peltatra.edelweiss.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltatra.edelweiss.Globals;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.Step;

/**
 * Profile goal fragment: the daily targets the server set for the user
 *
 */
public class ProfileGoalFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_profile_goal, container, false);
        attachUI(view);
        return view;
    }

    private TextView textViewCaloriesEarn, textViewCaloriesBurn, textViewSteps, textViewDistance;
    private TextView textViewSleep, textViewWater, textViewWeight;

    /**
     * Views are found in the inflated fragment view, like ProfileDetailsFragment does.
     */
    private void attachUI(View view)
    {
        this.textViewCaloriesEarn = (TextView) view.findViewById(R.id.tv_goal_calories_earn);
        this.textViewCaloriesBurn = (TextView) view.findViewById(R.id.tv_goal_calories_burn);
        this.textViewSteps = (TextView) view.findViewById(R.id.tv_goal_steps);
        this.textViewDistance = (TextView) view.findViewById(R.id.tv_goal_distance);
        this.textViewSleep = (TextView) view.findViewById(R.id.tv_goal_sleep);
        this.textViewWater = (TextView) view.findViewById(R.id.tv_goal_water);
        this.textViewWeight = (TextView) view.findViewById(R.id.tv_goal_weight);

        setData();
    }

    /**
     * Fills the labels once from Globals.profile. The sleep target is in hours, as the
     * dashboard's sleep tile and the sleep screens read it, e.g. 8 shows as "8 hr".
     */
    private void setData()
    {
        this.textViewCaloriesEarn.setText(Globals.profile.getTargetCaloriesEarn()+" Kcal");
        this.textViewCaloriesBurn.setText(Globals.profile.getTargetCaloriesBurn()+" Kcal");
        this.textViewSteps.setText(Step.getDisplayFormat(Globals.profile.getTargetSteps())+" steps");
        this.textViewDistance.setText(Globals.profile.getTargetOutdoorKms()+" Kms");
        this.textViewSleep.setText(Globals.profile.getTargetSleep()+" hr");
        this.textViewWater.setText(Globals.profile.getTargetWaterInGlasses()+" glasses");
        this.textViewWeight.setText(Globals.profile.getTargetWeight()+" Kg");
    }

}
