/*
 * Stand-in for a Firebase Realtime Database reference (see FirebaseDatabase): a listener is told
 * at once that the node is empty.
 */
package com.google.firebase.database;

public class DatabaseReference {

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot());
        return listener;
    }
}
