/*
 * Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database): a path
 * in the FirebaseDatabase stand-in, where a value set goes nowhere.
 */
package com.google.firebase.database;

public final class DatabaseReference {
    DatabaseReference() {
    }

    public void setValue(Object value) {
    }
}
