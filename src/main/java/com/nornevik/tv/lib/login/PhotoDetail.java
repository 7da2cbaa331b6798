/*
 * Record for one photo: path, thumbnail URL, taken and modified times, file size, width, a tag
 * list and a selection flag. Every field is set and read directly, with no validation and no
 * derived values.
 */
package com.nornevik.tv.lib.login;

import java.util.ArrayList;

public class PhotoDetail {
    private String path;
    private String thumbUrl;
    private long dateTaken;
    private long lastModified;
    private long fileSize;
    private int width;
    /**
     * Raw ArrayList kept by reference; setTags does not copy it, so later changes through the
     * caller's list show here, and no element type is enforced.
     */
    private ArrayList tags;
    /**
     * Defaults to false and changes only through setSelected.
     */
    private boolean selected;

    /**
     * Leaves every field at its Java default: null references, zero numbers and false.
     */
    public PhotoDetail() {
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setTags(ArrayList pList) {
        this.tags = pList;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean b) {
        this.selected = b;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setFileSize(long pSize) {
        this.fileSize = pSize;
    }

    public String getPath() {
        return this.path;
    }

    public void setThumbUrl(String pUrl) {
        this.thumbUrl = pUrl;
    }

    public void setDateTaken(long lDate) {
        this.dateTaken = lDate;
    }

    public int getWidth() {
        return this.width;
    }

    public void setLastModified(long pDate) {
        this.lastModified = pDate;
    }

    public long getDateTaken() {
        return this.dateTaken;
    }

    public ArrayList getTags() {
        return this.tags;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public long getLastModified() {
        return this.lastModified;
    }
}
