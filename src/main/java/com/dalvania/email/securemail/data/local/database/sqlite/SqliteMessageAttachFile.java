/*
 * Keeps the attachment rows of stored messages in the MessageAttachmentFile table in step with a
 * MyMessage's attachment list. Each command method takes one message. A null or empty attachment
 * list deletes all of that message's rows for the current account; otherwise each attachment is
 * inserted, updated, upserted or deleted on its own. Single rows are matched on account, UId and
 * partId through queryAttachFile and paramQuery. None of these methods opens or closes the
 * database; they all work on whatever getDatabase returns.
 */
package com.dalvania.email.securemail.data.local.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalvania.email.securemail.data.models.message.MessageAttachmentFile;
import com.dalvania.email.securemail.data.models.message.MyMessage;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.Utils;

public class SqliteMessageAttachFile extends SqliteDataController {
    /**
     * Holds the single instance that getInstance creates from the application context on the first
     * call.
     */
    private static SqliteMessageAttachFile instance = null;

    public static final String TABLE_NAME = "MessageAttachmentFile";

    private final String name = "name";
    public static final String partId = "partId";
    private final String size = "size";
    private final String pathDownloaded = "pathDownloaded";

    public static final String UId = "UId";
    public static final String accountEmail = "accountEmail";
    private static final String folder = "folder";

    public SqliteMessageAttachFile(Context context) {
        super(context);
    }

    public static SqliteMessageAttachFile getInstance(Context appContext) {
        if (instance == null)
            instance = new SqliteMessageAttachFile(appContext.getApplicationContext());
        return instance;
    }

    /**
     * Selection for a single attachment row, with three placeholders that paramQuery fills in the
     * same order. Example: the current account, UId 42 and partId "2" match only part 2 of message
     * 42.
     */
    public static String queryAttachFile() {
        return accountEmail + " = ? " + " AND " +
                UId + " = ? " + " AND " +
                partId + " = ? ";
    }

    /**
     * Binds the current account from getCurrAccountEmail, the attachment's UId as text, and its
     * partId, in the order queryAttachFile expects.
     */
    public static String[] paramQuery(String folderName, MessageAttachmentFile attachmentFile) {
        return new String[]{getCurrAccountEmail(), attachmentFile.getUId() + "", attachmentFile.getPartId()};
    }

    /**
     * Skips null entries. Each other attachment is updated by its key and inserted only when no
     * row matched. An insert error is logged and the loop moves on to the next attachment, but an
     * exception from update is not caught here.
     */
    public void updateOrInsertCommand(MyMessage myMessage) {
        if (Utils.isNullOrEmpty(myMessage.getAttachFiles())) {
            deleteFromUid(myMessage);
            return;
        }
        for (MessageAttachmentFile attache : myMessage.getAttachFiles()) {
            if (attache == null) {
                continue;
            }
            long update_success = getDatabase().update(TABLE_NAME, getContentValues(attache),
                    queryAttachFile(), paramQuery(getFolderLabel(myMessage.getFolder()), attache));
            // update returns the number of rows changed, so 0 means no row exists yet for this
            // account, UId and partId.
            if (update_success <= 0) {
                try {
                    long insert_result = getDatabase().insert(TABLE_NAME, null, getContentValues(attache));
                    DebugLog.D(TAG, "insert_attach_result: " + insert_result);
                } catch (Exception ex) {
                    DebugLog.logD("SqliteMessageAttachFile insert error");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds every attachment as a new row without first looking for an existing one.
     */
    public void insertCommand(MyMessage myMessage) {
        if (Utils.isNullOrEmpty(myMessage.getAttachFiles())) {
            deleteFromUid(myMessage);
            return;
        }
        for (MessageAttachmentFile attache : myMessage.getAttachFiles()) {
            getDatabase().insert(TABLE_NAME, null, getContentValues(attache));
        }
    }

    /**
     * Changes only rows that already exist; an attachment with no matching row is not added.
     */
    public void updateCommand(MyMessage myMessage) {
        if (Utils.isNullOrEmpty(myMessage.getAttachFiles())) {
            deleteFromUid(myMessage);
            return;
        }
        for (MessageAttachmentFile attache : myMessage.getAttachFiles()) {
            getDatabase().update(TABLE_NAME, getContentValues(attache),
                    queryAttachFile(), paramQuery(getFolderLabel(myMessage.getFolder()), attache));
        }
    }

    /**
     * Removes each listed attachment by its key. A message with no attachments falls back to
     * deleteFromUid.
     */
    public void deleteCommand(MyMessage myMessage) {
        if (Utils.isNullOrEmpty(myMessage.getAttachFiles())) {
            deleteFromUid(myMessage);
            return;
        }
        for (MessageAttachmentFile attache : myMessage.getAttachFiles()) {
            getDatabase().delete(TABLE_NAME, queryAttachFile(),
                    paramQuery(getFolderLabel(myMessage.getFolder()), attache));
        }
    }

    /**
     * Removes every row with the message's UId under the current account, whatever its partId or
     * folder. Errors are logged, not thrown.
     */
    private void deleteFromUid(MyMessage myMessage) {
        try {
            getDatabase().delete(TABLE_NAME, accountEmail + " = ? " + " AND " +
                            UId + " = ? ",
                    new String[]{getCurrAccountEmail(), myMessage.getUId() + ""});
        } catch (Exception e) {
            DebugLog.D(TAG, "deleteFromUid error: " + myMessage.getUId() + "|" + e.getMessage());
        }
    }

    /**
     * Reads each column by name. The stored folder label is converted back with getRealFolderName,
     * the counterpart of the getFolderLabel call in getContentValues.
     */
    public MessageAttachmentFile getAttachFilesFromCursor(Cursor c) {
        MessageAttachmentFile attachmentFile = new MessageAttachmentFile();

        attachmentFile.setName(getString(c, name));
        attachmentFile.setPartId(getString(c, partId));
        attachmentFile.setSize(getLong(c, size));
        attachmentFile.setPathDownloaded(getString(c, pathDownloaded));

        attachmentFile.setUId(getLong(c, UId));
        attachmentFile.setFolder(getRealFolderName(getString(c, folder)));
        attachmentFile.setAccountMail(getString(c, accountEmail));

        DebugLog.D(TAG, "getAttachFilesFromCursor: " + attachmentFile.getUId() + "|" + attachmentFile.getName() + "|" +
                attachmentFile.getPartId());
        return attachmentFile;
    }

    public ContentValues getContentValues(MessageAttachmentFile attachmentFile) {
        ContentValues content = new ContentValues();

        content.put(name, attachmentFile.getName());
        content.put(partId, attachmentFile.getPartId());
        content.put(size, attachmentFile.getSize());
        content.put(pathDownloaded, attachmentFile.getPathDownloaded());

        content.put(UId, attachmentFile.getUId());
        // The row stores the attachment's own account, but paramQuery matches on the current
        // account. The two must agree for later updates and deletes to find this row.
        content.put(accountEmail, attachmentFile.getAccountMail());
        content.put(folder, getFolderLabel(attachmentFile.getFolder()));

        return content;
    }

}
