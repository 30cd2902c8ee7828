/*
 * Room database at schema version 1 with the notification table as its only entity; Room generates
 * the concrete class and the DAO accessor.
 */
package com.jalderen.secureemikeygen.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {Notification.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract NotificationDAO notificationDAO();
}
