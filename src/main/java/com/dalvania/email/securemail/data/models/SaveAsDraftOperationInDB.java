/*
 * Captures a draft's recipients, cc, bcc, sender, subject, body text and attachment file paths. It
 * also keeps the current account's email and the uid of the email passed in as deleteFromEmail.
 * The full constructor reads the current account from AccountHelper and derives the id from it and
 * the clock. The empty constructor and the setters let the record be rebuilt field by field.
 */
package com.dalvania.email.securemail.data.models;

import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.ui.account.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class SaveAsDraftOperationInDB {
    String id;


    List<String> receptions;

    List<String> listCC;
    List<String> listBCC;
    String from;
    String subject;
    String bodyText;
    List<String> absolutePathFiles;
    String accoutEmail;
    long emailUid;

    public SaveAsDraftOperationInDB() {
    }


    /**
     * Stores the passed lists as given, without copying, so later changes made by the caller show
     * through. deleteFromEmail must not be null, since its uid is read.
     */
    public SaveAsDraftOperationInDB(Email deleteFromEmail, ArrayList<String> receptions, ArrayList<String> listCC, ArrayList<String> listBCC, String from, String subject, String bodyText, List<String> absoluteFilePaths) {
        this.receptions = receptions;
        this.listCC = listCC;
        this.listBCC = listBCC;
        this.from = from;
        this.subject = subject;
        this.bodyText = bodyText;
        this.absolutePathFiles = absoluteFilePaths;
        Account account = AccountHelper.getInstance(BaseApplication.getInstance()).getCurrentAccount();
        // With no current account the email becomes the empty string, and the id is then only the
        // timestamp.
        accoutEmail = account != null ? account.getAccountEmail() : "";
        id = accoutEmail + System.currentTimeMillis();
        this.emailUid = deleteFromEmail.getUId();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns a fresh ArrayList copy, so callers can't change the stored list. A null field makes
     * the copy throw NullPointerException. The cc and bcc getters work the same way.
     */
    public ArrayList<String> getReceptions() {
        return new ArrayList<>(receptions);
    }

    public void setReceptions(List<String> receptions) {
        this.receptions = receptions;
    }

    public ArrayList<String> getListCC() {
        return new ArrayList<>(listCC);
    }

    public void setListCC(List<String> listCC) {
        this.listCC = listCC;
    }

    public ArrayList<String> getListBCC() {
        return new ArrayList<>(listBCC);
    }

    public void setListBCC(List<String> listBCC) {
        this.listBCC = listBCC;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public String getAccoutEmail() {
        return accoutEmail;
    }

    public void setAccoutEmail(String accoutEmail) {
        this.accoutEmail = accoutEmail;
    }

    /**
     * Unlike the recipient getters, this returns the stored list itself.
     */
    public List<String> getAbsolutePathFiles() {
        return absolutePathFiles;
    }

    public void setAbsolutePathFiles(List<String> absolutePathFiles) {
        this.absolutePathFiles = absolutePathFiles;
    }

    public long getEmailUid() {
        return emailUid;
    }

    public void setEmailUid(long emailUid) {
        this.emailUid = emailUid;
    }
}
