/*
 * Record for one month: the month as a string, a last-update time and a count, with a toString for
 * logging.
 */
package com.nornevik.tv.lib.login;

/**
 * 月份Model
 */
public class MonthInfo {
    /**
     * 月份
     */
    private String month;

    private long lastUpdateTime;
    private int count;

    /**
     * MonthComparator parses this value as an integer, so sorting needs a numeric string such as
     * "3".
     */
    public String getMonth() {
        return this.month;
    }

    public void setCount(int i) {
        this.count = i;
    }

    public void setLastUpdateTime(long pTime) {
        this.lastUpdateTime = pTime;
    }

    public void setMonth(String pMonth) {
        this.month = pMonth;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Labels use an m prefix that the fields themselves do not have.
     */
    public String toString() {
        return "Month [mMonth=" + this.month + ", mLastUpdateTime=" + this.lastUpdateTime + ", mCount=" + this.count + "]";
    }
}
