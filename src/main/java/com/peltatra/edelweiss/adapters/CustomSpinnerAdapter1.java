/*
 * Supplies spinner rows whose closed view and drop-down view both show a string from textContent
 * beside the image resource at the same index of imageArray. Both paths go through getCustomView.
 * The two arrays are matched by position, so imageArray needs at least as many entries as
 * textContent. The superclass is always given the spinner_item_image layout and its spinner_txt
 * text view.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltatra.edelweiss.R;

import java.util.List;

public class CustomSpinnerAdapter1 extends ArrayAdapter<String> {
    private Context context;
    private List<String> textContent;
    private Integer[] imageArray;

    public CustomSpinnerAdapter1(@NonNull Context context, int resource, List<String> textContent, Integer[] imageArray) {
        // The ArrayAdapter superclass is built from the same textContent list, so its item lookups
        // agree with the count and views computed here.
        super(context, R.layout.spinner_item_image, R.id.spinner_txt, textContent);
        this.context = context;
        this.textContent = textContent;
        this.imageArray = imageArray;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        // Overrides the superclass count so that a null text list gives zero rows.
        return textContent == null ? 0 : textContent.size();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Inflates a new row on each call and fills the text and image for the given position.
     */
    public View getCustomView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.spinner_item_image, parent, false);
        // A position outside textContent returns the inflated row blank instead of throwing.
        if (position >= 0 && position < textContent.size()) {
            ((TextView) view.findViewById(R.id.spinner_txt)).setText(textContent.get(position));
            ((ImageView) view.findViewById(R.id.spinner_img)).setImageResource(imageArray[position]);
        }

        return view;
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself, so ids change when the list order changes.
        return position;
    }
}
