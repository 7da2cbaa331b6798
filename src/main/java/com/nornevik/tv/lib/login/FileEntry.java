/*
 * Holds one file record (name, path, an integer type, a hidden flag, a size and a modification
 * time), each stored and returned as given with no checks.
 */
package com.nornevik.tv.lib.login;

public class FileEntry {
    private String name;
    private String path;
    /**
     * Integer code kept exactly as passed to setType; no range is enforced here.
     */
    private int type;
    private boolean hidden;
    private long size;
    /**
     * Units are whatever the caller stores; nothing here converts them.
     */
    private long modifiedTime;

    public FileEntry() {
    }

    public String getName() {
        return this.name;
    }

    public void setType(int i) {
        this.type = i;
    }

    public void setSize(long pSize) {
        this.size = pSize;
    }

    public void setName(String pString) {
        this.name = pString;
    }

    public void setHidden(boolean b) {
        this.hidden = b;
    }

    public long getSize() {
        return this.size;
    }

    public void setModifiedTime(long pTime) {
        this.modifiedTime = pTime;
    }

    public void setPath(String pString) {
        this.path = pString;
    }

    public long getModifiedTime() {
        return this.modifiedTime;
    }

    public String getPath() {
        return this.path;
    }

    public int getType() {
        return this.type;
    }
}
