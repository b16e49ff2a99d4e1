/*
 * Base class for the app's SQLite table managers. It installs the database file by copying a
 * bundled asset and holds one static SQLiteDatabase handle that every subclass instance shares.
 * isCreatedDatabase must run before the first openDatabase, because the file is opened read-write
 * without a create flag and the helper's onCreate and onUpgrade build no tables. openDatabase
 * reopens the handle only when it is null or closed, and closeDatabase leaves it open, so the
 * handle stays open until close or realCloseDatabase. The other helpers read typed cursor columns
 * with defaults, convert string lists to and from JSON, and map folder names through the current
 * account.
 */
package com.dalvania.email.securemail.data.local.database.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.utils.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SqliteDataController extends SQLiteOpenHelper {
    /**
     * Built lazily with the application context. Subclasses keep their own instance fields and do
     * not reuse this one.
     */
    private static SqliteDataController instance;

    /**
     * Set by the constructor to the folder that openDatabase opens the file from.
     */
    private static String DB_PATH = "//data//data//%s//databases//";
    private static String DB_NAME = "email_client.sqlite";
    /**
     * Static, so every subclass instance reads and writes through the same handle.
     */
    private static SQLiteDatabase mDatabase;
    public final String TAG = getClass().getSimpleName();
    protected Context mContext;

    protected Gson mGson;


    private static final int DATABASE_VERSION = 1;

    public SqliteDataController(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        // Rebuilt from the context each time an instance is constructed, replacing the initial
        // pattern.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        mContext = context;
        mGson = new Gson();
    }

    public static SqliteDataController getInstance(Context context) {
        if (instance == null) {
            instance = new SqliteDataController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns true when the file already existed. When it is missing, getReadableDatabase first
     * makes the helper create the databases folder and a file, the asset is then copied over that
     * file, and false is returned. If the copy throws, the error is logged and true is still
     * returned.
     */
    public boolean isCreatedDatabase() throws IOException {
        boolean exits = true;
        if (!checkExistDataBase()) {
            this.getReadableDatabase();
            try {
                copyDatabaseFromAsset();
                exits = false;
            } catch (Exception e) {
                DebugLog.D("isCreatedDatabase ", "Error copying mDatabase: ", e);
            }
        }
        return exits;
    }

    private boolean checkExistDataBase() {
        boolean exits = false;
        try {
            String myPath = DB_PATH + DB_NAME;
            File fileDB = new File(myPath);
            if (fileDB.exists()) {
                exits = true;
            }
        } catch (Exception e) {
        }
        return exits;
    }

    public SQLiteDatabase getDatabase() {
        if (mDatabase == null) {
            DebugLog.logD("SqliteDataController getDatabase failed, mDatabase is null");
        }
        return mDatabase;
    }

    /**
     * Streams the asset named DB_NAME into DB_PATH + DB_NAME in 1024-byte chunks. read returns -1
     * at the end of the asset, which stops the loop.
     */
    private void copyDatabaseFromAsset() throws IOException {
        //Open your local db as the input stream
        InputStream myInput = mContext.getAssets().open(DB_NAME);
        // Path to the just created empty mDatabase
        String outFileName = DB_PATH + DB_NAME;
        //Open the empty mDatabase as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        //transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Deletes the file directly without closing the shared handle. Returns false when the file is
     * absent or cannot be removed.
     */
    public boolean deleteDatabase() {
        File fileDB = new File(DB_PATH + DB_NAME);
        boolean result;
        if (fileDB != null && fileDB.exists()) {
            result = fileDB.delete();
        } else {
            result = false;
        }

        return result;
    }

    public synchronized void openDatabase() throws SQLException {
        //Open the mDatabase
        String mPath = mContext.getDatabasePath(DB_NAME).getPath();
        // An open handle is reused as it is. A null or closed one is replaced by a fresh
        // read-write open of the file, and corruption is only logged.
        if (mDatabase != null && mDatabase.isOpen()) {
            DebugLog.logD("openDatabase : db is already opened");
        } else {
            mDatabase = SQLiteDatabase
                    .openDatabase(mPath, null, SQLiteDatabase.OPEN_READWRITE,
                            new DatabaseErrorHandler() {
                                @Override
                                public void onCorruption(SQLiteDatabase dbObj) {
                                    DebugLog.logD("openDatabase error onCorruption");
                                }
                            });
            DebugLog.logD("openDatabase ", mDatabase);
        }
    }

    @Override
    public synchronized void close() {
        if (mDatabase != null) {
            mDatabase.close();
        }

        super.close();
    }

    /**
     * Empty because the tables come from the copied asset, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Deletes all rows of tbName inside a transaction and returns the number removed, or 0 when
     * anything throws. delete never returns a negative count, so the delete is committed whenever
     * the call returns.
     */
    public int deleteData_From_Table(String tbName) {
        int result = 0;
        try {
            openDatabase();
            mDatabase.beginTransaction();
            // Delete all records
            result = mDatabase.delete(tbName, null, null);
            if (result >= 0) {
                mDatabase.setTransactionSuccessful();
            }
        } catch (Exception ex) {

        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; otherwise it rolls the
            // delete back.
            if (mDatabase != null && mDatabase.inTransaction()) {
                mDatabase.endTransaction();
            }
            // Unlike closeDatabase, close really closes the shared handle, so the next
            // openDatabase reopens the file.
            close();
        }

        return result;
    }

    public void realCloseDatabase() {
        if (mDatabase != null)
            mDatabase.close();
    }

    public void closeDatabase() {
        // The shared database stays open; realCloseDatabase() closes it
    }

    /**
     * No catch here: getColumnIndex yields -1 for an absent column, and the read then throws to
     * the caller.
     */
    protected String getString(Cursor cursor, String field) {
        return cursor.getString(cursor.getColumnIndex(field));
    }

    protected int getInt(Cursor cursor, String field) {
        int value = 0;
        try {
            value = cursor.getInt(cursor.getColumnIndex(field));
        } catch (Exception e) {
            DebugLog.D(TAG, "getInt Error: " + field + "|" + e.getMessage());
        }
        return value;
    }

    protected long getLong(Cursor cursor, String field) {
        long value = 0;
        try {
            value = cursor.getLong(cursor.getColumnIndex(field));
        } catch (Exception e) {
            DebugLog.D(TAG, "getLong error: " + field + "|" + e.getMessage());
        }
        return value;
    }

    /**
     * A stored 1 gives true and any other number gives false; a read error also gives false.
     */
    protected boolean getBoolean(Cursor cursor, String field) {
        boolean isTrue = true;
        try {
            isTrue = (cursor.getInt(cursor.getColumnIndex(field)) == 1);
        } catch (Exception e) {
            DebugLog.D(TAG, "getBoolean error: " + field + "|" + e.getMessage());
            isTrue = false;
        }

        return isTrue;
    }

    /**
     * Maps a folder label to the current account's real folder name. If the account lookup or the
     * mapping throws, the label is returned unchanged.
     */
    protected static String getRealFolderName(String folderLabel) {
        String realName = folderLabel;
        try {
            Account account = AccountHelper.getInstance(BaseApplication.getInstance()).getCurrentAccount();
            realName = account.getRealFolderName(folderLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return realName;
    }

    protected static String getFolderLabel(String realFolderName) {
        String label = realFolderName;
        try {
            Account account = AccountHelper.getInstance(BaseApplication.getInstance()).getCurrentAccount();
            label = account.getFolderLabel(realFolderName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return label;
    }

    /**
     * Returns an empty string when there is no current account or its lookup throws.
     */
    public static String getCurrAccountEmail() {
        String accountEmail = "";
        try {
            Account account = AccountHelper.getInstance(BaseApplication.getInstance()).getCurrentAccount();
            accountEmail = account.getAccountEmail();
        } catch (Exception e) {

        }

        return accountEmail;
    }

    /**
     * Parses a JSON array column; for example ["a","b"] becomes a list of a and b. A null column
     * makes Gson return null and Arrays.asList throw, so that case, like malformed JSON, ends in
     * an empty list.
     */
    protected ArrayList<String> getStrings(Cursor cursor, String field) {
        ArrayList<String> listString = null;
        try {
            String jsonStr = cursor.getString(cursor.getColumnIndex(field));
            String[] array = mGson.fromJson(jsonStr, String[].class);
            listString = new ArrayList<String>(Arrays.asList(array));
        } catch (Exception e) {
            DebugLog.D(TAG, "getStrings error: " + e.getMessage());
            listString = new ArrayList<>();
        }

        return listString;
    }

    /**
     * The inverse of getStrings: a list of a and b becomes ["a","b"]. A null list becomes an empty
     * string rather than JSON.
     */
    protected String toJsonStr(List<String> listString) {
        return listString != null ? mGson.toJson(listString) : "";
    }

    protected void cancelTask(AsyncTask task) {
        if (task != null) {
            task.cancel(true);
        }
    }

}
