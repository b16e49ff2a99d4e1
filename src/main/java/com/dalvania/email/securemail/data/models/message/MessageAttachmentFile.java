/*
 * Describes one attachment of a message: its file name, part id and size, the uid, folder and
 * account of the owning message, and the local path once downloaded. MyMessage holds a list of
 * these and is Serializable, and this class being Serializable lets a serialized MyMessage include
 * them.
 */
package com.dalvania.email.securemail.data.models.message;

import java.io.Serializable;

public class MessageAttachmentFile implements Serializable {
    /**
     * Name defaults to the empty string and part id to "0" until a constructor or setter replaces
     * them.
     */
    private String name = "";
    private String partId="0";
    private long size;
    private String pathDownloaded;
    private long UId;
    private String folder;
    private String accountMail;

    public MessageAttachmentFile() {
    }

    /**
     * Leaves size and uid at 0, and folder, account and downloaded path null.
     */
    public MessageAttachmentFile(String filename, String id) {
        name = filename;
        partId = id;
    }

    /**
     * Sets everything except folder and downloaded path, which stay null until their setters run.
     */
    public MessageAttachmentFile(String filename, String id,long size,long mUid,String accountMail) {
        name = filename;
        partId = id;
        this.size = size;
        this.UId = mUid;
        this.accountMail = accountMail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPathDownloaded(String pathDownloaded) {
        this.pathDownloaded = pathDownloaded;
    }

    public String getPathDownloaded() {
        return pathDownloaded;
    }

    public void setUId(long UId) {
        this.UId = UId;
    }

    public long getUId() {
        return UId;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }

    public void setAccountMail(String accountMail) {
        this.accountMail = accountMail;
    }

    public String getAccountMail() {
        return accountMail;
    }
}
