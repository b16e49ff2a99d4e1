/*
 * Holds one flag operation on an email: the operation code, whether it is active, and the email's
 * account, uid and folder. The Email constructor fills every field from the email and builds the
 * id. The empty constructor and the setters let the record be rebuilt field by field.
 */
package com.dalvania.email.securemail.data.models;

public class MarkEmailOperationInDB {
    private String id;
    private String accountEmail;
    private long emailUid;
    private int flag;
    private boolean isActive;
    private String folder;


    public MarkEmailOperationInDB() {}

    public MarkEmailOperationInDB(Email email, int op, boolean isActive) {
        this.flag = op;
        this.isActive = isActive;
        this.id = email.getAccountEmail() + email.getId() + op;
        this.accountEmail = email.getAccountEmail();
        this.emailUid = email.getUId();
        this.folder = email.getFolder();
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

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public long getEmailUid() {
        return emailUid;
    }

    public void setEmailUid(long emailUid) {
        this.emailUid = emailUid;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
}
