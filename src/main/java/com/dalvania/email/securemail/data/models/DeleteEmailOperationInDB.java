/*
 * Records one pending removal of an email from a folder, keeping the account, folder and message
 * UID needed to carry it out.
 */
package com.dalvania.email.securemail.data.models;

public class DeleteEmailOperationInDB {
    String id;
    String accountEmail;
    String folder;
    long emailUid;

    public DeleteEmailOperationInDB() {
    }

    public DeleteEmailOperationInDB(Email email, String folder) {
        this.folder = folder;
        id = email.getAccountEmail()+email.getId()+folder;
        accountEmail = email.getAccountEmail();
        emailUid = email.getUId();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public long getEmailUid() {
        return emailUid;
    }

    public void setEmailUid(long emailUid) {
        this.emailUid = emailUid;
    }
}
