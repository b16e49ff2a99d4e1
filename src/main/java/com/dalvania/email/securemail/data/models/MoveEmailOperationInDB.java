/*
 * Holds one move of an email from one folder to another, along with the email's account and uid.
 * The Email constructor takes both folder names from its arguments rather than from the email, and
 * builds the id. The empty constructor and the setters let the record be rebuilt field by field.
 */
package com.dalvania.email.securemail.data.models;

public class MoveEmailOperationInDB {
    private String id;
    private String accountEmail;
    private long emailUid;
    private String oldFolder;
    private String newFolder;


    public MoveEmailOperationInDB() {}

    public MoveEmailOperationInDB(Email email, String oldFolder, String newFolder) {
        this.oldFolder = oldFolder;
        this.newFolder = newFolder;
        this.id = email.getAccountEmail() + email.getId() + oldFolder + newFolder;
        this.accountEmail = email.getAccountEmail();
        this.emailUid = email.getUId();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOldFolder() {
        return oldFolder;
    }

    public String getNewFolder() {
        return newFolder;
    }

    public void setOldFolder(String oldFolder) {
        this.oldFolder = oldFolder;
    }

    public void setNewFolder(String newFolder) {
        this.newFolder = newFolder;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public long getEmailUid() {
        return emailUid;
    }

    public void setEmailUid(long emailUid) {
        this.emailUid = emailUid;
    }
}
