/*
 * Stores pending save-as-draft operations in the SaveAsDraftOperationInDB table, one row per
 * draft, matched by its string id. Writes go through getContentValues, which flattens the
 * recipient, CC, BCC and attachment-path lists with toJsonStr. Reads rebuild each row in
 * getOperationFromCursor through the inherited getStrings, getString and getLong helpers, so both
 * methods must use the same column constants. Every public database method pairs openDatabase with
 * closeDatabase in a finally block and logs or prints failures instead of throwing. Callers
 * therefore see a failure only as false or as a shorter or empty list.
 */
package com.dalvania.email.securemail.data.local.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.dalvania.email.securemail.data.models.SaveAsDraftOperationInDB;
import com.dalvania.email.securemail.utils.DebugLog;

import java.util.ArrayList;

public class SqliteSaveAsDraftOperation extends SqliteDataController {

    /**
     * Created lazily and shared; the first call binds it to the application context, so contexts
     * passed to later calls are not used.
     */
    private static SqliteSaveAsDraftOperation instance;
    public static SqliteSaveAsDraftOperation getInstance(Context context) {
        if (instance == null) {
            instance = new SqliteSaveAsDraftOperation(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Column names shared by getContentValues and getOperationFromCursor; changing one constant
     * changes both the column written and the column read.
     */
    private final String TABLE_NAME = "SaveAsDraftOperationInDB";
    private final String id = "id";
    private final String receptions = "receptions";
    private final String listCC = "listCC";
    private final String listBCC = "listBCC";
    private final String fromMail = "fromMail";
    private final String subject = "subject";
    private final String bodyText = "bodyText";
    private final String accoutEmail = "accoutEmail";
    private final String emailUid = "emailUid";
    private final String absolutePathFiles = "absolutePathFiles";

    public SqliteSaveAsDraftOperation(Context context) {
        super(context);
    }

    /**
     * Reads every row with no filter or ordering. On an empty table moveToFirst leaves the cursor
     * after the last row, so the loop is skipped and an empty list is returned. If an exception is
     * thrown, the rows added before it are returned.
     */
    public ArrayList<SaveAsDraftOperationInDB> getListOperation(){
        ArrayList<SaveAsDraftOperationInDB> list = new ArrayList<>();
        try {
            openDatabase();
            String selectQuery = "SELECT * FROM " + TABLE_NAME;
            Cursor cursor = getDatabase().rawQuery(selectQuery, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getOperationFromCursor(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            DebugLog.D(TAG,"getListOperation ERROR: "+e.getMessage());
        }finally {
            closeDatabase();
        }
        return list;
    }

    public synchronized boolean insertOperation(SaveAsDraftOperationInDB operationInDB){
        // This local long hides the id column-name field inside this method; insert returns the
        // new row id or -1 on failure, so only a positive value counts as success.
        long id = 0l;
        try {
            openDatabase();
            id = getDatabase().insert(TABLE_NAME, null, getContentValues(operationInDB));
        }catch (Exception e){
            DebugLog.D(TAG,"insertOperation ERROR: "+e.getMessage());
        }finally {
            closeDatabase();
        }
        return id > 0;
    }

    public synchronized boolean deleteOperation(SaveAsDraftOperationInDB operationInDB){
        long l = 0;
        try {
            openDatabase();
            // Returns true when at least one row had this id. Only SQLException is caught here, so
            // other runtime exceptions reach the caller after the database is closed.
            l = getDatabase().delete(TABLE_NAME, id + " =? ", new String[]{operationInDB.getId()});
        }catch (SQLException e){
            e.printStackTrace();
        }finally {
            closeDatabase();
        }
        return l > 0;
    }

    public synchronized boolean deleteByEmailUid(long emailId){
        long l = 0;
        try {
            openDatabase();
            // The numeric uid is passed as its decimal string, so 42 becomes "42"; the log line
            // below records the uid and how many rows were removed.
            l = getDatabase().delete(TABLE_NAME, emailUid + " =? ", new String[]{""+emailId});
        }catch (SQLException e){
            e.printStackTrace();
        }finally {
            closeDatabase();
        }

        DebugLog.D(TAG,"deleteByEmailUid: "+emailId + "|"+l);
        return l > 0;
    }

    public synchronized boolean updateOperation(SaveAsDraftOperationInDB operationInDB){
        long l = 0;
        try {
            openDatabase();
            // Rewrites every column of the row with a matching id, including id itself with the
            // same value; returns false when no stored row has that id.
            l = getDatabase().update(TABLE_NAME, getContentValues(operationInDB), id + " =? ", new String[]{operationInDB.getId()});
        }catch (Exception e){
            DebugLog.D(TAG,"updateOperation ERROR: "+e.getMessage());
        }finally {
            closeDatabase();
        }
        return l > 0;
    }

    public synchronized boolean updateOrInsert(SaveAsDraftOperationInDB draft){
        long l = 0;
        try {
            openDatabase();
            // Update is tried first, then insert when no row matched. For an id not yet stored,
            // update returns 0 and insert returns the new row id, for example 5, giving true. A
            // failed insert returns -1 and so false.
            l = getDatabase().update(TABLE_NAME, getContentValues(draft), id + " =? ", new String[]{draft.getId()});
            if(l <= 0){
                l = getDatabase().insert(TABLE_NAME, null, getContentValues(draft));
            }
        }catch (Exception e){
            DebugLog.D(TAG,"updateOrInsert ERROR: "+e.getMessage());
        }finally {
            closeDatabase();
        }
        return l > 0;
    }

    /**
     * The cursor must already be on a row; list columns come back through getStrings, as the
     * counterpart of toJsonStr in getContentValues.
     */
    public SaveAsDraftOperationInDB getOperationFromCursor(Cursor cursor){
        SaveAsDraftOperationInDB operation = new SaveAsDraftOperationInDB();

        operation.setId(getString(cursor, id));
        operation.setReceptions(getStrings(cursor, receptions));
        operation.setListCC(getStrings(cursor, listCC));
        operation.setListBCC(getStrings(cursor, listBCC));
        operation.setFrom(getString(cursor, fromMail));
        operation.setSubject(getString(cursor, subject));
        operation.setBodyText(getString(cursor, bodyText));
        operation.setAccoutEmail(getString(cursor, accoutEmail));
        operation.setEmailUid(getLong(cursor, emailUid));
        operation.setAbsolutePathFiles(getStrings(cursor, absolutePathFiles));
        return operation;
    }

    /**
     * Builds the full column set used by both insert and update; the four list fields pass through
     * toJsonStr, and emailUid is stored as a long.
     */
    public ContentValues getContentValues(SaveAsDraftOperationInDB operationInDB){
        ContentValues content = new ContentValues();
        content.put(id, operationInDB.getId());
        content.put(receptions, toJsonStr(operationInDB.getReceptions()));
        content.put(listCC, toJsonStr(operationInDB.getListCC()));
        content.put(listBCC, toJsonStr(operationInDB.getListBCC()));
        content.put(fromMail, operationInDB.getFrom());
        content.put(subject, operationInDB.getSubject());
        content.put(bodyText, operationInDB.getBodyText());
        content.put(accoutEmail, operationInDB.getAccoutEmail());
        content.put(emailUid, operationInDB.getEmailUid());
        content.put(absolutePathFiles, toJsonStr(operationInDB.getAbsolutePathFiles()));
        return  content;
    }
}
