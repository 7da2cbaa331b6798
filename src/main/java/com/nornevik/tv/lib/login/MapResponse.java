/*
 * Response holding an error code and a raw HashMap of data, typed as ResponseBase so it fits
 * wherever that marker interface is expected.
 */
package com.nornevik.tv.lib.login;

import java.util.HashMap;

public class MapResponse implements ResponseBase {
    /**
     * Stays -1 until setErrorCode stores a code.
     */
    private int errorCode = -1;
    /**
     * Starts as an empty map, so getData is non-null until setData replaces it.
     */
    private HashMap data = new HashMap();

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setData(HashMap pData) {
        this.data = pData;
    }

    public void setErrorCode(int pCode) {
        this.errorCode = pCode;
    }

    public HashMap getData() {
        return this.data;
    }
}
