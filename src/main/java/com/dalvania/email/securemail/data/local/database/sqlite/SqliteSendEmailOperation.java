/*
 * Stores pending send-email operations in the SendEmailOperationInDB table, one row per message,
 * matched by its string id. getContentValues turns an operation into column values, converting the
 * recipient, CC, BCC and attachment lists with toJsonStr. getOperationFromCursor reverses this
 * with the inherited getStrings and getString helpers. Each public method opens the database, does
 * one query or change, and closes it in a finally block. Failures are logged rather than thrown
 * and show up as false or as an empty list.
 */
package com.dalvania.email.securemail.data.local.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.dalvania.email.securemail.data.models.SendEmailOperationInDB;
import com.dalvania.email.securemail.utils.DebugLog;

import java.util.ArrayList;

public class SqliteSendEmailOperation extends SqliteDataController {

    /**
     * Shared instance built on first use from the application context; later calls return it
     * unchanged whatever context they pass.
     */
    private static SqliteSendEmailOperation instance;
    public static SqliteSendEmailOperation getInstance(Context context) {
        if (instance == null) {
            instance = new SqliteSendEmailOperation(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Column names used for both reading and writing; unlike the draft table there is no emailUid
     * column.
     */
    private final String TABLE_NAME = "SendEmailOperationInDB";
    private final String id = "id";
    private final String receptions = "receptions";
    private final String listCC = "listCC";
    private final String listBCC = "listBCC";
    private final String fromMail = "fromMail";
    private final String subject = "subject";
    private final String bodyText = "bodyText";
    private final String accoutEmail = "accoutEmail";
    private final String absolutePathFiles = "absolutePathFiles";

    public SqliteSendEmailOperation(Context context) {
        super(context);
    }

    /**
     * Collects all rows unfiltered. An empty table gives an empty list because the cursor is
     * already after the last row. An exception keeps whatever rows were added before it.
     */
    public ArrayList<SendEmailOperationInDB> getListOperation(){
        ArrayList<SendEmailOperationInDB> list = new ArrayList<>();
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

    public synchronized boolean insertOperation(SendEmailOperationInDB operationInDB){
        // Shadows the id column-name field within this method; a row id of -1 from a failed
        // insert, or 0 when an exception is caught, both yield false.
        long id = 0l;
        try {
            openDatabase();
            id = getDatabase().insert(TABLE_NAME, null, getContentValues(operationInDB));
        }catch (Exception e){
            DebugLog.D(TAG,"insertAccount ERROR: "+e.getMessage());
        }finally {
            closeDatabase();
        }
        return id > 0;
    }

    public synchronized boolean deleteOperation(SendEmailOperationInDB operationInDB){
        long l = 0;
        try {
            openDatabase();
            // Matches on the string id and returns whether any row was deleted. Only SQLException
            // is caught, so other runtime exceptions propagate.
            l = getDatabase().delete(TABLE_NAME, id + " =? ", new String[]{operationInDB.getId()});
        }catch (SQLException e){
            e.printStackTrace();
        }finally {
            closeDatabase();
        }
        return l > 0;
    }

    public synchronized boolean updateOperation(SendEmailOperationInDB operationInDB){
        long l = 0;
        try {
            openDatabase();
            // Every column is rewritten from the operation; returns false if no row carries that
            // id.
            l = getDatabase().update(TABLE_NAME, getContentValues(operationInDB), id + " =? ", new String[]{operationInDB.getId()});
        }catch (Exception e){
            DebugLog.D(TAG,"updateOperation ERROR: "+e.getMessage());
        }finally {
            closeDatabase();
        }
        return l > 0;
    }

    public synchronized boolean updateOrInsert(SendEmailOperationInDB operation){
        long l = 0;
        try {
            openDatabase();
            // Tries an update and falls back to insert when zero rows matched, so an unknown id
            // becomes a new row. Success means either at least one updated row or a positive new
            // row id.
            l = getDatabase().update(TABLE_NAME, getContentValues(operation), id + " =? ", new String[]{operation.getId()});
            if(l <= 0){
                l = getDatabase().insert(TABLE_NAME, null, getContentValues(operation));
            }
        }catch (Exception e){
            DebugLog.D(TAG,"updateOperation ERROR: "+e.getMessage());
        }finally {
            closeDatabase();
        }
        return l > 0;
    }

    /**
     * Reads the row under the cursor's current position; the three recipient lists and the
     * attachment paths are decoded with getStrings.
     */
    public SendEmailOperationInDB getOperationFromCursor(Cursor cursor){
        SendEmailOperationInDB operation = new SendEmailOperationInDB();

        operation.setId(getString(cursor, id));
        operation.setReceptions(getStrings(cursor, receptions));
        operation.setListCC(getStrings(cursor, listCC));
        operation.setListBCC(getStrings(cursor, listBCC));
        operation.setFrom(getString(cursor, fromMail));
        operation.setSubject(getString(cursor, subject));
        operation.setBodyText(getString(cursor, bodyText));
        operation.setAccoutEmail(getString(cursor, accoutEmail));
        operation.setAbsolutePathFiles(getStrings(cursor, absolutePathFiles));
        return operation;
    }

    /**
     * Single source of column values for insert and update; list fields are converted with
     * toJsonStr before storage.
     */
    public ContentValues getContentValues(SendEmailOperationInDB operation){
        ContentValues content = new ContentValues();
        content.put(id, operation.getId());
        content.put(receptions, toJsonStr(operation.getReceptions()));
        content.put(listCC, toJsonStr(operation.getListCC()));
        content.put(listBCC, toJsonStr(operation.getListBCC()));
        content.put(fromMail, operation.getFrom());
        content.put(subject, operation.getSubject());
        content.put(bodyText, operation.getBodyText());
        content.put(accoutEmail, operation.getAccoutEmail());
        content.put(absolutePathFiles, toJsonStr(operation.getAbsolutePathFiles()));
        return  content;
    }
}
