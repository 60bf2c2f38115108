/*
 * Turns each incoming Firebase data message into a system notification and keeps a copy of it in
 * the app database. onMessageReceived hands the message's data map to showNotification, which
 * reads its "title", "message" and "type" entries and builds a big-text notification. It also
 * stores the title and message as a text item and attaches a one-shot intent that opens
 * MainActivity with the type as an extra. The Random field supplies the id that ties each
 * notification to its own pending intent.
 */
package com.peltatra.edelweiss.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.MainActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.NotificationItem;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Random;

/**
 * Firebase message service class
 */
public class FirebaseMessgService extends FirebaseMessagingService {

    /**
     * class variables
     */
    private NotificationManager mNotificationManager;
    /**
     * Shared across calls. Each draw serves as both the notification id and the PendingIntent
     * request code, so if two messages happen to draw the same int, the later notification
     * replaces the earlier one.
     */
    private Random random = new Random();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // show notification to notification bar
        showNotification(remoteMessage.getData());
    }

    /**
     * Builds Notification with Notification Manager
     */
    private void sendNotification(NotificationItem notificationItem) {

        Context context = getApplicationContext();
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent launchIntent = new Intent(this, MainActivity.class);

        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary));


        if (notificationItem.getTitle() != null && !notificationItem.getTitle().trim().equals("")) {
            mBuilder.setContentTitle(notificationItem.getTitle());
        }

        if (notificationItem.getText() != null && !notificationItem.getText().trim().equals("")) {
            mBuilder.setContentText(notificationItem.getText());
        }

        if (notificationItem.getType() != null && notificationItem.getType().trim().equals("text")) {
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(notificationItem.getText());
            mBuilder.setStyle(bigText);
        }

        if (notificationItem.getType() != null && notificationItem.getType().trim().equals("image")) {
            NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
            bigPicture.setBigContentTitle(notificationItem.getTitle());
            bigPicture.setSummaryText(notificationItem.getText());

            Bitmap bmp = null;

            try {
                URL url = new URL(notificationItem.getImageUrl());
                bmp = BitmapFactory.decodeStream((InputStream) url.getContent());
            } catch (Exception e) {
                e.printStackTrace();
            }

            bigPicture.bigPicture(bmp);
            mBuilder.setStyle(bigPicture);
        }

        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);

        mNotificationManager.notify(random.nextInt(), mBuilder.build());
    }

    /**
     * Builds Notification with Notification Manager
     */
    private void showNotification(Map<String, String> arguments) {

        Context mContext = getApplicationContext();

        // The manager is looked up again on every message and written to the field, so the field
        // holds whatever the latest call fetched.
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(mContext, R.color.colorPrimary));


        // The big-text style lets the whole "message" show when the notification is expanded,
        // while setContentText below gives the collapsed one-line form of the same text.
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(arguments.get("message"));
        mBuilder.setStyle(bigText);

        mBuilder.setContentTitle(arguments.get("title"));
        mBuilder.setContentText(arguments.get("message"));


        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setAutoCancel(true);

        // The message is kept for the Notifications screen, which lists it as unread.
        NotificationItem item = new NotificationItem();
        // Values are stored as received; a key missing from the data map gives null here, because
        // Map.get returns null for absent keys.
        item.setTitle(arguments.get("title"));
        item.setText(arguments.get("message"));
        // The stored item is always typed "text"; the incoming "type" value is not saved and only
        // travels to MainActivity through the intent extra below.
        item.setType("text");
        ApplicationEx.getInstance().getDatabaseHelper().upsertNotificationDetails(item);

        Intent launchIntent = new Intent(this, MainActivity.class);
        launchIntent.putExtra("notification_type", arguments.get("type"));
        // The activity is launched from a service context rather than from an activity, which is
        // the case where Android requires FLAG_ACTIVITY_NEW_TASK.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // PendingIntent matching ignores extras, so the notification's id is the request code:
        // each notification keeps its own intent, which FLAG_ONE_SHOT lets be sent only once.
        int notificationId = random.nextInt();
        PendingIntent contentIntent = PendingIntent.getActivity(
                mContext, notificationId, launchIntent, PendingIntent.FLAG_ONE_SHOT);

        mBuilder.setContentIntent(contentIntent);

        // Posting under the same number used as the request code keeps each notification paired
        // with its own tap action.
        mNotificationManager.notify(notificationId, mBuilder.build());
    }
}
