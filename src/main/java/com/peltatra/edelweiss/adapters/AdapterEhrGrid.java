/*
 * Fills a grid of health-record categories, one cell per DashboardWidget showing its title and
 * icon. getView reuses a recycled cell when the grid supplies one. It finds that cell's child
 * views through a ViewHolder kept in the cell's tag instead of searching again. Counts and items
 * are read directly from the public ehrItemList reference, so edits to that list show on the next
 * layout pass after notification.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.viewmodels.DashboardWidget;

import java.util.List;

/**
 * Custom adapter to show the ehr categories in a grid view
 */
public class AdapterEhrGrid extends ArrayAdapter<DashboardWidget> {
    private Context context;
    public List<DashboardWidget> ehrItemList;

    public AdapterEhrGrid(Context context, List<DashboardWidget> ehrItemList) {
        super(context, R.layout.ehr_grid_item, ehrItemList);
        this.context = context;
        this.ehrItemList = ehrItemList;
    }

    @Override
    public int getCount() {
        return ehrItemList.size();
    }

    @Override
    public DashboardWidget getItem(int i) {
        return ehrItemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so an id follows the position rather than a
        // particular widget when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View rowView = view;
        final ViewHolder holder;
        final DashboardWidget item = ehrItemList.get(position);

        // A null view means no recycled cell is available, so a new cell is inflated and its child
        // views are looked up once and cached in its tag.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.ehr_grid_item, null);
            holder = new ViewHolder();
            holder.textViewCategory = (TextView) rowView.findViewById(R.id.textview_category);
            holder.imageViewCategory = (ImageView) rowView.findViewById(R.id.imageview_category_logo);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.textViewCategory.setText(item.getTitle());
        // getIcon is used as a drawable resource id.
        holder.imageViewCategory.setImageResource(item.getIcon());
        return rowView;
    }

    /**
     * Builds a record-count label: 0 gives "No Records", 1 gives "1 Record", 4 gives "4 Records",
     * and a negative size gives an empty string.
     */
    private String getLabel(int size) {
        if (size == 0) {
            return "No Records";
        } else if (size == 1) {
            return "1 Record";
        } else if (size > 1) {
            return size + " Records";
        }
        return "";
    }

    /**
     * Caches a cell's child views so rebinding a recycled cell needs no lookups.
     */
    static class ViewHolder {
        ImageView imageViewCategory;
        TextView textViewCategory;
        TextView textViewRecord;
    }

}
