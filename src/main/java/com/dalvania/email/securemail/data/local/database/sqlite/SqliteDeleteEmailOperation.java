/*
 * Stores email delete operations in the DeleteEmailOperationInDB table, one row per operation
 * holding its id, folder, account email and email uid. It uses the base class's shared handle in
 * the same open, work, closeDatabase pattern as the other managers, and rows are matched by the id
 * column for update and delete. getOperationFromCursor and getContentValues are the two halves of
 * the row mapping, and updateOrInsert combines update and insert into one upsert.
 */
package com.dalvania.email.securemail.data.local.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.dalvania.email.securemail.data.models.DeleteEmailOperationInDB;
import com.dalvania.email.securemail.utils.DebugLog;

import java.util.ArrayList;

public class SqliteDeleteEmailOperation extends SqliteDataController {
    private final String TABLE_NAME = "DeleteEmailOperationInDB";

    private final String id = "id";
    private final String folder = "folder";
    private final String accountEmail = "accountEmail";
    private final String emailUid = "emailUid";

    /**
     * Built lazily with the application context on the first getInstance call.
     */
    private static SqliteDeleteEmailOperation instance;

    public SqliteDeleteEmailOperation(Context context) {
        super(context);
    }

    public static SqliteDeleteEmailOperation getInstance(Context context) {
        if (instance == null) {
            instance = new SqliteDeleteEmailOperation(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns all rows in query order. An empty table gives an empty list, and a failure midway
     * keeps the rows read before it.
     */
    public ArrayList<DeleteEmailOperationInDB> getListOperation() {
        ArrayList<DeleteEmailOperationInDB> oOperations = new ArrayList<>();

        try {
            openDatabase();
            Cursor cursor = getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                DeleteEmailOperationInDB operation = getOperationFromCursor(cursor);
                oOperations.add(operation);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception exception) {
            DebugLog.D(TAG, "getListOperation ERROR: " + exception.getMessage());

        } finally {
            closeDatabase();
        }

        return oOperations;
    }

    public synchronized boolean insertOperation(DeleteEmailOperationInDB operation) {
        long lResult = 0;

        try {
            openDatabase();
            // insert returns -1 on failure and the new row id otherwise, so true means a row was
            // added.
            lResult = getDatabase().insert(TABLE_NAME, null, getContentValues(operation));

        } catch (Exception exception) {
            DebugLog.D(TAG, "insertAccount ERROR: " + exception.getMessage());

        } finally {
            closeDatabase();
        }

        return lResult > 0;
    }


    public synchronized boolean deleteOperation(DeleteEmailOperationInDB operation) {
        long lResult = 0;

        try {
            openDatabase();
            // Matches on id alone and returns true when at least one row was removed. Only
            // SQLException is caught.
            lResult = getDatabase().delete(TABLE_NAME, id + " =? ", new String[]{operation.getId()});
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }

        return lResult > 0;
    }

    public synchronized boolean updateOperation(DeleteEmailOperationInDB operation) {
        long lResult = 0;

        try {
            openDatabase();
            lResult = getDatabase()
                    .update(TABLE_NAME, getContentValues(operation), id + " =? ",
                            new String[]{operation.getId()});
        } catch (Exception e) {
            DebugLog.D(TAG, "updateOperation ERROR: " + e.getMessage());
        } finally {
            closeDatabase();
        }

        return lResult > 0;
    }

    /**
     * Tries an update by id first and inserts only when no row matched. Example: an operation
     * whose id is already stored updates one row and returns true, while a new id updates zero
     * rows and is then inserted.
     */
    public synchronized boolean updateOrInsert(DeleteEmailOperationInDB operation) {
        long lResult = 0;

        try {
            openDatabase();
            lResult = getDatabase()
                    .update(TABLE_NAME, getContentValues(operation), id + " =? ",
                            new String[]{operation.getId()});
            if (lResult <= 0) {
                lResult = getDatabase().insert(TABLE_NAME, null, getContentValues(operation));
            }
        } catch (Exception e) {
            DebugLog.D(TAG, "updateOperation ERROR: " + e.getMessage());
        } finally {
            closeDatabase();
        }

        return lResult > 0;
    }

    public DeleteEmailOperationInDB getOperationFromCursor(Cursor cursor) {
        DeleteEmailOperationInDB operation = new DeleteEmailOperationInDB();
        operation.setId(getString(cursor, this.id));
        operation.setFolder(getString(cursor, this.folder));
        operation.setAccountEmail(getString(cursor, this.accountEmail));
        // getLong yields 0 when the column cannot be read, so a uid of 0 may mean a read error.
        // The other columns use getString, which throws instead.
        operation.setEmailUid(getLong(cursor, this.emailUid));
        return operation;
    }

    /**
     * Writes all four columns, including id, so an update rewrites the key with the same value it
     * matched on.
     */
    public ContentValues getContentValues(DeleteEmailOperationInDB operation) {

        ContentValues values = new ContentValues();
        values.put(this.id, operation.getId());
        values.put(this.folder, operation.getFolder());
        values.put(this.accountEmail, operation.getAccountEmail());
        values.put(this.emailUid, operation.getEmailUid());
        return values;
    }
}
