/*
 * Snapshot of one file or folder for the file list: the name, absolute path, directory flag,
 * modification time and length are read once from the File, plus a mutable selection flag that the
 * activity toggles.
 */
package com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.model;

import java.io.File;

public class FileItem implements Comparable<FileItem>  {
    private String name;
    private boolean isDirectory;

    private String data;
    private String image;
    private String path;

    private long date;
    private long size;

    private boolean isSelect;

    public FileItem(File file) {
        // A null File leaves every field at its default, including a null name, which compareTo
        // then rejects.
        if (file != null) {
            this.name = file.getName();
            this.path = file.getAbsolutePath();
            this.isDirectory = file.isDirectory();
            this.date = file.lastModified();
            this.size = file.length();
        }
    }

    public String getName(){
        return name;
    }

    public String getData() {
        return data;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    public String getPath() {
        return path;
    }

    public String getImage() {
        return image;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public boolean isDirectory(){
        return isDirectory;
    }

    /**
     * Orders items by name, ignoring case, so "apple" sorts before "Readme"; throws when this item
     * has no name.
     */
    public int compareTo(FileItem o) {
        if(this.name != null) {
            return this.name.toLowerCase().compareTo(o.getName().toLowerCase());
        } else {
            throw new IllegalArgumentException();
        }
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }

}
