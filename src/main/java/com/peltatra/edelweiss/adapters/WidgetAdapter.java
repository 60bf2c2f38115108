/*
 * Shows dashboard-style widget tiles, each with a title, an icon tinted by the widget's color and
 * a button using the same color resource as its background. It implements ItemTouchHelperAdapter:
 * a drag reorders the public widgetList in place and tells the RecyclerView about the move. A
 * swipe dismissal does nothing.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.Widget;

import java.util.Collections;
import java.util.List;

public class WidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Public and reordered in place by onItemMove, so holders of this reference see the new order.
     */
    public List<Widget> widgetList;

    public WidgetAdapter(Context context, List<Widget> widgetList) {
        this.context = context;
        this.widgetList = widgetList;
    }

    private Context context;


    @Override
    public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_grid_item, parent, false);

        WidgetViewHolder viewHolder = new WidgetViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Widget widget = widgetList.get(position);

        // The cast holds because onCreateViewHolder only ever creates WidgetViewHolder.
        WidgetViewHolder myViewHolder = (WidgetViewHolder) holder;
        myViewHolder.title.setText(widget.getTitle());
        myViewHolder.icon.setImageResource(widget.getIcon());
        // getColor gives a color resource id: the tint resolves it to a color value, while the
        // button takes it directly as a background resource.
        myViewHolder.icon.setColorFilter(context.getResources().getColor(widget.getColor()));
        myViewHolder.button.setBackgroundResource(widget.getColor());
    }

    /**
     * A dismissal leaves the list and the adapter unchanged.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the one grid-item type.
        return 0;
    }

    @Override
    public int getItemCount() {
        return widgetList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift the items in between by one place instead of swapping the two ends.
        // With [A,B,C,D], moving 0 to 2 gives [B,A,C,D] and then [B,C,A,D].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(widgetList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(widgetList, i, i - 1);
            }
        }
        // One notifyItemMoved describes the same single-item shift, so the RecyclerView's view
        // matches the list; the method returns true for every move.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public class WidgetViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView icon;
        public Button button;
        public RelativeLayout container;

        public WidgetViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            button = (Button) itemView.findViewById(R.id.button);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
        }
    }
}
