/*
 * Lists notifications in two layouts: text only, and text with an image. `getItemViewType` decides
 * per item, `onCreateViewHolder` inflates the matching layout, and the holder looks up the image
 * view only for the image layout. Binding sets the title, text and formatted date, and loads the
 * image with Picasso only for image rows.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.NotificationItem;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> {

    private List<NotificationItem> notificationItems;
    private Context context;

    /**
     * View-type codes: 1 selects the text layout and 2 selects the image layout.
     */
    private int ITEM_TYPE_TEXT = 1;
    private int ITEM_TYPE_IMAGE = 2;

    public NotificationsAdapter(List<NotificationItem> notificationItems, Context context) {
        this.notificationItems = notificationItems;
        this.context = context;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than `ITEM_TYPE_TEXT` gets the image layout.
        View itemView = (itemView = viewType == ITEM_TYPE_TEXT ? LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_notification, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_notification_image, parent, false));
        return new NotificationViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        holder.tvNotificationTitle.setText(notificationItems.get(position).getTitle());
        holder.tvNotificationText.setText(notificationItems.get(position).getText());
        holder.tvNotificationDate.setText(notificationItems.get(position).getCreatedOnFormatted(context));

        // Only image-type holders have `ivNotificationImage` set. Checking the type here keeps
        // text rows from reaching the image view, which is null for them.
        if (getItemViewType(position) == ITEM_TYPE_IMAGE) {
            // `fit()` resizes the image to the view's measured size, and `centerCrop()` fills that
            // size while keeping the aspect ratio.
            Picasso.with(context).load(notificationItems.get(position).getImageUrl())
                    .fit().centerCrop()
                    .into(holder.ivNotificationImage);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An item uses the image layout only when its type is "image" and it has a non-empty URL.
        // An "image" item with no URL falls back to the text layout.
        return notificationItems.get(position).getType().equals("image") && !TextUtils.isEmpty(notificationItems.get(position).getImageUrl()) ? ITEM_TYPE_IMAGE : ITEM_TYPE_TEXT;
    }

    @Override
    public int getItemCount() {
        return notificationItems == null ? 0 : notificationItems.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        TextView tvNotificationTitle, tvNotificationText, tvNotificationDate;
        ImageView ivNotificationImage;

        public NotificationViewHolder(View itemView, int viewType) {
            super(itemView);
            tvNotificationTitle = (TextView) itemView.findViewById(R.id.tv_notification_title);
            tvNotificationText = (TextView) itemView.findViewById(R.id.tv_notification_text);
            tvNotificationDate = (TextView) itemView.findViewById(R.id.tv_notification_date);
            if (viewType == ITEM_TYPE_IMAGE)
                ivNotificationImage = (ImageView) itemView.findViewById(R.id.iv_notification_image);
        }
    }
}
