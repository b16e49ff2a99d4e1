/*
 * Describes one mail attachment, built either from a local file or from a downloaded
 * MessageAttachmentFile, with its name, path, size and optional thumbnail. The second constructor
 * copies the name, downloaded path and size from the given attachment, and a null argument leaves
 * every field unset. The getters fill gaps: getName takes the last path segment when no name is
 * set and stores it, and getSize falls back from the stored size to the File object, then to the
 * file at the path, then to 0.
 */
package com.dalvania.email.securemail.data;

import android.graphics.Bitmap;

import com.dalvania.email.securemail.data.models.message.MessageAttachmentFile;
import com.dalvania.email.securemail.utils.MyTextUtils;

import java.io.File;

/**
 * class use for difference Mail Common Attachments file and Attachments file
 */
public class AttachFile {

    private File file;
    private String absolutePath;
    private String name;
    private MessageAttachmentFile attachmentFile;
    private Bitmap thumbnail;
    private long size;

    public AttachFile() {
    }

    public AttachFile(MessageAttachmentFile attachmentFile){
        if (attachmentFile != null){
            this.attachmentFile = attachmentFile;
            this.name = attachmentFile.getName();
            this.absolutePath = attachmentFile.getPathDownloaded();
            this.size = attachmentFile.getSize();
        }
    }

    public String getAbsolutePath() {
        // Gives "" instead of a null or empty path.
        return !MyTextUtils.isEmpty(absolutePath) ? absolutePath : "";
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public MessageAttachmentFile getAttachmentFile() {
        return attachmentFile;
    }

    public void setAttachmentFile(MessageAttachmentFile attachmentFile) {
        this.attachmentFile = attachmentFile;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getName() {
        // Example: no name and path "/sdcard/Download/a.pdf" gives "a.pdf", which is stored so
        // later calls skip the split.
        if ((name == null || name.isEmpty()) && absolutePath != null){
            String[] tmp = absolutePath.split("/");
            if (tmp != null && tmp.length > 0){
                name = tmp[tmp.length -1];
            }
        }
        return name != null ? name : "";
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set thumbnail for file attachment
     * @param thumbnail
     */
    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Get thumbnail of file attachment, if exists
     * @return
     */
    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        // A stored size of 0 or less counts as unknown, so a zero-byte attachment is measured
        // again from the file or path.
        if (size > 0){
            return size;
        }else if (file != null){
            return file.length();
        }else if (!MyTextUtils.isEmpty(absolutePath)){
            // A path whose file does not exist yields 0.
            return new File(absolutePath).exists() ? new File(absolutePath).length() : 0;
        }else {
            return 0;
        }
    }
}
