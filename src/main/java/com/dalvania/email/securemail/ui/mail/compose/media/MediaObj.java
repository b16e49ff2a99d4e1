package com.dalvania.email.securemail.ui.mail.compose.media;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One image (typeFile 0) or video (typeFile 1) of the device's MediaStore, as shown in the media
 * picker. It travels back to compose in an Intent, so the thumbnail is transient and is null
 * after the trip. The natural order is newest first.
 */
public class MediaObj implements Serializable, Comparable<MediaObj> {
    private int typeFile;
    private String path;
    private String name;
    private long size;
    /**
     * Seconds since the epoch (MediaStore DATE_ADDED).
     */
    private long date;
    private transient Bitmap thumbnail;
    private boolean isSelect;

    public MediaObj() {
    }

    public int getTypeFile() {
        return typeFile;
    }

    public void setTypeFile(int typeFile) {
        this.typeFile = typeFile;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public int compareTo(MediaObj other) {
        return Long.compare(other.date, date);
    }
}
