/*
 * Reads and writes stored email messages in the MyMessage table, matching each row on account, UId
 * and folder label. Every list command handles the messages in order and first passes each one to
 * the SqliteMessageAttachFile singleton, so its attachment rows change before its own row is
 * updated, inserted or deleted. getContentValues flattens a message into columns, and
 * getMyMessageFromCursor reverses this with getStrings and getRealFolderName. No method here opens
 * or closes the database or catches exceptions itself.
 */
package com.dalvania.email.securemail.data.local.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.message.MyMessage;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;

import java.util.List;

public class SqliteMyMessage extends SqliteDataController {
    /**
     * Holds the single instance that getInstance creates from the application context on the first
     * call.
     */
    private static SqliteMyMessage instance = null;

    public static final String TABLE_NAME = "MyMessage";

    private final String id = "id";
    private final String subject = "subject";
    public static final String body = "body";
    private final String date = "date";
    public static final String dateLong = "dateLong";

    public static final String fromAddress = "fromAddress";
    public static final String fromName = "fromName";

    public static final String toNames = "toNames";
    public static final String toAddress = "toAddress";

    private final String myFlag = "myFlag";

    private final String ccNames = "ccNames";
    private final String ccAddress = "ccAddress";

    private final String bccName = "bccName";
    private final String bccAddress = "bccAddress";

    private final String flags = "flags";

    public static final String UId = "UId";
    public static final String accountEmail = "accountEmail";
    public static final String folder = "folder";

    public SqliteMyMessage(Context context) {
        super(context);
    }

    public static SqliteMyMessage getInstance(Context appContext) {
        if (instance == null) {
            instance = new SqliteMyMessage(appContext.getApplicationContext());
        }
        return instance;
    }

    /**
     * Selection with three placeholders that paramQueryMyMessage fills in the same order.
     */
    public static String queryMyMessage() {
        return accountEmail + " = ? " + " AND " +
                UId + " = ? " + " AND " +
                folder + " = ? ";
    }

    /**
     * Example: ("", 42, "Inbox") binds the current account, "42" and getFolderLabel("Inbox"). An
     * empty account falls back to getCurrAccountEmail.
     */
    public static String[] paramQueryMyMessage(String accountMail, long uid, String folder) {
        return new String[]{
                MyTextUtils.isEmpty(accountMail) ? getCurrAccountEmail() : accountMail,
                uid + "",
                getFolderLabel(folder)
        };
    }

    /**
     * Does nothing for a null list. The current account is read once before the loop, so every
     * message is matched against the same account. Each message row is updated and then inserted
     * only when the update changed 0 rows.
     */
    public void updateOrInsertCommand(List<MyMessage> listMsg) {
        if (listMsg != null) {
            String curAccMail = getCurrAccountEmail();
            for (MyMessage msg : listMsg) {
                DebugLog.D(TAG, "updateOrInsertCommand: " + msg.getSubject() + "|" + msg.getAttachFiles().size());
                // Attachments are synced before the message row, using the same per-message upsert
                // rule.
                getSqliteAttachmentFile().updateOrInsertCommand(msg);
                long update_success = getDatabase().update(TABLE_NAME, getContentValues(msg),
                        queryMyMessage(), paramQueryMyMessage(curAccMail, msg.getUId(), getFolderLabel(msg.getFolder())));
                if (update_success <= 0) {
                    getDatabase().insert(TABLE_NAME, null, getContentValues(msg));
                }
            }
        }
    }

    /**
     * Inserts each message and its attachments as new rows without checking for existing ones.
     */
    public void insertCommand(List<MyMessage> listMsg) {
        if (listMsg != null) {
            for (MyMessage msg : listMsg) {
                getSqliteAttachmentFile().insertCommand(msg);
                getDatabase().insert(TABLE_NAME, null, getContentValues(msg));
            }
        }
    }

    /**
     * Only rows that already exist are changed; a message with no matching row is not added.
     */
    public void updateCommand(List<MyMessage> listMsg) {
        if (listMsg != null) {
            String curAccMail = getCurrAccountEmail();
            for (MyMessage msg : listMsg) {
                getSqliteAttachmentFile().updateCommand(msg);
                getDatabase().update(TABLE_NAME, getContentValues(msg), queryMyMessage(),
                        paramQueryMyMessage(curAccMail, msg.getUId(), getFolderLabel(msg.getFolder())));
            }
        }
    }

    /**
     * Calls deleteCommand once for each Email's message list, in list order.
     */
    public void deleteCommandByEmails(List<Email> listEmails) {
        for (int i = 0; i < listEmails.size(); i++) {
            Email email = listEmails.get(i);
            deleteCommand(email.getMyMessages());
        }
    }

    /**
     * Removes each message's attachment rows first, then the message row matched on account, UId
     * and folder label.
     */
    public void deleteCommand(List<MyMessage> listMsg) {
        if (listMsg != null) {
            String curAccMail = getCurrAccountEmail();
            for (MyMessage msg : listMsg) {
                getSqliteAttachmentFile().deleteCommand(msg);
                getDatabase().delete(TABLE_NAME, queryMyMessage(),
                        paramQueryMyMessage(curAccMail, msg.getUId(), getFolderLabel(msg.getFolder())));
            }
        }
    }

    /**
     * Returns the attachment singleton, created on first use with this controller's mContext.
     */
    public SqliteMessageAttachFile getSqliteAttachmentFile() {
        return SqliteMessageAttachFile.getInstance(mContext);
    }

    /**
     * Fields are read by column name, so the order of the setters does not matter.
     */
    public MyMessage getMyMessageFromCursor(Cursor c) {
        MyMessage myMessage = new MyMessage();

        myMessage.setId(getString(c, id));
        myMessage.setSubject(getString(c, subject));
        myMessage.setBody(getString(c, body));
        myMessage.setDate(getString(c, date));
        myMessage.setDateLong(getLong(c, dateLong));
        myMessage.setFromAddress(getString(c, fromAddress));
        myMessage.setFromName(getString(c, fromName));
        myMessage.setMyFlag(getString(c, myFlag));

        // Each recipient list is read back by getStrings from the single string that toJsonStr
        // wrote in getContentValues.
        myMessage.setToNames(getStrings(c, toNames));
        myMessage.setToAddress(getStrings(c, toAddress));
        myMessage.setCcNames(getStrings(c, ccNames));
        myMessage.setCcAddress(getStrings(c, ccAddress));
        myMessage.setBccName(getStrings(c, bccName));
        myMessage.setBccAddress(getStrings(c, bccAddress));

        DebugLog.logD("SqliteMyMessage setflags ", getInt(c, flags));
        myMessage.setFlags(getInt(c, flags));

        myMessage.setUId(getLong(c, UId));
        myMessage.setAccountMail(getString(c, accountEmail));
        // The stored label is converted back with getRealFolderName, the counterpart of
        // getFolderLabel on write.
        myMessage.setFolder(getRealFolderName(getString(c, folder)));

        return myMessage;
    }

    public ContentValues getContentValues(MyMessage myMessage) {
        ContentValues content = new ContentValues();

        content.put(id, myMessage.getId());
        content.put(subject, myMessage.getSubject());
        content.put(body, myMessage.getBody());
        content.put(date, myMessage.getDate());
        content.put(dateLong, myMessage.getDateLong());
        content.put(fromAddress, myMessage.getFromAddress());
        content.put(fromName, myMessage.getFromName());
        // flags and myFlag are separate columns: flags holds an int and myFlag a string.
        content.put(flags, myMessage.getFlags());
        content.put(myFlag, myMessage.getMyFlag());

        // Each recipient list is stored as one string column, built by toJsonStr.
        content.put(toNames, toJsonStr(myMessage.getToNames()));
        content.put(toAddress, toJsonStr(myMessage.getToAddress()));
        content.put(ccNames, toJsonStr(myMessage.getCcNames()));
        content.put(ccAddress, toJsonStr(myMessage.getCcAddress()));
        content.put(bccName, toJsonStr(myMessage.getBccNames()));
        content.put(bccAddress, toJsonStr(myMessage.getBccAddress()));

        content.put(UId, myMessage.getUId());
        content.put(accountEmail, myMessage.getAccountMail());
        // Storing the folder label here is what lets queryMyMessage, which also binds a label,
        // find the row.
        content.put(folder, getFolderLabel(myMessage.getFolder()));

        return content;
    }

}
