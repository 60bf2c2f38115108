/*
 * Supplies exercise names from a list of `ActivityDetails` to a spinner-style AdapterView. Each
 * row's id is its position.
 */
package com.peltatra.edelweiss.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.ActivityDetails;

import java.util.ArrayList;
import java.util.List;

public class JumpStartSpinnerAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with its argument, which may be null. `getCount`
     * treats null as empty.
     */
    List<ActivityDetails> activityDetailsList = new ArrayList<>();

    public JumpStartSpinnerAdapter(List<ActivityDetails> activityDetailsList) {
        this.activityDetailsList = activityDetailsList;
    }

    @Override
    public int getCount() {
        return activityDetailsList == null ? 0 : activityDetailsList.size();
    }

    @Override
    public Object getItem(int position) {
        return activityDetailsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call, without a parent, even when a recycled
        // `convertView` is passed in.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item, null, false);
        JumpStartSpinnerHolder jumpStartSpinnerHolder = new JumpStartSpinnerHolder();
        jumpStartSpinnerHolder.title = (TextView) convertView.findViewById(R.id.title);
        convertView.setTag(jumpStartSpinnerHolder);
        ActivityDetails activityDetails = activityDetailsList.get(position);
        jumpStartSpinnerHolder.title.setText(activityDetails.getExerciseName());

        return convertView;
    }

    class JumpStartSpinnerHolder {
        TextView title;
    }
}
