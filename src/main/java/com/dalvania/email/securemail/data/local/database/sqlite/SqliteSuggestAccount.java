/*
 * Keeps a local table of accounts offered as suggestions, each row identified by its accountEmail
 * value. Updates and deletes match on that column, and updateOrInsertAccounts uses it to upsert a
 * whole list in one open and close of the database. getContentValues and getAccountFromCursor map
 * the six string fields to and from columns. Errors are logged or printed, and callers see them
 * only as false or an empty list.
 */
package com.dalvania.email.securemail.data.local.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.dalvania.email.securemail.data.models.AccountToSuggestion;
import com.dalvania.email.securemail.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class SqliteSuggestAccount extends SqliteDataController {

    /**
     * Lazily built singleton tied to the application context from the first call.
     */
    private static SqliteSuggestAccount instance;
    public static SqliteSuggestAccount getInstance(Context context) {
        if (instance == null) {
            instance = new SqliteSuggestAccount(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Column names for both directions of mapping; accountEmail serves as the match key in every
     * update and delete.
     */
    private final String TABLE_NAME = "AccountToSuggestion";
    private final String accountEmail = "accountEmail";
    private final String fullName = "fullName";
    private final String firstName = "firstName";
    private final String lastName = "lastName";
    private final String accountType = "accountType";
    private final String thumbnailUrl = "thumbnailUrl";

    public SqliteSuggestAccount(Context context) {
        super(context);
    }

    /**
     * Returns all stored accounts; an empty table skips the loop and gives an empty list, and an
     * exception keeps the accounts read before it.
     */
    public ArrayList<AccountToSuggestion> getListAccount(){
        ArrayList<AccountToSuggestion> list = new ArrayList<>();
        try {
            openDatabase();
            String selectQuery = "SELECT * FROM " + TABLE_NAME;
            Cursor cursor = getDatabase().rawQuery(selectQuery, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getAccountFromCursor(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            DebugLog.D(TAG,"getListAccount EROR: "+e.getMessage());
        }finally {
            closeDatabase();
        }
        return list;
    }

    public synchronized boolean insertAccount(AccountToSuggestion account){
        // Insert yields the new row id or -1, so only a positive id counts as success.
        long id = 0l;
        try {
            openDatabase();
            id = getDatabase().insert(TABLE_NAME, null, getContentValues(account));
        }catch (Exception e){
            DebugLog.D(TAG,"insertAccount ERROR: "+e.getMessage());
        }finally {
            closeDatabase();
        }
        return id > 0;
    }

    /**
     * Runs one update-then-insert per account while the database stays open. An account whose
     * email matches no row is inserted. A null list or any exception ends the loop, and the
     * remaining accounts are skipped. Nothing is returned, so the caller cannot tell which
     * accounts were written.
     */
    public synchronized void updateOrInsertAccounts(List<AccountToSuggestion> accounts){
        try {
            openDatabase();
            for (AccountToSuggestion account:accounts) {
                long rowEffected = getDatabase().update(TABLE_NAME, getContentValues(account), accountEmail + " =? ", new String[]{account.getAccountEmail()});
                if(rowEffected <= 0){
                    getDatabase().insert(TABLE_NAME, null, getContentValues(account));
                }
            }
        }catch (Exception e){
            DebugLog.D(TAG,"updateOrInsertAccounts ERROR: "+e.getMessage());
        }finally {
            closeDatabase();
        }
    }

    public synchronized boolean deleteAccount(AccountToSuggestion account){
        long l = 0;
        try {
            openDatabase();
            // Deletes the rows whose accountEmail equals this account's email; only SQLException
            // is caught, so other runtime exceptions reach the caller.
            l = getDatabase().delete(TABLE_NAME, accountEmail + " =? ", new String[]{account.getAccountEmail()});
        }catch (SQLException e){
            e.printStackTrace();
        }finally {
            closeDatabase();
        }
        return l > 0;
    }

    public synchronized boolean updateAccount(AccountToSuggestion account){
        long l = 0;
        try {
            openDatabase();
            // Overwrites all six columns of the matching row; returns false when no row has that
            // email.
            l = getDatabase().update(TABLE_NAME, getContentValues(account), accountEmail + " =? ", new String[]{account.getAccountEmail()});
        }catch (Exception e){
            DebugLog.D(TAG,"updateAccount ERROR: "+e.getMessage());
        }finally {
            closeDatabase();
        }
        return l > 0;
    }

    /**
     * Reads all six columns as strings from the row the cursor points to.
     */
    public AccountToSuggestion getAccountFromCursor(Cursor cursor){
        AccountToSuggestion account = new AccountToSuggestion();
        account.setAccountEmail(getString(cursor, accountEmail));
        account.setFullName(getString(cursor, fullName));
        account.setFirstName(getString(cursor, firstName));
        account.setLastName(getString(cursor, lastName));
        account.setAccountType(getString(cursor, accountType));
        account.setThumbnailUrl(getString(cursor, thumbnailUrl));
        return account;
    }

    /**
     * Puts every field, including the match key, into the values used by both insert and update.
     */
    public ContentValues getContentValues(AccountToSuggestion account){
        ContentValues content = new ContentValues();
        content.put(accountEmail, account.getAccountEmail());
        content.put(fullName, account.getFullName());
        content.put(firstName, account.getFirstName());
        content.put(lastName, account.getLastName());
        content.put(accountType, account.getAccountType());
        content.put(thumbnailUrl, account.getThumbnailUrl());
        return  content;
    }
}
