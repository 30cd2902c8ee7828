package com.jalderen.secureemikeygen.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A message received on the retailer's topic, kept until the retailer deletes it.
 */
@Entity(tableName = "notification")
public class Notification {

    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "title")
    public String title;

    @ColumnInfo(name = "body")
    public String body;

    @ColumnInfo(name = "date")
    public long date;

    @ColumnInfo(name = "read")
    public boolean read;
}
