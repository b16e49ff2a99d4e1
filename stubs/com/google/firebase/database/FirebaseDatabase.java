/*
 * Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database). There
 * is no database server: a value set is accepted and goes nowhere.
 */
package com.google.firebase.database;

public final class FirebaseDatabase {
    private static FirebaseDatabase sInstance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference();
    }
}
