/*
 * Response with an error code, a raw item list and a last-update time; unlike PhotoListResponse it
 * carries a timestamp instead of an exif flag.
 */
package com.nornevik.tv.lib.login;

import java.util.ArrayList;

public class PhotoListResponseByTime implements ResponseBase {
    /**
     * Stays -1 until a code is set.
     */
    private int errorCode = -1;
    /**
     * Null until setItems is called, so callers should check it before iterating.
     */
    private ArrayList items;
    private long lastUpdateTime;

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setItems(ArrayList pItems) {
        this.items = pItems;
    }

    public void setErrorCode(int pErrorCode) {
        this.errorCode = pErrorCode;
    }

    public void setLastUpdateTime(long pLastUpdateTime) {
        this.lastUpdateTime = pLastUpdateTime;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public ArrayList getItems() {
        return this.items;
    }
}
