/*
 * Models one mail thread or message as listed in a folder: its messages, subject, snippet, folder,
 * UID, IMAP message, owning account and flag bits. Sender, date and attachment checks read from
 * the message list, mostly its first entry, while read state comes from the email's own flags and
 * importance from the flags of any message. Setting flags also derives a short binary string of
 * the low bits, and compareTo lets a list of emails be sorted by dateLong.
 */
package com.dalvania.email.securemail.data.models;

import android.support.annotation.NonNull;

import com.libmailcore.IMAPMessage;
import com.dalvania.email.securemail.data.models.message.MyMessage;
import com.dalvania.email.securemail.data.remote.mail.MailHelper;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreUtils;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.ValidateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Email implements Serializable, Comparable<Email> {
    private long dateLong;
    private String id;
    /**
     * Stays -1 unless set through the int constructor or setType.
     */
    private int type = -1;
    private List<MyMessage> myMessages = new ArrayList<>();
    private String subject;
    private String snippet;
    private String folder;
    private String stringFlags;
    private long UId;
    private IMAPMessage imapMessage;
    private String accountEmail;
    private int flags;
    private String oldFolder;
    private String newFolder;

    public Email() {
    }

    public Email(int type) {
        this();
        this.type = type;
    }

    // flag 1 marks a message as already read
    public boolean isUnRead() {
        return !MailcoreUtils.isContentFlag(getFlags(), 1);
    }

    /**
     * Takes the first message's date text, which is separate from the dateLong used for sorting;
     * with no messages it returns "".
     */
    public String getDate() {
        return myMessages.isEmpty() ? "" : myMessages.get(0).getDate();
    }

    public long getDateLong() {
        return dateLong;
    }

    public void setOldFolder(String oldFolder) {
        this.oldFolder = oldFolder;
    }

    public String getOldFolder() {
        return oldFolder;
    }

    public void setNewFolder(String newFolder) {
        this.newFolder = newFolder;
    }

    public String getNewFolder() {
        return newFolder;
    }

    // flag 4 marks a message as important
    public boolean isImportant() {
        for (MyMessage myMessage : myMessages) {
            if (MailcoreUtils.isContentFlag(myMessage.getFlags(), 4)) {
                return true;
            }
        }
        return false;
    }

    public boolean isContainAttachment() {

        if (!ValidateUtils.isNullOrEmpty(myMessages)) {
            // The log line reads the first message before the loop; any message with attachments,
            // not only the first, makes the result true.
            DebugLog.D("isContainAttachment", "isContainAttachment : " + myMessages.get(0).getSubject() + "|" + myMessages.get(0).getAttachFiles().size());
            for (MyMessage message : myMessages) {
                if (!message.getAttachFiles().isEmpty()){
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSpam() {
        boolean spam = false;
        try {
            // Compares this email's folder with the server name MailHelper gives for the SPAM
            // label, ignoring case; if that lookup or the comparison throws, the email is reported
            // as not spam.
            String SPAM = MailHelper.getInstance().getRealFolder("SPAM");
            spam = SPAM.equalsIgnoreCase(getFolder());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spam;
    }

    public String getSenderAddress() {
        return isMessageNotEmpty() ? myMessages.get(0).getFromAddress() : "";
    }

    private boolean isMessageNotEmpty() {
        return myMessages != null && (!myMessages.isEmpty());
    }

    /**
     * Builds a fresh Account, which runs the Account constructor and so picks up the default
     * signature, holding the first message's sender address and name, or empty strings when there
     * are no messages.
     */
    public Account getSenderAccount() {
        Account account = new Account();

        account.setAccountEmail(isMessageNotEmpty() ? myMessages.get(0).getFromAddress() : "");
        account.setFullName(isMessageNotEmpty() ? myMessages.get(0).getFromName() : "");

        return account;
    }

    public MyMessage getFirstMessage() {
        return isMessageNotEmpty() ? myMessages.get(0) : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getSubject() {
        // A null subject reads as "" and any other is trimmed, so callers get no null and no
        // surrounding spaces.
        return subject != null ? subject.trim() : "";
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public List<MyMessage> getMyMessages() {
        return myMessages;
    }

    public void setMyMessages(List<MyMessage> myMessages) {
        // Null or empty input leaves the current list as it was; otherwise the list is replaced by
        // a copy, so later changes to the caller's list do not reach this email.
        if (ValidateUtils.isNotEmpty(myMessages)) {
            this.myMessages = new ArrayList<>();
            this.myMessages.addAll(myMessages);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getFolder() {
        // Returning "" for null lets isSpam and other string comparisons run without a null check.
        return folder != null ? folder : "";
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public long getUId() {
        long id = 0;
        try {
            id = UId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public void setUId(long UId) {
        this.UId = UId;
    }

    public void setImapMessage(IMAPMessage imapMessage) {
        this.imapMessage = imapMessage;
    }

    public IMAPMessage getImapMessage() {
        return imapMessage;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public int getFlags() {
        return flags;
    }

    public void setStringFlags(String stringFlags) {
        this.stringFlags = stringFlags;
    }

    public String getStringFlags() {
        return stringFlags;
    }

    /**
     * Keeps at most the four lowest binary digits as text, without padding: 21 is 10101 and gives
     * 0101, while 1 gives 1.
     */
    public void setFlags(int flags) {
        this.flags = flags;
        String log = Integer.toBinaryString(flags);
        if (log != null && log.length() > 4) {
            stringFlags = log.substring(log.length() - 4);
        } else {
            stringFlags = log;
        }
        //show log
        DebugLog.logV("stringFlags", stringFlags);
    }

    public void setDateLong(long dateLong) {
        this.dateLong = dateLong;
    }

    @Override
    public int compareTo(@NonNull Email e2) {
        // sort newer emails first
        int result = 1;
        try {
            // Sorts by dateLong, newest first: an older this against a newer e2 returns 1. Equal
            // dates return 0.
            if (e2.getDateLong() > getDateLong()) {
                result = 1;
            } else if (e2.getDateLong() < getDateLong()) {
                result = -1;
            } else {
                result = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
