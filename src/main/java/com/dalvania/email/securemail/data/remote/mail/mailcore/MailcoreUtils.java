/*
 * Turns IMAP messages fetched through MailCore into the app's Email and MyMessage models, and
 * builds the MailCore objects needed to search and send mail. The asynchronous toEmailList builds
 * the list on a worker thread, then on the main thread records every valid address for
 * suggestions, fills empty display names, and hands the list to the listener. Static helpers build
 * search expressions and outgoing messages, write attachment bytes to disk, and test flags and
 * session-expiry replies. Shared static state is the single instance, the latest save task and the
 * session-expired toggle.
 */
package com.dalvania.email.securemail.data.remote.mail.mailcore;

import android.content.Context;
import android.os.AsyncTask;

import com.libmailcore.AbstractPart;
import com.libmailcore.Address;
import com.libmailcore.Attachment;
import com.libmailcore.IMAPMessage;
import com.libmailcore.IMAPPart;
import com.libmailcore.IMAPSearchExpression;
import com.libmailcore.MessageBuilder;
import com.libmailcore.MessageHeader;
import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.data.local.database.mail.MailDbHelper;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.AccountToSuggestion;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.models.message.MessageAttachmentFile;
import com.dalvania.email.securemail.data.models.message.MyMessage;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.FileUtils;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.ValidateUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MailcoreUtils {
    private static final String TAG = "MailcoreUtils";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    public static MailcoreUtils instance;
    private Context mContext;
    /**
     * Holds only the most recently started save task, so cancelSavingFileToDirectoryTask can reach
     * only that one.
     */
    private static AsyncTask<Void, Void, Boolean> mSaveFileToDirectoryTask;
    /**
     * Toggled by isTokenExpired so that two consecutive calls never both report an expired
     * session.
     */
    private static boolean isSessionExpiredChecked = false;

    public static MailcoreUtils getInstance(Context context) {
        // Only the first caller's context is used; later calls return the same instance and ignore
        // their argument.
        if (instance == null) {
            instance = new MailcoreUtils(context);
        }
        return instance;
    }

    public MailcoreUtils(Context context) {
        // The application context is stored instead of the caller's, so the singleton does not
        // hold on to a short-lived component.
        mContext = context.getApplicationContext();
    }

    public Account getCurrentAccount() {
        return AccountHelper.getInstance(mContext).getCurrentAccount();
    }

    private ArrayList<Email> toEmailList(List<IMAPMessage> imapMessages, String folder) {
        DebugLog.logV("toEmailList start");
        Account account = getCurrentAccount();
        ArrayList<Email> emails = new ArrayList<>();
        // A missing current account yields an empty list, because each Email needs the account
        // address.
        if (imapMessages == null || imapMessages.isEmpty() || account == null) {
            DebugLog.logD("toEmailList error : null ", imapMessages, account);
            return emails;
        }

        int size = imapMessages.size();
        for (int k = 0; k < size; k++) {
            IMAPMessage imapMessage = imapMessages.get(k);

            MessageHeader messageHeader = imapMessage.header();

            Email email = new Email();
            email.setImapMessage(imapMessage);
            // The numeric UID is also used as the string id, which is what isNewEmail later looks
            // up in the local database.
            email.setUId(imapMessage.uid());
            email.setId(String.valueOf(imapMessage.uid()));
            email.setSubject(messageHeader.subject());
            email.setFolder(folder);
            email.setAccountEmail(account.getAccountEmail());

            MyMessage myMessage = new MyMessage();
            myMessage.setSubject(messageHeader.subject());

            if (messageHeader.from() != null) {
                myMessage.setFromName(messageHeader.from().displayName());
                myMessage.setFromAddress(messageHeader.from().mailbox());
            }

            myMessage.setAccountMail(email.getAccountEmail());
            DebugLog.logD("toEmailList set myMessage flags ", imapMessage.flags());
            myMessage.setFlags(imapMessage.flags());
            // The received date gives both the display string and the epoch milliseconds; the
            // milliseconds on Email drive the later sort.
            myMessage.setDate(messageHeader.receivedDate().toString());
            myMessage.setDateLong(messageHeader.receivedDate().getTime());
            email.setDateLong(messageHeader.receivedDate().getTime());
            myMessage.setUId(imapMessage.uid());
            myMessage.setFolder(folder);
            List<AbstractPart> attachments = imapMessage.attachments();
            if (attachments != null && !attachments.isEmpty()) {
                ArrayList<MessageAttachmentFile> attachFiles = new ArrayList<>();
                IMAPPart mPart;
                for (int i = 0; i < attachments.size(); i++) {
                    // Each attachment is cast to IMAPPart to read its part id and decoded size,
                    // which later identify the part to download.
                    mPart = (IMAPPart) attachments.get(i);
                    MessageAttachmentFile attachFile = new MessageAttachmentFile(mPart.filename(), mPart.partID(), mPart.decodedSize(), imapMessage.uid(), email.getAccountEmail());
                    attachFile.setFolder(folder);
                    attachFiles.add(attachFile);
                }
                myMessage.setAttachFiles(attachFiles);
            }
            // Names and addresses go into two parallel lists with the same index per recipient,
            // which correctAddressName relies on when it pairs them; the same holds for cc and
            // bcc.
            List<Address> to = messageHeader.to();
            if (to != null && !to.isEmpty()) {
                List<String> toNames = new ArrayList<>();
                List<String> toAddress = new ArrayList<>();
                for (Address address : to) {
                    toNames.add(address.displayName());
                    toAddress.add(address.mailbox());
                }
                myMessage.setToNames(toNames);
                myMessage.setToAddress(toAddress);
            }
            List<Address> cc = messageHeader.cc();
            if (cc != null && !cc.isEmpty()) {
                List<String> ccNames = new ArrayList<>();
                List<String> ccAddress = new ArrayList<>();
                for (Address address : cc) {
                    ccNames.add(address.displayName());
                    ccAddress.add(address.mailbox());
                }
                myMessage.setCcNames(ccNames);
                myMessage.setCcAddress(ccAddress);
            }
            List<Address> bcc = messageHeader.bcc();
            if (bcc != null && !bcc.isEmpty()) {
                List<String> bccNames = new ArrayList<>();
                List<String> bccAddress = new ArrayList<>();
                for (Address address : bcc) {
                    bccNames.add(address.displayName());
                    bccAddress.add(address.mailbox());
                }
                myMessage.setBccName(bccNames);
                myMessage.setBccAddress(bccAddress);
            }

            // Each Email carries exactly one MyMessage, the one that getFirstMessage returns
            // later.
            email.setMyMessages(new ArrayList<>(Arrays.asList(myMessage)));
            email.setFlags(imapMessage.flags());
            emails.add(email);
        }

        // Sorted newest first: received times of 100, 300 and 200 come out as 300, 200, 100.
        sortEmailByDate(emails);
        return emails;
    }

    public void toEmailList(List<IMAPMessage> imapMessages, String folder, ApiListener<ArrayList<Email>> listener) {
        new AsyncTask<Void, Void, ArrayList<Email>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected ArrayList<Email> doInBackground(Void... voids) {
                // The conversion runs off the main thread; the steps in onPostExecute run on the
                // main thread.
                return toEmailList(imapMessages, folder);
            }

            @Override
            protected void onPostExecute(ArrayList<Email> emails) {
                super.onPostExecute(emails);

                long startTime = System.currentTimeMillis();
                DebugLog.logD("toEmailList onPostExecute 1");

                // Suggestions are saved before correctAddressName runs, so they get display names
                // as read from the headers, including empty ones.
                saveAccountsToSuggestion(emails);
                DebugLog.logD("toEmailList onPostExecute 2");
                correctAddressName(emails);
                DebugLog.logD("toEmailList onPostExecute 3");

                // A null listener is allowed; the suggestion save and name fix still run.
                if (listener != null) {
                    listener.onSuccess(emails);
                }
                DebugLog.logD("toEmailList onPostExecute time : " + (System.currentTimeMillis() - startTime),
                        String.valueOf(emails.size()));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void correctAddressName(ArrayList<Email> emails) {
        long startTime = System.currentTimeMillis();
        if (emails != null && !emails.isEmpty()) {
            MyMessage myMessage;
            // One lookup of known accounts is shared by every email in the batch.
            ArrayList<Account> accounts = AccountHelper.getInstance(mContext).getListAccountForSuggestion();
            for (Email email : emails) {
                myMessage = email.getFirstMessage();
                // Only the sender's name is replaced through getAccountName; the recipient lists
                // are edited in place by the overload below.
                myMessage.setFromName(getAccountName(accounts, myMessage.getFromName(), myMessage.getFromAddress()));
                correctAddressName(accounts, myMessage.getToNames(), myMessage.getToAddress());
                correctAddressName(accounts, myMessage.getCcNames(), myMessage.getCcAddress());
                correctAddressName(accounts, myMessage.getBccNames(), myMessage.getBccAddress());
            }
            DebugLog.logD("correctAddressName time : " + (System.currentTimeMillis() - startTime));
        }
    }

    // Falls back to a known account's full name, or to the address itself, when the name is empty
    private static String getAccountName(ArrayList<Account> accounts, String name, String address) {
        if (MyTextUtils.isEmpty(name)) {
            name = address;
            if (accounts != null && !accounts.isEmpty()) {
                for (Account account : accounts) {
                    // The address is compared to each account email ignoring case, and the first
                    // match wins. For an empty name with an address that matches an account, the
                    // result is that account's full name; with no match it is the address itself.
                    if (address != null && address.equalsIgnoreCase(account.getAccountEmail())) {
                        name = account.getFullName();
                        break;
                    }
                }
            }
        }
        return name;
    }

    private static void correctAddressName(ArrayList<Account> accounts, List<String> names, List<String> address) {
        if (names != null && !names.isEmpty()) {
            for (int i = 0; i < names.size(); i++) {
                // Non-empty names are left as they are; only empty slots are filled, using the
                // address at the same index.
                if (MyTextUtils.isEmpty(names.get(i))) {
                    names.set(i, getAccountName(accounts, names.get(i), address.get(i)));
                }
            }
        }
    }

    private static void sortEmailByDate(ArrayList<Email> emails) {
        Collections.sort(emails, new Comparator<Email>() {
            public int compare(Email e1, Email e2) {
                DebugLog.logV(e1.getSubject() + " " + e1.getDateLong() + " " + e1.getDate());
                DebugLog.logV(e2.getSubject() + " " + e2.getDateLong() + " " + e2.getDate());
                // Arguments are reversed so that a larger timestamp sorts first; Long.compare
                // avoids the overflow that subtracting two longs could cause.
                return Long.compare(e2.getDateLong(), e1.getDateLong());
            }
        });
    }

    private void saveAccountsToSuggestion(ArrayList<Email> emails) {
        long startTime = System.currentTimeMillis();
        if (emails != null && !emails.isEmpty()) {
            MyMessage message;
            List<AccountToSuggestion> accounts = new ArrayList<>();
            for (Email email : emails) {
                message = email.getFirstMessage();
                addAccountToSuggestion(accounts, message.getFromName(), message.getFromAddress());
                addAccountToSuggestion(accounts, message.getToNames(), message.getToAddress());
                addAccountToSuggestion(accounts, message.getCcNames(), message.getCcAddress());
                addAccountToSuggestion(accounts, message.getBccNames(), message.getBccAddress());
            }

            // All collected entries are written in one call; no duplicate check happens here, so
            // an address seen in several emails is added once for each time it appears.
            MailDbHelper.getInstance(mContext).insertAccountForSuggess(accounts);
            DebugLog.logD("saveAccountsToSuggestion time : " + (System.currentTimeMillis() - startTime));
        }
    }

    private void addAccountToSuggestion(List<AccountToSuggestion> accounts, List<String> names, List<String> address) {
        if (address != null) {
            for (int i = 0; i < address.size(); i++) {
                // If the name list is missing or shorter than the address list, an empty string is
                // used as the name for that address.
                addAccountToSuggestion(accounts, names != null && i < names.size() ? names.get(i) : "", address.get(i));
            }
        }
    }

    private void addAccountToSuggestion(List<AccountToSuggestion> accounts, String fromName, String fromAddress) {
        // Entries whose address fails the email-format check are dropped, so malformed or null
        // addresses never reach the suggestion table.
        if (ValidateUtils.isEmailFormat(fromAddress)) {
            AccountToSuggestion accountToSuggestion = new AccountToSuggestion();
            accountToSuggestion.setFullName(fromName);
            accountToSuggestion.setAccountEmail(fromAddress);
            accounts.add(accountToSuggestion);
        }
    }

    // 1 = seen, 4 = flagged
    private static List<String> getLabels(int flags, String folder) {
        List<String> labels = new ArrayList<>();
        labels.add(folder);
        if (!isContentFlag(flags, 1)) {
            labels.add("UNREAD");
        }
        if (isContentFlag(flags, 4)) {
            labels.add("IMPORTANT");
        }
        return labels;
    }

    // True when every bit of messageFlag is set in flags
    public static boolean isContentFlag(int flags, int messageFlag) {
        // OR-ing adds no new bits only when each bit of messageFlag is already set: flags 5 with
        // messageFlag 4 gives 5, so true; with messageFlag 2 it gives 7, so false.
        int and = flags | messageFlag;
        return and == flags;
    }

    public static void saveFileToDirectory(final byte[] data, final String directoryToSave,
                                           final String filename, final ApiListener<Boolean> listener) {
        final long startTime = System.currentTimeMillis();
        // Both callbacks run later on the main thread, and the listener is assumed to be non-null.
        mSaveFileToDirectoryTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // Null or empty data is reported as a failure without creating a file.
                if (data != null && data.length > 0) {
                    // try-with-resources closes the stream even when the write throws, and any
                    // IOException turns into a false result.
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(FileUtils.absolutePathOfFile(directoryToSave, filename)))) {
                        bos.write(data);
                        bos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                // If the task was cancelled, AsyncTask calls onCancelled instead of this method,
                // so the listener receives neither callback.
                if (isSuccess) {
                    listener.onSuccess(true);
                    DebugLog.logD("Time to saveFileToDirectory : " + (System.currentTimeMillis() - startTime));
                } else {
                    listener.onFailure(new ErrorObj("saveFileToDirectory error"));
                }
            }
        };
        mSaveFileToDirectoryTask.execute();
    }

    public static void cancelSavingFileToDirectoryTask() {
        if (mSaveFileToDirectoryTask != null) {
            // Passing true lets a thread that is still writing be interrupted as well as marking
            // the task cancelled.
            mSaveFileToDirectoryTask.cancel(true);
        }
    }

    public static IMAPSearchExpression buildSearchExpression(String searchString, Date date, int searchKind, int unReadState, int flaggedState) {
        IMAPSearchExpression searchExpression = null;
        if (!MyTextUtils.isEmpty(searchString)) {
            // Text criteria apply only for searchKind 0, 2, 3 or 7; any other value with a
            // non-empty string adds no text condition. Kind 0 builds (from OR to) OR subject.
            if (searchKind == 0) {
                // search sender, recipient and subject
                searchExpression = IMAPSearchExpression.searchOr(IMAPSearchExpression.searchFrom(searchString), IMAPSearchExpression.searchTo(searchString));
                searchExpression = IMAPSearchExpression.searchOr(searchExpression, IMAPSearchExpression.searchSubject(searchString));
            } else if (searchKind == 2) {
                searchExpression = IMAPSearchExpression.searchFrom(searchString);
            } else if (searchKind == 3) {
                searchExpression = IMAPSearchExpression.searchTo(searchString);
            } else if (searchKind == 7) {
                searchExpression = IMAPSearchExpression.searchSubject(searchString);
            }
        }

        // Unread and flagged filters are ANDed onto whatever was built so far: kind 2 with
        // unReadState 1 and flaggedState 0 gives from AND unread.
        if (unReadState == 1) {
            if (searchExpression == null) {
                searchExpression = IMAPSearchExpression.searchUnread();
            } else {
                searchExpression = IMAPSearchExpression.searchAnd(searchExpression, IMAPSearchExpression.searchUnread());
            }
        }

        if (flaggedState == 1) {
            if (searchExpression == null) {
                searchExpression = IMAPSearchExpression.searchFlagged();
            } else {
                searchExpression = IMAPSearchExpression.searchAnd(searchExpression, IMAPSearchExpression.searchFlagged());
            }
        }

        // With no text and neither filter set, every message matches instead of a null expression
        // being returned.
        if (searchExpression == null) {
            searchExpression = IMAPSearchExpression.searchAll();
        }
        return searchExpression;
    }

    public static MessageBuilder buildMessageToSend(ArrayList<String> receptions, ArrayList<String> listCC, ArrayList<String> listBCC,
                                                    String from, String subject, String bodyText, List<String> absolutePathFiles) {
        MessageBuilder messageBuilder = new MessageBuilder();

        // The sender is given as a bare mailbox, so no display name is sent.
        messageBuilder.header().setFrom(Address.addressWithMailbox(from));
        // To is always set; a null recipient list becomes an empty address list through
        // convertToAddress.
        messageBuilder.header().setTo(convertToAddress(receptions));
        if (listCC != null) {
            messageBuilder.header().setCc(convertToAddress(listCC));
        }
        if (listBCC != null) {
            messageBuilder.header().setBcc(convertToAddress(listBCC));
        }
        messageBuilder.header().setSubject(subject);
        // The body is always sent as HTML, so plain text passed here is treated as HTML.
        messageBuilder.setHTMLBody(bodyText);

        List<Attachment> attachments = new ArrayList<>();
        if (absolutePathFiles != null && !absolutePathFiles.isEmpty()) {
            for (String fileName : absolutePathFiles) {
                // Each entry must be a file path readable by MailCore; the file's contents are
                // attached under that path.
                attachments.add(Attachment.attachmentWithContentsOfFile(fileName));
            }
        }

        // An empty attachment list is still set when no files are given.
        messageBuilder.setAttachments(attachments);

        return messageBuilder;
    }


    private static List<Address> convertToAddress(ArrayList<String> receptions) {
        List<Address> addressList = new ArrayList<>();
        if (receptions != null && !receptions.isEmpty()) {
            for (String reception : receptions) {
                // Each string becomes a mailbox-only address with no display name; null or empty
                // input gives an empty list.
                addressList.add(Address.addressWithMailbox(reception));
            }
        }
        return addressList;
    }

    // Reports an expired session only once in a row, so the caller retries a single time
    public static boolean isTokenExpired(String responseMessage) {
        DebugLog.logD("Session expired, recalling the method");
        boolean isTokenExpired;

        // Either of two server messages counts, but only when the previous call did not already
        // report expiry. For three matching messages in a row the results are true, false, true,
        // since any false result also resets the toggle.
        if (!isSessionExpiredChecked && (responseMessage.contains("Unable to authenticate with the current session") || responseMessage.contains("A stable connection to the server could not be established"))) {
            isTokenExpired = true;
            isSessionExpiredChecked = true;
        } else {
            isTokenExpired = false;
            isSessionExpiredChecked = false;
        }

        return isTokenExpired;
    }

    public static boolean isNewEmail(Email email) {
        if (email.isUnRead()) {
            // New means still unread and not yet stored locally under its string id.
            if (MailDbHelper.getInstance(BaseApplication.getInstance()).getEmailById(email.getId()) == null) {
                return true;
            }
        }
        return false;
    }

    public static String getDomainOfEmail(String email) {
        if (!MyTextUtils.isEmpty(email)) {
            int index = email.indexOf("@");
            // Everything after the first @ is the domain; a missing @ or empty input returns the
            // single-space fallback below.
            if (index != -1) {
                return email.substring(index + 1);
            }
        }
        return " ";
    }
}
