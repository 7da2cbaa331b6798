/*
 * Summary of a photo group holding a count, a title, a last-update time and a raw list of months.
 */
package com.nornevik.tv.lib.login;

import java.util.ArrayList;

public class PhotoSummary {
    private int count;
    private String title;
    private long lastUpdateTime;
    /**
     * Null until setMonths; the list's element type is not enforced.
     */
    private ArrayList months;

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public void setCount(int i) {
        this.count = i;
    }

    public void setLastUpdateTime(long pLong) {
        this.lastUpdateTime = pLong;
    }

    public void setTitle(String pString) {
        this.title = pString;
    }

    public void setMonths(ArrayList pList) {
        this.months = pList;
    }

    public int getCount() {
        return this.count;
    }

    public ArrayList getMonths() {
        return this.months;
    }
}
