/*
 * Lists every stored notification and marks them all as read when the screen opens. When the view
 * is created, the full notification list is read once from the app-wide database helper and shown
 * in a vertical divided list. The unread count is reset only after that read. The list does not
 * reload until the view is created again.
 */
package com.peltatra.edelweiss.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.adapters.NotificationsAdapter;
import com.peltatra.edelweiss.models.NotificationItem;

import java.util.List;

public class NotificationFragment extends Fragment {

    private RecyclerView recyclerViewNotification;
    private List<NotificationItem> notificationItems;
    private NotificationsAdapter notificationsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        initializeViews(view);
        resetUnreadCount();
        return view;
    }

    // Initialize views
    private void initializeViews(View view) {
        // Read once here, so notifications added later appear only after the view is rebuilt.
        notificationItems = ApplicationEx.getInstance().getDatabaseHelper().getAllNotifications();
        recyclerViewNotification = view.findViewById(R.id.recyclerview_notifications);
        recyclerViewNotification.setLayoutManager(new LinearLayoutManager(getActivity()));
        //set divider to recyclerview
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        recyclerViewNotification.addItemDecoration(itemDecoration);
        //set the adapter
        notificationsAdapter = new NotificationsAdapter(notificationItems, getActivity());
        recyclerViewNotification.setAdapter(notificationsAdapter);
    }

    // Reset count of unread notifications to 0
    private void resetUnreadCount() {
        // Runs on every onCreateView, so each return to this screen clears the unread count again.
        ApplicationEx.getInstance().getDatabaseHelper().resetNotificationUnreadCount();
    }
}
