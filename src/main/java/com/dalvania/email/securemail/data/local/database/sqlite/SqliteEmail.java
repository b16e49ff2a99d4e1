/*
 * Stores and queries cached email rows in an SQLite "Email" table for the signed-in account, and
 * joins each row with its MyMessage rows and their attachment rows from sibling tables. Public
 * readers and writers open the database, run one or more queries, and close it in a finally block.
 * The "Command" helpers assume the database is already open and are called inside such a block.
 * Results are gathered in maps keyed by "account|UId" to drop repeats, then returned as lists
 * sorted by Email's own ordering. Folder names go through getFolderLabel on write and
 * getRealFolderName on read.
 */
package com.dalvania.email.securemail.data.local.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.message.MessageAttachmentFile;
import com.dalvania.email.securemail.data.models.message.MyMessage;
import com.dalvania.email.securemail.data.remote.mail.MailHelper;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.custom.MoreConditionSearchView;
import com.dalvania.email.securemail.ui.custom.SearchMailObj;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type Sqlite email.
 */
public class SqliteEmail extends SqliteDataController {
    /**
     * Table for the email rows; the MyMessage and MessageAttachmentFile tables are named by
     * literal strings in the queries below.
     */
    private static final String TABLE_NAME = "Email";

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static SqliteEmail instance;

    /**
     * Gets instance.
     *
     * @param context the context
     * @return the instance
     */
    public static SqliteEmail getInstance(Context context) {
        // Creates the instance on the first call only; later calls return it and ignore the
        // context they pass.
        if (instance == null) {
            instance = new SqliteEmail(context);
        }
        return instance;
    }

    /**
     * Column names of the Email table, used both in the SQL strings and as ContentValues keys, so
     * renaming one changes the stored schema that is read and written.
     */
    private final String id = "id";
    private final String snippet = "snippet";
    private final String subject = "subject";
    private final String folder = "folder";
    private final String oldFolder = "oldFolder";
    private final String newFolder = "newFolder";
    private final String accountEmail = "accountEmail";
    private final String flags = "flags";
    private final String type = "type";
    private final String dateLong = "dateLong";
    private final String UId = "UId";
    private final String stringFlags = "stringFlags";

    public SqliteEmail(Context context) {
        super(context);
    }


    /**
     * Base query with one placeholder for the account; callers append "AND ..." clauses and must
     * put the account first in their argument array.
     */
    public String getQueryEmail(){
       return "SELECT  * FROM " + TABLE_NAME
                + " WHERE " + accountEmail + " = ? ";
    }

    /**
     * Any failure, such as there being no current account, is logged and the empty string is
     * returned, so every query still has a value to bind.
     */
    public String getCurrentAccountMail(){
        String currentAcc;
        try {
            currentAcc = AccountHelper.
                    getInstance(BaseApplication.getInstance()).
                    getCurrentAccount().getAccountEmail();
        }catch (Exception e){
            DebugLog.D(TAG, "getCurrentAccountMail error: "+e.getMessage());
            currentAcc = "";
        }
        return currentAcc;
    }

    /**
     * Looks up the UIds of MyMessage rows whose given address or name column contains the search
     * text, then loads the full emails for them. fromAddress and fromName are column names spliced
     * into the SQL, not values. The LIMIT grows with paging: load_more_count 3 reads up to three
     * times MAX_MAIL_ITEMS UIds, newest first by dateLong.
     */
    public List<Email> searchAddress(SearchMailObj moreConObj, String fromAddress, String fromName, int load_more_count) {
        Map<String, Email> mailMaps = new HashMap<>();
        List<Long> uids = new ArrayList<>();
        try {
            openDatabase();
            String selectQuery = " SELECT " + UId + " FROM MyMessage"
                    + " WHERE " + accountEmail + " = ? AND "+ folder + " = ?"
                    + "AND ( " + fromAddress + " LIKE ?  OR " + fromName + " LIKE ? )"
                    + " ORDER BY " + dateLong + " DESC LIMIT " + MailHelper.MAX_MAIL_ITEMS * load_more_count;
            // Arguments bind in order: account, folder, then the same "%text%" pattern for both
            // columns, so a search for "bob" matches any value containing bob.
            String[] args = new String[]{getCurrentAccountMail(),moreConObj.getFolderSearch(),
                    "%" + moreConObj.getQuerySearch() + "%","%" + moreConObj.getQuerySearch() + "%"};
            Cursor cursor = getDatabase().rawQuery(selectQuery, args);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Several MyMessage rows can share one UId; addToListUids keeps each UId once, in
                // first-seen (newest) order.
                addToListUids(uids,cursor.getLong(0));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            DebugLog.D(TAG, "searchFromAddress EROR: " + e.getMessage());
        } finally {
            // The database is closed here before getEmailByUIds opens it again for its own
            // queries.
            closeDatabase();
        }

        List<Email> listMailNotFull =  getEmailByUIds(uids,moreConObj.getFolderSearch());
        for(Email email : listMailNotFull){
            // Loaded emails must still pass the unread, flagged and folder filters; the map key
            // also drops repeats.
            if(isSatisfyFolderAndFlagSearch(moreConObj,email)) {
                String key = getKeyMapOfMail(email.getUId());
                mailMaps.put(key,email);
            }
        }
        return getListMailFromMaps(mailMaps);
    }


    /**
     * Picks the columns to search from the search region. ALL_MAIL runs both searches and
     * concatenates the lists without merging, so an email matching both sides appears twice. Any
     * other region gives an empty list.
     */
    public List<Email> searchFromToAddress(SearchMailObj moreConObj, int load_more_count) {
        List<Email> listMail = new ArrayList<>();
        if (moreConObj.getCurSearchRegion() == MoreConditionSearchView.SearchRegion.FROM_MAIL) {
            listMail = searchAddress(moreConObj,"fromAddress","fromName",load_more_count);
        } else if (moreConObj.getCurSearchRegion() == MoreConditionSearchView.SearchRegion.TO_MAIL) {
            listMail = searchAddress(moreConObj,"toAddress","toNames",load_more_count);
        } else if (moreConObj.getCurSearchRegion() == MoreConditionSearchView.SearchRegion.ALL_MAIL) {
            listMail.addAll(searchAddress(moreConObj,"fromAddress","fromName",load_more_count));
            listMail.addAll(searchAddress(moreConObj,"toAddress","toNames",load_more_count));
        }

        return listMail;
    }


    /**
     * Combines the address search with a subject/snippet search. Address hits are taken first, and
     * if they already reach MAX_MAIL_ITEMS the second query is skipped. Otherwise rows from the
     * Email table are added to the same map, so an email found by both searches is kept once under
     * its account|UId key.
     */
    public List<Email> searchAll(SearchMailObj moreConObj, int load_more_count) {
        DebugLog.D(TAG,"searchAll in sqlite");

        String currentAccMail = getCurrentAccountMail();
        Map<String, Email> mails = new HashMap<>();

        List<Email> listMailSatisfy = searchFromToAddress(moreConObj,load_more_count);
        /*fist, get list email satisfy from/to address */
        for (Email e : listMailSatisfy) {
            mails.put(getKeyMapOfMail(currentAccMail,e.getUId()),e);
        }

        if(mails.size() >= MailHelper.MAX_MAIL_ITEMS){
            return getListMailFromMaps(mails);
        }

        /*second, get email from subject/ snippet*/

        int num_row = (load_more_count * MailHelper.MAX_MAIL_ITEMS_SEARCH);
        // The second query's limit is load_more_count times MAX_MAIL_ITEMS_SEARCH; on the second
        // page, for example, that is twice the constant.
        try {
            openDatabase();

            String[] args = new String[]{getCurrentAccountMail(),moreConObj.getFolderSearch(),
                    "%" + moreConObj.getQuerySearch() + "%","%" + moreConObj.getQuerySearch() + "%"};
            // Arguments bind in order: account, folder, then the same "%text%" pattern for subject
            // and snippet.
            String selectQuery = getQueryEmail()
                    +" AND "+ folder + " = ? " +"AND ( " + subject + " LIKE ?  OR " + snippet + " LIKE ? )"
                    + " ORDER BY " + dateLong + " DESC LIMIT " + num_row;
            Cursor cursor = getDatabase().rawQuery(selectQuery, args);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Email email = getEmailFromCursor(cursor);
                // Messages are loaded while the database is still open, because
                // getMyMessageCommand does not open it itself.
                email.setMyMessages(getMyMessageCommand(currentAccMail,email));

                if(isSatisfyFolderAndFlagSearch(moreConObj,email)) {
                    String key = getKeyMapOfMail(currentAccMail,email.getUId());
                    mails.put(key,email);
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            DebugLog.D(TAG, "searchAll EROR: " + e.getMessage());
        } finally {
            closeDatabase();
        }

        return getListMailFromMaps(mails);
    }

    /**
     * Rejects a mail when the unread filter is on and the mail is read, when the flagged filter is
     * on and the mail is not important, or when its folder differs from the searched folder. The
     * mail's folder holds the real name set by getEmailFromCursor, so it goes back through
     * getFolderLabel before the comparison. If any step throws, the exception is logged and the
     * mail is kept.
     */
    private boolean isSatisfyFolderAndFlagSearch(SearchMailObj moreConObj, Email mail) {
        try {
            if (((moreConObj.isUnread() && !mail.isUnRead())
                    || (moreConObj.isFlagged() && !mail.isImportant())) ||
                    !moreConObj.getFolderSearch().equals(getFolderLabel(mail.getFolder()))) {
                return false;
            }
        } catch (Exception e) {
            DebugLog.D(TAG, "isSatisfyFlagSearch error: " + e.getMessage());
        }

        return true;
    }


    /**
     * Searches only the subject column, with no folder clause in the SQL. The folder and flag
     * conditions are applied afterwards in isSatisfyFolderAndFlagSearch, so fewer rows than the
     * limit may survive.
     */
    public List<Email> searchSubject(SearchMailObj moreConObj, int load_more_count) {
        String currentAccMail = getCurrentAccountMail();
        Map<String, Email> mails = new HashMap<>();

        int num_row = (load_more_count * MailHelper.MAX_MAIL_ITEMS_SEARCH);
        try {
            openDatabase();

            String[] args = new String[]{getCurrentAccountMail(), "%" + moreConObj.getQuerySearch() + "%"};
            String selectQuery = getQueryEmail()
                    +" AND "+ subject + " LIKE ? " + " ORDER BY " + dateLong + " DESC LIMIT " + num_row;
            Cursor cursor = getDatabase().rawQuery(selectQuery, args);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Email email = getEmailFromCursor(cursor);
                email.setMyMessages(getMyMessageCommand(currentAccMail,email));

                if( isSatisfyFolderAndFlagSearch(moreConObj,email)) {
                    String key = getKeyMapOfMail(email.getUId());
                    mails.put(key,email);
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            DebugLog.D(TAG, "searchSubject EROR: " + e.getMessage());
        } finally {
            closeDatabase();
        }

        return getListMailFromMaps(mails);
    }

    /**
     * Gets my message command.
     *
     * @param currAccount the curr account
     * @param email       the email
     * @return the my message command
     */
    public List<MyMessage> getMyMessageCommand(String currAccount, Email email){
        // Loads the MyMessage rows matching the email's account, UId and folder, then fills in
        // each message's attachments. Must run while the database is open. The row match uses the
        // account stored on the email, while the map keys and the attachment lookup use
        // currAccount.
        long start = System.currentTimeMillis();
        HashMap<String,MyMessage> maps = new HashMap<>();

        Cursor cursor = getDatabase().rawQuery( " SELECT * FROM MyMessage"
                        + " WHERE " +  SqliteMyMessage.queryMyMessage(),
                SqliteMyMessage.paramQueryMyMessage(
                        email.getAccountEmail(),email.getUId(),email.getFolder()));
        if (cursor.moveToFirst()) {
            do {
                // The key is built from the email, not from the row, so each row read replaces the
                // previous map entry under the same key.
                String key = getKeyMapOfMail(currAccount,email.getUId());
                maps.put(key,getSqliteMyMessage().getMyMessageFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        DebugLog.D(TAG,"getMyMessageCommand DELAY 1: "+(System.currentTimeMillis() - start));
        List<MyMessage> listMessages = new ArrayList<>(maps.values());
        getAttachOfMessageCommand(currAccount,listMessages);
        return listMessages;
    }

    /**
     * Returns the body column of each matching MyMessage row in cursor order, or an empty list
     * when none match. Callers take element 0 and rely on their own catch when the list is empty.
     * Requires an open database.
     */
    private List<String> getMyMessageBodyCommand(Email email){
        long start = System.currentTimeMillis();
        List<String> bodys = new ArrayList<>();

        Cursor cursor = getDatabase().rawQuery( " SELECT body FROM MyMessage"
                        + " WHERE " +  SqliteMyMessage.queryMyMessage(),
                SqliteMyMessage.paramQueryMyMessage(
                        email.getAccountEmail(),email.getUId(),email.getFolder()));
        if (cursor.moveToFirst()) {
            do {
                bodys.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        DebugLog.D(TAG,"getMyMessageBodyCommand DELAY 1: "+(System.currentTimeMillis() - start));
        return bodys;
    }


    /**
     * Wraps getSnippetEmailCommand in an open/close pair; any failure is logged and the empty
     * string is returned.
     */
    public String getSnippetByEmail(Email mEmail) {
        try {
            openDatabase();
            return getSnippetEmailCommand(mEmail);
        } catch (Exception e) {
            DebugLog.D(TAG, "getListAttachFiles EROR: " + e.getMessage());
        } finally {
            closeDatabase();
        }
        return "";
    }

    /**
     * Reads the stored snippet for the current account and the email's UId. A null email or a
     * missing row gives the empty string, and when several rows match only the first is used.
     * Requires an open database.
     */
    private String getSnippetEmailCommand(Email mEmail){
        if (mEmail == null) {
            return "";
        }
        String snippet = "";
        String selectQuery = " SELECT snippet FROM Email"
                + " WHERE " + accountEmail + " = ?  AND " + UId + " = ? "
                ;

        Cursor cursor = getDatabase()
                .rawQuery(selectQuery, new String[]{getCurrentAccountMail(), mEmail.getUId() + ""});
        if (cursor.moveToFirst()) {
            snippet = cursor.getString(0);
        }
        cursor.close();
        return snippet;
    }

    /**
     * Gets attach of message command.
     *
     * @param currAccount the curr account
     * @param messages    the messages
     */
    public void getAttachOfMessageCommand(String currAccount, List<MyMessage> messages) {
        // For each message, reads its attachment rows by account and the message's UId and
        // replaces the message's attachment list. Rows are keyed by account|UId|partId: account A,
        // UId 42 and part 2 give "A|42|2", and a second row with the same part id replaces the
        // first. Requires an open database.
        for (MyMessage message : messages) {
            HashMap<String,MessageAttachmentFile> maps = new HashMap<>();
            String selectQuery =  " SELECT * FROM MessageAttachmentFile"
                    + " WHERE " + accountEmail + " = ?  AND " + UId + " = ? ";

            Cursor cursor = getDatabase().rawQuery(selectQuery, new String[]{currAccount, message.getUId() + ""});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MessageAttachmentFile attach = getSqliteAttachmentFile().getAttachFilesFromCursor(cursor);
                String key = getKeyMapOfMail(currAccount,message.getUId()) + "|" + attach.getPartId();
                maps.put(key, attach);
                cursor.moveToNext();
            }
            cursor.close();
            message.setAttachFiles(new ArrayList<>(maps.values()));
        }
    }

    /**
     * Gets email by id.
     *
     * @param id the id
     * @return the email by id
     */
    public Email getEmailById(String id) {
        // Finds one row by the id column within the current account and attaches its messages;
        // returns null when no row matches or the query fails.
        Email email = null;
        String currAccMail = getCurrentAccountMail();
        try {
            openDatabase();

            String selectQuery = getQueryEmail() + " AND " + this.id + " = ? ";
            Cursor cursor = getDatabase().rawQuery(selectQuery, new String[]{currAccMail, id});

            if (cursor.moveToFirst()) {
                email = getEmailFromCursor(cursor);
                email.setMyMessages(getMyMessageCommand(currAccMail, email));
            }

            cursor.close();
        } catch (Exception e) {
            DebugLog.D(TAG, "getEmailById EROR: " + e.getMessage());
        } finally {
            closeDatabase();
        }
        return email;
    }

    /**
     * Returns the body of the first stored MyMessage row for the mail. When none exists, get(0)
     * throws, the inner catch absorbs it, and the empty string is returned.
     */
    public synchronized String getBodyByIdMail(Email mail){
        String mailBody = "";
        try {
            openDatabase();
            try {
                mailBody = getMyMessageBodyCommand(mail).get(0);
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            DebugLog.D(TAG, "getBodyByIdMail EROR: " + e.getMessage());
        } finally {
            closeDatabase();
        }
        return mailBody;
    }

    /**
     * Copies cached body and snippet onto emails, inside one open/close pair. Each email is
     * handled in its own try, so one without a first message or a stored body is left as it was
     * and the loop continues.
     */
    public synchronized void updateBodyIfExistInCache(List<Email> emails) {
        long start = System.currentTimeMillis();

        try {
            openDatabase();
            for(Email email : emails){
                try {
                    MyMessage msg = email.getFirstMessage();
                    // The body is read before anything is set, so when no row exists the throw
                    // here leaves both body and snippet untouched.
                    String body = getMyMessageBodyCommand(email).get(0);
                    msg.setBody(body);
                    email.setSnippet(getSnippetEmailCommand(email));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            DebugLog.D(TAG, "updateBodyIfExistInCache EROR: " + e.getMessage());
        } finally {
            closeDatabase();
        }
        DebugLog.D(TAG, "updateBodyIfExistInCache delay: "+ emails.size()
                + "|" + (System.currentTimeMillis() - start));
    }

    /**
     * Gets email by ids.
     *
     * @param ids the ids
     * @return the email by ids
     */
    public synchronized ArrayList<Email> getEmailByIds(List<String> ids) {
        // Loads emails by the id column, one query per id. Ids with no row are skipped, and the
        // map key uses the id, so a repeated id yields one email.
        Map<String, Email> mails = new HashMap<>();
        String currAccMail = getCurrentAccountMail();
        try {
            openDatabase();
            for (String id : ids) {
                String selectQuery = getQueryEmail() + " AND " + this.id + " = ? ";
                Cursor cursor = getDatabase().rawQuery(selectQuery, new String[]{currAccMail, id});
                if (cursor.moveToFirst()) {
                    Email email = getEmailFromCursor(cursor);
                    email.setMyMessages(getMyMessageCommand(currAccMail, email));
                    String key = getKeyMapOfMail(currAccMail,id);
                    mails.put(key, email);
                }
                cursor.close();
            }
        } catch (Exception e) {
            DebugLog.D(TAG, "getEmailByIds EROR: " + e.getMessage());
        } finally {
            closeDatabase();
        }
        return getListMailFromMaps(mails);
    }

    /**
     * Map values have no order, so the list is sorted by Email's compareTo. A null or empty map
     * gives a new empty list rather than null.
     */
    private ArrayList<Email> getListMailFromMaps(Map<String, Email> mails) {
        ArrayList<Email> emails;
        if(mails != null && !mails.isEmpty()) {
            emails = new ArrayList<>(mails.values());
            Collections.sort(emails);
        }else {
            emails = new ArrayList<>();
        }
        return emails;
    }

    /**
     * Gets email by i ds.
     *
     * @param uids   the uids
     * @param folder the folder
     * @return the email by i ds
     */
    public ArrayList<Email> getEmailByUIds(List<Long> uids, String folder) {
        // Loads emails by UId for the current account, one query per UId, keeping the first
        // matching row for each. Unmatched UIds are skipped. The method opens and closes its own
        // database session.
        Map<String, Email> mails = new HashMap<>();
        String currAccMail = getCurrentAccountMail();
        try {
            openDatabase();
            for (long uid : uids) {
                String selectQuery = getQueryEmail() + " AND " + UId + " = ? ";
                Cursor cursor = getDatabase().rawQuery(selectQuery, new String[]{currAccMail, uid + ""});
                if (cursor.moveToFirst()) {
                    Email email = getEmailFromCursor(cursor);
                    email.setMyMessages(getMyMessageCommand(currAccMail, email));
                    String key = getKeyMapOfMail(currAccMail,uid);
                    mails.put(key, email);
                }
                cursor.close();
            }
        } catch (Exception e) {
            DebugLog.D(TAG, "getEmailByUIds EROR: " + e.getMessage());
        } finally {
            closeDatabase();
        }
        return getListMailFromMaps(mails);
    }

    /**
     * Appends uid only when it is not already present, found by a linear scan, so the list keeps
     * first-seen order with no repeats. For n UIds this costs up to n squared comparisons.
     */
    private void addToListUids(List<Long> uids, long uid){
        boolean isExist = false;
        for(long id_container : uids){
            if(id_container ==  uid){
                isExist = true;
                break;
            }
        }
        if(!isExist){
            uids.add(uid);
        }
    }

    /**
     * Finds emails in a folder that have at least one attachment row. The first pass collects each
     * distinct UId from MessageAttachmentFile for the current account. The second,
     * getMailByFolderNameAndUids, keeps only those stored in the given folder.
     */
    public List<Email> getListMailAttachments(String folder){
        long start = System.currentTimeMillis();
        List<Long> uids = new ArrayList<>();
        try {
            openDatabase();

            String selectQuery = " SELECT UId FROM MessageAttachmentFile WHERE accountEmail = ? ";
            Cursor cursor = getDatabase()
                    .rawQuery(selectQuery,new String[]{getCurrentAccountMail()});

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                addToListUids(uids,cursor.getLong(0));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            DebugLog.D(TAG, "getListEmail EROR: " + e.getMessage());
        } finally {
            closeDatabase();
        }

        List<Email> emails = getMailByFolderNameAndUids(folder,uids);

        DebugLog.D(TAG,"getListMailAttachments Delay: "+emails.size()
                +"|"+(System.currentTimeMillis() - start));
        return emails;
    }

    /**
     * The folder is converted to its stored label once, then each UId is queried against account,
     * label and UId; UIds with no row in that folder are dropped.
     */
    public List<Email> getMailByFolderNameAndUids(String folder, List<Long> uids){
        String label = getFolderLabel(folder);
        HashMap<String,Email> maps = new HashMap<>();
        String mailCurrentAcc = getCurrentAccountMail();

        try {
            openDatabase();
            for(long uid : uids){
                String query = getQueryEmail()
                        + " AND " + this.folder + " = ? " + " AND " + UId + " = ? ";
                Cursor cursor = getDatabase().rawQuery(query, new String[]{mailCurrentAcc,label,"" + uid});
                if (cursor.moveToFirst()) {
                    Email email = getEmailFromCursor(cursor);
                    email.setMyMessages(getMyMessageCommand(mailCurrentAcc,email));
                    maps.put(getKeyMapOfMail(mailCurrentAcc,uid),email);
                }
                cursor.close();
            }
        } catch (Exception e) {
            DebugLog.D(TAG, "getMailByFolderNameAndUids EROR: " + e.getMessage());
        } finally {
            closeDatabase();
        }

        return getListMailFromMaps(maps);
    }

    /**
     * Gets list email.
     *
     * @param folderName the folder name
     * @return the list email
     */
    public ArrayList<Email> getListEmail(String folderName) {
        // Same as the two-argument form, with the row limit set to MAX_MAIL_ITEMS.
        return getListEmail(MailHelper.MAX_MAIL_ITEMS,folderName);
    }

    /**
     * Reads the newest numRow emails of a folder by dateLong, attaches their messages, and returns
     * them sorted by Email's ordering. numRow is spliced into the LIMIT clause.
     */
    public ArrayList<Email> getListEmail(int numRow,String folderName) {
        String folderLabel = getFolderLabel(folderName);
        DebugLog.D(TAG, "getListEmail: "+folderName+"|"+folderLabel);

        String currAccount = getCurrentAccountMail();
        Map<String, Email> mails = new HashMap<>();
        try {
            openDatabase();

            String selectQuery = getQueryEmail() + " AND " + this.folder + " =? " +
                    " ORDER BY " + dateLong + " DESC LIMIT " + numRow;
            Cursor cursor = getDatabase().rawQuery(selectQuery,
                    new String[]{currAccount,folderLabel});

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Email email = getEmailFromCursor(cursor);
                email.setMyMessages(getMyMessageCommand(currAccount, email));

                String key = getKeyMapOfMail(currAccount,email.getUId());
                mails.put(key,email);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            DebugLog.D(TAG, "getListEmail EROR: " + e.getMessage());
        } finally {
            closeDatabase();
        }
        return getListMailFromMaps(mails);
    }

    /**
     * Lists up to MAX_MAIL_ITEMS of a folder's newest emails, filtered by a pattern on stringFlags
     * that is chosen by flag.
     */
    public ArrayList<Email> getListEmail(int flag, boolean isActive, String folderName) {
        String label = getFolderLabel(folderName);

        String currAccountMail = getCurrentAccountMail();
        Map<String, Email> mails = new HashMap<>();
        try {
            openDatabase();
            String selectQuery = "";
            Cursor cursor = null;
            String likePattern = "";

            // flag 1 keeps rows whose stringFlags end with "0". flag 4 keeps rows whose flags
            // start with "10" or "01". Any other value yields no cursor and an empty list.
            if (flag == 1) {
                likePattern ="0";

                selectQuery = getQueryEmail()
                        +" AND "+ this.folder + " = ? "
                        +" AND " +  stringFlags +" LIKE ? "

                        + " ORDER BY " + dateLong + " DESC LIMIT " + MailHelper.MAX_MAIL_ITEMS;


                String[] strings = {getCurrentAccountMail(),label,"%"+likePattern};
                cursor = getDatabase().rawQuery(selectQuery,strings);


            } else if (flag == 4) {

                likePattern ="10";
                String likePattern2 ="01";

                selectQuery = getQueryEmail()
                        +" AND "+ this.folder + " = ? "
                        +" AND (" +  stringFlags +" LIKE ? "
                        + " OR " + stringFlags + " LIKE ? )"
                        + " ORDER BY " + dateLong + " DESC LIMIT " + MailHelper.MAX_MAIL_ITEMS;

                String[] strings = {currAccountMail,label,likePattern+"%",likePattern2+"%"};
                cursor = getDatabase().rawQuery(selectQuery,strings);
            }
            DebugLog.logD("getListEmail query string : ",selectQuery);

            // Reached when flag was neither 1 nor 4; the finally block still closes the database.
            if(cursor == null) return new ArrayList<>();

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Email email = getEmailFromCursor(cursor);
                email.setMyMessages(getMyMessageCommand(currAccountMail, email));
                String key = getKeyMapOfMail(currAccountMail,email.getUId());
                mails.put(key,email);
                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception e) {
            DebugLog.D(TAG, "getListAttachFiles EROR: " + e.getMessage());
        } finally {
            closeDatabase();
        }


        return getListMailFromMaps(mails);
    }

    /**
     * Returns the shared helper for the MyMessage table, built from this controller's context.
     */
    public SqliteMyMessage getSqliteMyMessage(){
        return SqliteMyMessage.getInstance(mContext);
    }

    /**
     * Returns the shared helper for the attachment table, built from this controller's context.
     */
    public SqliteMessageAttachFile getSqliteAttachmentFile() {
        return SqliteMessageAttachFile.getInstance(mContext);
    }

    /**
     * Update or insert emails.
     *
     * @param emails the emails
     */
    public synchronized void updateOrInsertEmails(ArrayList<Email> emails) {
        // Upserts each email: its messages first, then an update of the Email row matched on
        // current account and UId. When no row changed, the same values are inserted. A failure on
        // one email is logged and the rest continue.
        try {

            openDatabase();

            for (Email email : emails) {
                try{
                    getSqliteMyMessage().updateOrInsertCommand(email.getMyMessages());

                    //try update
                    long rowUpdate = getDatabase().update(TABLE_NAME, getContentValues(email),
                            accountEmail + " = ?  AND " + UId + " = ? ",
                            new String[]{getCurrentAccountMail(), email.getUId() + ""});

                    if (rowUpdate <=0) {
                        //update fail --> do insert
                        long insertResult = getDatabase().insert(TABLE_NAME, null, getContentValues(email));
                        DebugLog.logD("SqliteEmail updateOrInsertEmails result ",insertResult);
                    }
                }catch (Exception e){
                    DebugLog.D(TAG,"insertEmail_ERROR : "+email.getUId()+"|"+email.getSubject()+"|"+e.getMessage());
                }
            }

        } catch (Exception e) {
            DebugLog.D(TAG, "insertEmail ERROR: " + e.getMessage());
        } finally {
            closeDatabase();
        }
    }

    /**
     * Delete email boolean.
     *
     * @param mail the mail
     * @return the boolean
     */
    public synchronized boolean deleteEmail(Email mail) {
        // Deletes the mail's messages before its Email row, inside one open/close pair; errors are
        // printed and give false.
        long id = 0;
        try {
            openDatabase();
            getSqliteMyMessage().deleteCommand(mail.getMyMessages());
            // Rows are matched on account and UId, as they are stored. The result is true only
            // when at least one row was removed.
            id = getDatabase().delete(TABLE_NAME, accountEmail + " = ?  AND " + UId + " =? ",
                    new String[]{getCurrentAccountMail(), mail.getUId() + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return id > 0;
    }

    /**
     * Removes as many stored emails as were passed, choosing the newest by dateLong in the folder
     * of the first mail, not the passed objects themselves. With three mails passed, the three
     * newest rows of that folder are deleted. A null or empty list does nothing.
     */
    public synchronized void delLastestEmails(List<Email> mails){
        if(Utils.isNullOrEmpty(mails)) return;
        String folderName = getFolderLabel(mails.get(0).getFolder());
        ArrayList<Email> listDeleted = getListEmail(mails.size(),folderName);
        deleteEmails(listDeleted);
    }

    /**
     * Deletes each mail's messages and then its Email row for the current account. A failure on
     * one mail is logged and the loop goes on. A failure to open the database is not caught here
     * and reaches the caller after the finally block runs.
     */
    public synchronized void deleteEmails(List<Email> mails) {
        String currentAccount = getCurrentAccountMail();
        try {
            openDatabase();

            for(Email m : mails){
                try {
                    getSqliteMyMessage().deleteCommand(m.getMyMessages());
                    String whereClause = accountEmail + " = ?  AND " + UId + " = ? ";
                    getDatabase().delete(TABLE_NAME, whereClause,
                            new String[]{currentAccount, m.getUId() + ""});
                }catch (Exception e){
                    DebugLog.D(TAG,"deleteEmails error: "+e.getMessage());
                }
            }

        } finally {
            closeDatabase();
        }
    }

    /**
     * Update email boolean.
     *
     * @param mail the mail
     * @return the boolean
     */
    public synchronized boolean updateEmail(Email mail) {
        // Updates the mail's messages first, then its Email row. It never inserts, so a mail that
        // is not yet stored returns false.
        long id = 0;
        try {
            openDatabase();
            getSqliteMyMessage().updateCommand(mail.getMyMessages());
            // Rows are matched on account and UId, as they are stored. The result is true only
            // when at least one row changed.
            id = getDatabase().update(TABLE_NAME, getContentValues(mail),
                    accountEmail + " = ?  AND " + UId + " =? ",
                    new String[]{getCurrentAccountMail(), mail.getUId() + ""});
        } catch (Exception e) {
            DebugLog.D(TAG, "updateEmail ERROR: " + e.getMessage());
        } finally {
            closeDatabase();
        }
        return id > 0;
    }


    /**
     * Gets email from cursor.
     *
     * @param cursor the cursor
     * @return the email from cursor
     */
    public Email getEmailFromCursor(Cursor cursor) {
        // Builds an Email from the current cursor row by column name, using the inherited getters.
        // The three folder columns are passed through getRealFolderName, while getContentValues
        // writes them through getFolderLabel.
        Email email = new Email();
        email.setId(getString(cursor, id));
        email.setSnippet(getString(cursor, snippet));
        email.setSubject(getString(cursor, subject));

        email.setFolder(getRealFolderName(getString(cursor, folder)));
        DebugLog.D(TAG,"getEmailFromCursor: "+getString(cursor, folder)+"|"+email.getFolder());

        email.setOldFolder(getRealFolderName(getString(cursor, oldFolder)));
        email.setNewFolder(getRealFolderName(getString(cursor, newFolder)));

        email.setAccountEmail(getString(cursor, accountEmail));

        email.setStringFlags(getString(cursor,stringFlags));
        email.setFlags(getInt(cursor, flags));
        email.setType(getInt(cursor, type));
        email.setDateLong(getLong(cursor, dateLong));
        email.setUId(getLong(cursor, UId));
        return email;
    }


    /**
     * Gets content values.
     *
     * @param email the email
     * @return the content values
     */
    public ContentValues getContentValues(Email email) {
        // Maps each Email field to its column, storing the three folder fields through
        // getFolderLabel so that queries which bind a label can match them.
        ContentValues contentValues = new ContentValues();
        contentValues.put(id, email.getId());
        contentValues.put(snippet, email.getSnippet());
        contentValues.put(subject, email.getSubject());
        DebugLog.D(TAG,"getContentValues: "+email.getFolder()+"|"+getFolderLabel(email.getFolder()));
        contentValues.put(folder, getFolderLabel(email.getFolder()));
        contentValues.put(oldFolder, getFolderLabel(email.getOldFolder()));
        contentValues.put(newFolder, getFolderLabel(email.getNewFolder()));

        contentValues.put(accountEmail, email.getAccountEmail());

        contentValues.put(flags, email.getFlags());
        contentValues.put(stringFlags, email.getStringFlags());
        contentValues.put(type, email.getType());
        contentValues.put(dateLong, email.getDateLong());
        contentValues.put(UId, email.getUId());

        return contentValues;
    }

    /**
     * Map key "account|uid": account A and UId 42 give "A|42". The single-argument forms below
     * fill in the current account.
     */
    private String getKeyMapOfMail(String accMail, String uid){
        return accMail + "|"  + uid;
    }

    private String getKeyMapOfMail(String accMail, long uid){
        return getKeyMapOfMail(accMail, "" + uid);
    }

    private String getKeyMapOfMail(long uid){
        return getKeyMapOfMail(getCurrentAccountMail(), uid);
    }

    private String getKeyMapOfMail(String uid){
        return getKeyMapOfMail(getCurrentAccountMail(), uid);
    }
}
