/*
 * Stand-in for a Firebase Realtime Database error (see FirebaseDatabase); the stand-in never
 * raises one.
 */
package com.google.firebase.database;

public abstract class DatabaseError {

    public abstract String getMessage();
}
