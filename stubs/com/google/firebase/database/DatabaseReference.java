/*
 * Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database): a path
 * in the in-process FirebaseDatabase.
 */
package com.google.firebase.database;

public final class DatabaseReference {
    private final FirebaseDatabase mDatabase;
    private final String mPath;

    DatabaseReference(FirebaseDatabase database, String path) {
        mDatabase = database;
        mPath = path;
    }

    public void setValue(Object value) {
        mDatabase.setValue(mPath, value);
    }
}
