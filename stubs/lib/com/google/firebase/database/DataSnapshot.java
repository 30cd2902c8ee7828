/*
 * Stand-in for a Firebase Realtime Database snapshot (see FirebaseDatabase): always empty.
 */
package com.google.firebase.database;

public class DataSnapshot {

    public boolean exists() {
        return false;
    }

    public Object getValue() {
        return null;
    }
}
