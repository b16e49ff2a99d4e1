/*
 * Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database). There
 * is no database server: values are kept by path in this process only.
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseDatabase {
    private static FirebaseDatabase sInstance;

    private final Map<String, Object> mValues = new HashMap<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized void setValue(String path, Object value) {
        if (value == null) {
            mValues.remove(path);
        } else {
            mValues.put(path, value);
        }
    }
}
