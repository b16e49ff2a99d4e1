/*
 * Captures an email to send: recipients, cc, bcc, sender, subject, body text and attachment file
 * paths, plus the email of the account that is current when it is created. The full constructor
 * derives the id from that account and the clock. The empty constructor and the setters let the
 * record be rebuilt field by field.
 */
package com.dalvania.email.securemail.data.models;

import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.ui.account.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class SendEmailOperationInDB {
    String id;

    List<String> receptions;
    List<String> listCC;
    List<String> listBCC;
    String from;
    String subject;
    String bodyText;
    List<String> absolutePathFiles;
    String accoutEmail;

    public SendEmailOperationInDB() {
    }


    /**
     * The lists are kept as passed, not copied, so the caller's later edits to them are visible
     * here.
     */
    public SendEmailOperationInDB(
                                   ArrayList<String> receptions,
                                  ArrayList<String> listCC,
                                  ArrayList<String> listBCC,
                                  String from,
                                  String subject,
                                  String bodyText,
                                  List<String> absoluteFilePaths) {
        this.receptions = receptions;
        this.listCC = listCC;
        this.listBCC = listBCC;
        this.from = from;
        this.subject = subject;
        this.bodyText = bodyText;
        this.absolutePathFiles = absoluteFilePaths;
        Account account = AccountHelper.getInstance(BaseApplication.getInstance()).getCurrentAccount();
        // A null current account leaves the account email empty, and the id then holds just the
        // timestamp.
        accoutEmail = account != null ? account.getAccountEmail() : "";
        id = accoutEmail + System.currentTimeMillis();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Copies into a new ArrayList, which shields the stored list and accepts any List given to the
     * setter. It throws NullPointerException if the field is null, as do the cc and bcc getters.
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
     * Returns the stored list directly, not a copy.
     */
    public List<String> getAbsolutePathFiles() {
        return absolutePathFiles;
    }

    public void setAbsolutePathFiles(List<String> absolutePathFiles) {
        this.absolutePathFiles = absolutePathFiles;
    }
}
