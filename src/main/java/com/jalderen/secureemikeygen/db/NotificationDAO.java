/*
 * Room DAO for the notification table. Both list queries return rows newest first by their
 * millisecond "date", and the updates and deletes touch every row.
 */
package com.jalderen.secureemikeygen.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface NotificationDAO {

    /**
     * Passing false gives the unread rows, which suits a count or a badge.
     */
    @Query("SELECT * FROM notification WHERE read = :read ORDER BY date DESC")
    List<Notification> getNotificationByRead(boolean read);

    @Query("SELECT * FROM notification ORDER BY date DESC")
    List<Notification> getAll();

    @Insert
    void insert(Notification notification);

    /**
     * Room stores booleans as the integers 0 and 1, so 1 here means true.
     */
    @Query("UPDATE notification SET read = 1")
    void markAllRead();

    @Query("DELETE FROM notification")
    void deleteAll();
}
