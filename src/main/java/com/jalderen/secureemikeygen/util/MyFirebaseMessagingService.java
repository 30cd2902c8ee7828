/*
 * Firebase Cloud Messaging service that turns each incoming message into a Notification row in the
 * Room database. It prefers the message's notification payload and falls back to the "title" and
 * "body" data keys. Each row is stamped with the receive time, which the DAO's newest-first
 * queries sort on.
 */
package com.jalderen.secureemikeygen.util;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalderen.secureemikeygen.db.DatabaseClient;
import com.jalderen.secureemikeygen.db.Notification;

/**
 * Receives the messages of the topic that MainActivity subscribes to and keeps each one, unread,
 * for NotificationActivity and the dashboard's badge.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // A new row's read flag keeps its Java default of false, so every message arrives unread,
        // and id 0 lets Room generate the key.
        Notification notification = new Notification();
        if (remoteMessage.getNotification() != null) {
            notification.title = remoteMessage.getNotification().getTitle();
            notification.body = remoteMessage.getNotification().getBody();
        } else {
            // The data map returns null for a missing key, so a message without these keys is
            // stored with a null title or body.
            notification.title = remoteMessage.getData().get("title");
            notification.body = remoteMessage.getData().get("body");
        }
        notification.date = System.currentTimeMillis();
        // FirebaseMessagingService calls onMessageReceived off the main thread, so this
        // synchronous insert does not block the UI.
        DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().notificationDAO().insert(notification);
    }
}
