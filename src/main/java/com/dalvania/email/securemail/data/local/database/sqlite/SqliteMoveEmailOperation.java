/*
 * Keeps pending move-email operations in the MoveEmailOperationInDB table, keyed by id. Each
 * operation records one message UID of an account together with its old and new folder. Every
 * public method opens the database, runs one read or write and closes it in finally, so the shared
 * instance holds no open connection between calls. getContentValues and getOperationFromCursor map
 * the same five columns both ways, and only the write methods are synchronized. Errors are logged
 * and come back as false or as an empty or partial list.
 */
package com.dalvania.email.securemail.data.local.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.dalvania.email.securemail.data.models.MoveEmailOperationInDB;
import com.dalvania.email.securemail.utils.DebugLog;

import java.util.ArrayList;

public class SqliteMoveEmailOperation extends SqliteDataController {
    /**
     * Holds the single instance that getInstance creates lazily.
     */
    private static SqliteMoveEmailOperation instance = null;

    private final String TABLE_NAME = "MoveEmailOperationInDB";

    /**
     * These column names are shared by the write and read mappers, so a stored row reads back into
     * the same fields.
     */
    private final String id = "id";
    private final String oldFolder = "oldFolder";
    private final String newFolder = "newFolder";

    private final String accountEmail = "accountEmail";
    private final String emailUid = "emailUid";

    public SqliteMoveEmailOperation(Context context) {
        super(context);
    }

    /**
     * Uses the application context on the first call; later calls return the same object.
     */
    public static SqliteMoveEmailOperation getInstance(Context appContext) {
        if (instance == null) {
            instance = new SqliteMoveEmailOperation(appContext.getApplicationContext());
        }
        return instance;
    }

    /**
     * The inner finally closes the cursor even when mapping a row throws. The outer catch then
     * returns whatever rows were collected before the failure.
     */
    public ArrayList<MoveEmailOperationInDB> getListOperation() {
        ArrayList<MoveEmailOperationInDB> listHost = new ArrayList<>();
        try {
            openDatabase();

            String selectQuery = "SELECT * FROM " + TABLE_NAME;
            Cursor c = getDatabase().rawQuery(selectQuery, null);
            try {
                // On an empty table the cursor is already after the last row, so the list comes
                // back empty.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    listHost.add(getOperationFromCursor(c));
                    c.moveToNext();
                }
            } finally {
                c.close();
            }

        } catch (Exception ex) {
            DebugLog.D(TAG, "getListOperation ERROR: " + ex.getMessage());
        } finally {
            closeDatabase();
        }
        return listHost;
    }

    /**
     * True only for a positive row id. A failed insert returns -1, and an exception leaves success
     * at 0.
     */
    public synchronized boolean insertOperation(MoveEmailOperationInDB operationInDB) {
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
     * Matches on id only. SQLException is caught and gives false; other exceptions propagate after
     * closeDatabase has run.
     */
    public synchronized boolean deleteOperation(MoveEmailOperationInDB operationInDB) {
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
     * Returns false without inserting when no row carries this id.
     */
    public synchronized boolean updateOperation(MoveEmailOperationInDB operationInDB) {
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
     * Tries the update first and inserts only when it changed 0 rows. Example: for a new id the
     * update count is 0 and insert returns a row id such as 3, giving true; a known id never
     * reaches insert.
     */
    public synchronized boolean updateOrInsert(MoveEmailOperationInDB operationInDB) {
        long success = 0;
        try {
            openDatabase();

            success = getDatabase().update(TABLE_NAME, getContentValues(operationInDB),
                    id + " =? ", new String[]{operationInDB.getId()});
            if (success <= 0) {
                success = getDatabase().insert(TABLE_NAME, null, getContentValues(operationInDB));
            }
        } catch (Exception ex) {
            DebugLog.D(TAG, "updateOperation ERROR: " + ex.getMessage());
        } finally {
            closeDatabase();
        }
        return success > 0;
    }

    public MoveEmailOperationInDB getOperationFromCursor(Cursor c) {
        MoveEmailOperationInDB myMessage = new MoveEmailOperationInDB();

        myMessage.setId(getString(c, id));
        myMessage.setOldFolder(getString(c, oldFolder));
        myMessage.setNewFolder(getString(c, newFolder));
        myMessage.setAccountEmail(getString(c, accountEmail));
        myMessage.setEmailUid(getLong(c, emailUid));

        return myMessage;
    }

    /**
     * The id is written as a column as well, which is what the id-keyed update and delete match on
     * later.
     */
    public ContentValues getContentValues(MoveEmailOperationInDB operation) {
        ContentValues content = new ContentValues();

        content.put(id, operation.getId());
        content.put(oldFolder, operation.getOldFolder());
        content.put(newFolder, operation.getNewFolder());

        content.put(accountEmail, operation.getAccountEmail());
        content.put(emailUid, operation.getEmailUid());

        return content;
    }

}
