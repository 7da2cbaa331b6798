/*
 * Response carrying an error code, a raw item list and an exif flag; as a ResponseBase it can pass
 * through code typed on that interface.
 */
package com.nornevik.tv.lib.login;

import java.util.ArrayList;

public class PhotoListResponse implements ResponseBase {
    /**
     * Stays -1 until a code is set.
     */
    private int errorCode = -1;
    /**
     * Null until setItems; getItems then returns that same list object.
     */
    private ArrayList items;
    private boolean exif;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setExif(boolean exif) {
        this.exif = exif;
    }

    public boolean isExif() {
        return exif;
    }

    public ArrayList getItems() {
        return items;
    }
}
