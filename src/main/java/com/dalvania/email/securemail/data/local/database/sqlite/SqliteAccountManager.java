/*
 * Reads and writes Account rows in the Account table of the shared SQLite file.
 * getAccountFromCursor turns a row into an Account, and getContentValues turns an Account back
 * into column values, so the two must list the same columns. Each database method calls
 * openDatabase, works through getDatabase, and calls closeDatabase in finally. Most failures are
 * logged and come back as an empty list, null or false rather than as exceptions. Rows are matched
 * by the accountEmail column for lookup, update and delete, and getCurrentAccount keeps a
 * one-entry cache in mCurrentAccount.
 */
package com.dalvania.email.securemail.data.local.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.utils.DebugLog;

import java.util.ArrayList;

public class SqliteAccountManager extends SqliteDataController {

    /**
     * Created by the first getInstance call with the context passed then; later calls return it
     * and ignore their argument.
     */
    public static SqliteAccountManager instance;
    private final String TABLE_NAME = "Account";

    /**
     * Column names of the Account table, used by both the read and the write mapping, so each must
     * match a column in the database file.
     */
    private final String accountEmail = "accountEmail";
    private final String fullName = "fullName";
    private final String firstName = "firstName";
    private final String lastName = "lastName";
    private final String accountType = "accountType";
    private final String thumbnailUrl = "thumbnailUrl";
    private final String password = "password";
    private final String signature = "signature";
    private final String folderNameInbox = "folderNameInbox";
    private final String folderNameSent = "folderNameSent";
    private final String folderNameDraft = "folderNameDraft";
    private final String folderNameSpam = "folderNameSpam";
    private final String folderNameTrash = "folderNameTrash";

    /**
     * Last account returned by getCurrentAccount. Insert and update here leave it untouched; delete
     * drops it.
     */
    private Account mCurrentAccount;

    public SqliteAccountManager(Context context) {
        super(context);
    }

    public static SqliteAccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new SqliteAccountManager(context);
        }

        return instance;
    }

    /**
     * Returns every row in query order. On an empty table moveToFirst fails and isAfterLast is
     * already true, so the loop is skipped and the list is empty. If reading fails midway, the
     * rows read so far are still returned.
     */
    public ArrayList<Account> getListAccount() {
        ArrayList<Account> oAccounts = new ArrayList<>();

        try {
            openDatabase();
            Cursor cursor = getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Account oAccount = getAccountFromCursor(cursor);
                oAccounts.add(oAccount);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception exception) {
            DebugLog.D(TAG, "getListAccount ERROR: " + exception.getMessage());

        } finally {
            closeDatabase();
        }

        return oAccounts;
    }

    /**
     * Returns whichever row the unordered query yields first, or null when the table is empty or
     * the query fails.
     */
    public Account getFirst() {

        Account account = null;

        try {
            openDatabase();
            Cursor cursor = getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);

            if (cursor.moveToFirst()) {
                account = getAccountFromCursor(cursor);
            }
            cursor.close();

        } catch (Exception exception) {
            DebugLog.D(TAG, "getListAccount ERROR: " + exception.getMessage());

        } finally {
            closeDatabase();
        }

        return account;
    }

    /**
     * Serves the cached account only when its email equals the argument exactly; String.equals is
     * case-sensitive. Otherwise it queries and replaces the cache. Example: two calls with "x" hit
     * the database once, and a following call with "y" queries again and evicts x. A lookup that
     * finds nothing caches null, so the next call queries again.
     */
    public Account getCurrentAccount(String accountEmail) {

        if (mCurrentAccount != null && mCurrentAccount.getAccountEmail().equals(accountEmail)) {
            return mCurrentAccount;
        }

        mCurrentAccount = getAccount(accountEmail);
        return mCurrentAccount;
    }

    public Account getAccount(String accountEmail) {
        Account account = null;
        try {
            openDatabase();
            // The parameter shadows the column-name field, so this.accountEmail supplies the
            // column name and the value goes through the ? placeholder.
            String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + this.accountEmail + " = ?";
            Cursor cursor = getDatabase().rawQuery(selectQuery, new String[]{accountEmail});

            // With several matching rows only the first is used; with none, null is returned.
            if (cursor.moveToFirst()) {
                account = getAccountFromCursor(cursor);
            }
            cursor.close();

        } catch (Exception exception) {
            DebugLog.d(TAG, "getAccount by email address ERROR: " + exception.getMessage());

        } finally {
            closeDatabase();
        }

        return account;
    }

    public synchronized boolean insertAccount(Account oAccount) {
        long lResult = 0;

        try {
            openDatabase();
            // insert returns the new row id, or -1 when SQLite rejects the row, so a positive
            // result means success.
            lResult = getDatabase().insert(TABLE_NAME, null, getContentValues(oAccount));

        } catch (Exception exception) {
            DebugLog.D(TAG, "insertAccount ERROR: " + exception.getMessage());

        } finally {
            closeDatabase();
        }

        return lResult > 0;
    }

    /**
     * Returns true when at least one row with that email was removed. Only SQLException is caught
     * here. The cached current account is dropped, so a removed account is not served again.
     */
    public synchronized boolean deleteAccount(Account oAccount) {
        long lResult = 0;

        try {
            openDatabase();
            lResult = getDatabase().delete(TABLE_NAME, accountEmail + " =? ", new String[]{oAccount.getAccountEmail()});
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
        mCurrentAccount = null;

        return lResult > 0;
    }

    public synchronized boolean updateAccount(Account oAccount) {
        long lResult = 0;

        try {
            openDatabase();
            // The email in oAccount is both the match key and a written value, so this cannot
            // change an account's address. True means at least one row matched.
            lResult = getDatabase()
                    .update(TABLE_NAME, getContentValues(oAccount), accountEmail + " =? ",
                            new String[]{oAccount.getAccountEmail()});
        } catch (Exception e) {
            DebugLog.D(TAG, "updateAccount ERROR: " + e.getMessage());
        } finally {
            closeDatabase();
        }

        return lResult > 0;
    }

    /**
     * Reads the row the cursor is on without moving it, so callers position the cursor first.
     * getString throws when a column is absent, and the query methods here catch that.
     */
    public Account getAccountFromCursor(Cursor cursor) {
        Account account = new Account();
        account.setAccountEmail(getString(cursor, accountEmail));
        account.setFullName(getString(cursor, fullName));
        account.setFirstName(getString(cursor, firstName));
        account.setLastName(getString(cursor, lastName));
        account.setAccountType(getString(cursor, accountType));
        account.setThumbnailUrl(getString(cursor, thumbnailUrl));
        account.setPassword(getString(cursor, password));
        account.setSignature(getString(cursor, signature));
        account.setFolderNameInbox(getString(cursor, folderNameInbox));
        account.setFolderNameSent(getString(cursor, folderNameSent));
        account.setFolderNameDraft(getString(cursor, folderNameDraft));
        account.setFolderNameSpam(getString(cursor, folderNameSpam));
        account.setFolderNameTrash(getString(cursor, folderNameTrash));
        return account;
    }

    /**
     * Puts all thirteen columns, nulls included, so an update overwrites every column. An Account
     * with only some fields set clears the rest of its row.
     */
    public ContentValues getContentValues(Account oAccount) {

        ContentValues values = new ContentValues();
        values.put(this.accountEmail, oAccount.getAccountEmail());
        values.put(this.fullName, oAccount.getFullName());
        values.put(this.firstName, oAccount.getFirstName());
        values.put(this.lastName, oAccount.getLastName());
        values.put(this.accountType, oAccount.getAccountType());
        values.put(this.thumbnailUrl, oAccount.getThumbnailUrl());
        values.put(this.password, oAccount.getPassword());
        values.put(this.signature, oAccount.getSignature());
        values.put(this.folderNameInbox, oAccount.getFolderNameInbox());
        values.put(this.folderNameSent, oAccount.getFolderNameSent());
        values.put(this.folderNameDraft, oAccount.getFolderNameDraft());
        values.put(this.folderNameSpam, oAccount.getFolderNameSpam());
        values.put(this.folderNameTrash, oAccount.getFolderNameTrash());
        return values;
    }

}
