/*
 * Shows dashboard goal widgets as grid tiles, each with a title, subtitle, tinted icon, coloured
 * background and a progress ring filled to the widget's percentage. The adapter keeps the list
 * passed to its constructor, not a copy, and reads from it on every bind. `onItemMove` reorders
 * that same list in place, so the caller's list follows drag-and-drop. Taps go from each holder to
 * the supplied `OnItemClickListener` together with the holder's position. `onItemDismiss` is
 * reached through `ItemTouchHelperCallback` when a tile is swiped.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltatra.edelweiss.CircleDisplay;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.viewmodels.DashboardWidget;

import java.util.Collections;
import java.util.List;

public class GoalWidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Public and shared with the caller: `onItemMove` reorders it, and binding reads it by
     * position.
     */
    public List<DashboardWidget> widgetList;

    private Context context;

    private OnItemClickListener itemClickListener;

    public GoalWidgetAdapter(Context context, List<DashboardWidget> widgetList, OnItemClickListener listener) {
        this.context = context;
        this.widgetList = widgetList;
        itemClickListener = listener;
    }

    /**
     * Every holder gets the same grid-item layout because `getItemViewType` returns 0 for every
     * position.
     */
    @Override
    public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_widget_grid_item, parent, false);
        return new WidgetViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DashboardWidget widget = widgetList.get(position);
        // With only view type 0 in use, the `default` branch is the one that runs for every row.
        switch (holder.getItemViewType()) {
            default:
                WidgetViewHolder widgetViewHolder = (WidgetViewHolder) holder;
                widgetViewHolder.title.setText(widget.getTitle());
                widgetViewHolder.subTitle.setText(widget.getSubTitle());
                widgetViewHolder.icon.setImageResource(widget.getIcon());
                // The widget's colour is a colour resource id, resolved through the context. The
                // icon and the tile background both get that colour.
                widgetViewHolder.icon.setColorFilter(context.getResources().getColor(widget.getColor()));
                widgetViewHolder.container.setBackgroundColor(context.getResources().getColor(widget.getColor()));
                // The ring is configured again on each bind because holders are recycled. Touch is
                // turned off so a tap reaches the row's click listener instead of the ring.
                widgetViewHolder.circleDisplay.setTouchEnabled(false);
                widgetViewHolder.circleDisplay.setAnimDuration(3000);
                widgetViewHolder.circleDisplay.setValueWidthPercent(32f);
                widgetViewHolder.circleDisplay.setDrawText(false);
                widgetViewHolder.circleDisplay.setColor(context.getResources().getColor(R.color.White));
                widgetViewHolder.circleDisplay.setFormatDigits(1);
                widgetViewHolder.circleDisplay.setUnit("%");
                widgetViewHolder.circleDisplay.setStepSize(0.5f);
                // The widget's percentage is shown on a scale of 0 to 100.
                widgetViewHolder.circleDisplay.showValue(widget.getPercentage(), 100f, true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return widgetList.size();
    }

    /**
     * Moves the item by swapping neighbours one step at a time, which shifts everything in between
     * by one place. For example, moving from 1 to 3 swaps (1,2) and then (2,3): the item ends at
     * index 3 and the old items 2 and 3 move down to 1 and 2. Equal positions run no swaps.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(widgetList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(widgetList, i, i - 1);
            }
        }
        // Tells the RecyclerView which single item moved, so it animates the move instead of
        // rebinding every row. Returning true reports that the move was accepted.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * This is an inner (non-static) class so it can reach the adapter's `itemClickListener`.
     */
    public class WidgetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CircleDisplay circleDisplay;
        public TextView title;
        public TextView subTitle;
        public ImageView icon;
        public RelativeLayout container;

        public WidgetViewHolder(View view) {
            super(view);
            circleDisplay = (CircleDisplay) view.findViewById(R.id.circleDisplay);
            title = (TextView) view.findViewById(R.id.title);
            subTitle = (TextView) view.findViewById(R.id.subtitle);
            icon = (ImageView) view.findViewById(R.id.icon);
            container = (RelativeLayout) view.findViewById(R.id.container);
            // The whole item view is clickable, not just one child view.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            itemClickListener.onItemClicked(view, getPosition());
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }
}
