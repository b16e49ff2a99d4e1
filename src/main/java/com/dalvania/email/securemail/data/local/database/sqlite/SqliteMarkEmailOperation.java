/*
 * Keeps pending mark-email operations in the MarkEmailOperationInDB table, where they can be
 * listed and later rewritten or removed by id. Each public method opens the database, runs one
 * read or write, and closes it again in a finally block, so no connection stays open between
 * calls. getContentValues and getOperationFromCursor map the same six columns in both directions.
 * Failures are logged and come back as false or as an empty or partial list instead of being
 * thrown.
 */
package com.dalvania.email.securemail.data.local.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.dalvania.email.securemail.data.models.MarkEmailOperationInDB;
import com.dalvania.email.securemail.utils.DebugLog;

import java.util.ArrayList;

public class SqliteMarkEmailOperation extends SqliteDataController {
    /**
     * Holds the single instance that getInstance creates lazily.
     */
    public static SqliteMarkEmailOperation instance = null;

    private final String TABLE_NAME = "MarkEmailOperationInDB";

    /**
     * These column names are shared by getContentValues and getOperationFromCursor, so a stored
     * row reads back into the same fields.
     */
    private final String id = "id";
    private final String flag = "flag";
    private final String isActive = "isActive";

    private final String accountEmail = "accountEmail";
    private final String emailUid = "emailUid";
    private final String folder = "folder";

    public SqliteMarkEmailOperation(Context context) {
        super(context);
    }

    /**
     * Builds the instance from the application context on the first call. Later calls return that
     * same object, whatever context they pass in.
     */
    public static SqliteMarkEmailOperation getInstance(Context appContext) {
        if (instance == null) {
            instance = new SqliteMarkEmailOperation(appContext.getApplicationContext());
        }
        return instance;
    }

    /**
     * Maps each row through getOperationFromCursor in cursor order. If an exception is thrown, the
     * rows already read are returned and the error is only logged, so an empty list can mean
     * either no rows or a failed read.
     */
    public ArrayList<MarkEmailOperationInDB> getListOperation() {
        ArrayList<MarkEmailOperationInDB> listHost = new ArrayList<>();
        try {
            openDatabase();

            String selectQuery = "SELECT * FROM " + TABLE_NAME;
            Cursor c = getDatabase().rawQuery(selectQuery, null);

            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // never runs.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                listHost.add(getOperationFromCursor(c));
                c.moveToNext();
            }

            c.close();

        } catch (Exception ex) {
            DebugLog.D(TAG, "getListOperation ERROR: " + ex.getMessage());
        } finally {
            closeDatabase();
        }
        return listHost;
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure, and an exception leaves success at 0, so only a
     * positive row id gives true.
     */
    public synchronized boolean insertOperation(MarkEmailOperationInDB operationInDB) {
        long success = 0;
        try {
            openDatabase();

            success = getDatabase().insert(TABLE_NAME, null, getContentValues(operationInDB));
        } catch (Exception ex) {
            DebugLog.D(TAG, "insertAccount ERROR: " + ex.getMessage());
        } finally {
            closeDatabase();
        }
        return success > 0;
    }

    /**
     * Deletes by id alone, and true means at least one row matched. Only SQLException is caught,
     * so any other exception reaches the caller after closeDatabase has run.
     */
    public synchronized boolean deleteOperation(MarkEmailOperationInDB operationInDB) {
        long success = 0;
        try {
            openDatabase();

            success = getDatabase().delete(TABLE_NAME, id + " =? ",
                    new String[]{operationInDB.getId()});

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return success > 0;
    }

    /**
     * Rewrites every column of the row whose id matches. When no row has that id it returns false
     * and inserts nothing.
     */
    public synchronized boolean updateOperation(MarkEmailOperationInDB operationInDB) {
        long success = 0;
        try {
            openDatabase();

            success = getDatabase().update(TABLE_NAME, getContentValues(operationInDB),
                    id + " =? ", new String[]{operationInDB.getId()});

        } catch (Exception ex) {
            DebugLog.D(TAG, "updateOperation ERROR: " + ex.getMessage());
        } finally {
            closeDatabase();
        }
        return success > 0;
    }

    /**
     * Upsert keyed on id: it updates first and inserts only when the update changed no rows.
     * Example: for an unknown id the update count is 0, insert then returns a new row id such as
     * 7, and the method returns true.
     */
    public synchronized boolean updateOrInsert(MarkEmailOperationInDB operationInDB) {
        long success = 0;
        try {
            openDatabase();

            success = getDatabase().update(TABLE_NAME, getContentValues(operationInDB),
                    id + " =? ", new String[]{operationInDB.getId()});
            if (success <= 0) {
                success = getDatabase().insert(TABLE_NAME, null, getContentValues(operationInDB));
            }
        } catch (Exception ex) {
            DebugLog.D(TAG, "updateOrInsert ERROR: " + ex.getMessage());
        } finally {
            closeDatabase();
        }
        return success > 0;
    }

    public MarkEmailOperationInDB getOperationFromCursor(Cursor c) {
        MarkEmailOperationInDB myMessage = new MarkEmailOperationInDB();

        myMessage.setId(getString(c, id));
        myMessage.setFlag(getInt(c, flag));
        myMessage.setActive(getBoolean(c, isActive));

        myMessage.setAccountEmail(getString(c, accountEmail));
        myMessage.setEmailUid(getLong(c, emailUid));
        myMessage.setFolder(getString(c, folder));

        return myMessage;
    }

    public ContentValues getContentValues(MarkEmailOperationInDB operation) {
        ContentValues content = new ContentValues();

        content.put(id, operation.getId());
        content.put(flag, operation.getFlag());
        // Stored as 1 or 0, the form that getBoolean reads back in getOperationFromCursor.
        content.put(isActive, operation.isActive() ? 1 : 0);

        content.put(accountEmail, operation.getAccountEmail());
        content.put(emailUid, operation.getEmailUid());
        content.put(folder, operation.getFolder());

        return content;
    }

}
