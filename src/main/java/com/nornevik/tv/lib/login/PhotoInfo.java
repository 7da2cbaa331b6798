/*
 * Holds a title, a summary text and a count, each with a plain getter and setter.
 */
package com.nornevik.tv.lib.login;

public class PhotoInfo {
    private String title;
    /**
     * Stays 0 until setCount is called.
     */
    private int count;
    private String summary;

    public String getTitle() {
        return this.title;
    }

    public void setCount(int i) {
        this.count = i;
    }

    public void setTitle(String pString) {
        this.title = pString;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String pString) {
        this.summary = pString;
    }

    public int getCount() {
        return this.count;
    }
}
