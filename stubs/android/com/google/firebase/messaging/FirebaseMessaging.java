package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging on the device. The app subscribes to topics here; the
 * host (a test, or whatever plays the messaging server) reads them with getSubscribedTopics and
 * sends the app a message with deliver.
 */
public final class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    /** Host entry point: the topics the app has subscribed to. */
    public synchronized Set<String> getSubscribedTopics() {
        return new LinkedHashSet<>(topics);
    }

    /**
     * Host entry point: sends the app a message with this data payload. It starts the app's
     * service declared with the MESSAGING_EVENT action and returns the intent it started. Under
     * Robolectric, where a started service doesn't run, run it with
     * Robolectric.buildService(TheService.class, intent).create().startCommand(0, 1).
     */
    public Intent deliver(Context context, Map<String, String> data) {
        Intent intent = new Intent(FirebaseMessagingService.MESSAGING_EVENT);
        intent.setPackage(context.getPackageName());
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        context.startService(intent);
        return intent;
    }
}
