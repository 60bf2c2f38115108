/*
 * Shows one prescription read-only: the name, a formatted dosage sentence, pill shape and colour
 * images with their enum names, notes, start date, and an Active or Completed status. The
 * PrescriptionDetails object arrives serialized under the "prescriptionData" argument. setData
 * copies its fields into the views that initViews finds, so initViews must run before setData.
 */
package com.peltatra.edelweiss.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.PrescriptionDetails;
import com.peltatra.edelweiss.utils.DateUtils;

public class PrescriptionDetailFragment extends Fragment {

    private TextView tvMedicineName, tvContent, tvActive, tvShape, tvColor, tvNotes, tvDate;
    private ImageView ivPillShape, ivPillColor;
    private PrescriptionDetails prescriptionDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prescription_detail, container, false);
        initViews(view);
        // Arguments must be set and must carry "prescriptionData", because setData reads
        // prescriptionDetails unconditionally.
        if (getArguments().containsKey("prescriptionData")) {
            prescriptionDetails = (PrescriptionDetails) getArguments().getSerializable("prescriptionData");
        }

        setData();
        return view;
    }

    // Initialize views
    private void initViews(View view) {
        tvMedicineName = view.findViewById(R.id.tv_medicine_name);
        tvContent = view.findViewById(R.id.tv_content);
        tvActive = view.findViewById(R.id.tv_active);
        tvShape = view.findViewById(R.id.tv_shape);
        tvColor = view.findViewById(R.id.tv_color);
        tvNotes = view.findViewById(R.id.tv_notes);
        ivPillShape = view.findViewById(R.id.img_pill_shape);
        ivPillColor = view.findViewById(R.id.img_pill_color);
        tvDate = view.findViewById(R.id.tv_date);
    }

    // Show prescription data, with the medicine name underlined
    private void setData() {
        tvMedicineName.setText(getUnderlinedSpan(prescriptionDetails.getName().trim()));
        // Field values are placed between bold tags as they are. For dosage 2, frequency "twice a
        // day", duration "5 days" and remark "meals", the text reads "2 Tablets, twice a day for 5
        // days during meals." with those four values in bold.
        tvContent.setText(Html.fromHtml("<b>" + prescriptionDetails.getDosage() + "</b> Tablets, <b>" + prescriptionDetails.getFrequency() + "</b> for <b>" + prescriptionDetails.getDuration()
                + "</b> during <b>" + prescriptionDetails.getRemark() + "</b>."));
        ivPillShape.setImageResource(prescriptionDetails.getImageResource());
        ivPillColor.setImageResource(prescriptionDetails.getImageColor());
        tvShape.setText(prescriptionDetails.getShapeAsEnum().name());
        tvColor.setText(prescriptionDetails.getColorAsEnum().name());
        // A null or empty note shows "None".
        tvNotes.setText(TextUtils.isEmpty(prescriptionDetails.getNote()) ? "None" : prescriptionDetails.getNote());
        tvDate.setText(DateUtils.getInstance(getActivity()).format(prescriptionDetails.getStartDate()));

        // The status label and its colour depend only on isActive: green "Active" or gray
        // "Completed".
        if (prescriptionDetails.isActive()) {
            tvActive.setText("Active");
            tvActive.setTextColor(getActivity().getResources().getColor(R.color.Green));
        } else {
            tvActive.setText("Completed");
            tvActive.setTextColor(getActivity().getResources().getColor(R.color.Gray));
        }
    }

    // Return text as an underlined span
    private SpannableString getUnderlinedSpan(String text) {
        SpannableString spanString = new SpannableString(text);
        // The underline covers every character of the trimmed name passed in from setData; an
        // empty name gives an empty span range.
        spanString.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        return spanString;
    }
}
