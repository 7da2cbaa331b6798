/*
 * Holds one year as a string together with its list of months, and can sort that list in place by
 * month number. PhotoTimeLine keeps a list of these and sorts them by year.
 */
package com.nornevik.tv.lib.login;

import java.util.ArrayList;
import java.util.Collections;

public class YearInfo {
    /**
     * YearComparator parses this as an integer, so it must be numeric for sorting to work.
     */
    private String year;
    /**
     * 月份列表
     */
    private ArrayList monthList = new ArrayList();

    public String getYear() {
        return this.year;
    }

    public void setMonthList(ArrayList pList) {
        this.monthList = pList;
    }

    public void setYear(String pYear) {
        this.year = pYear;
    }

    /**
     * order is passed as the comparator's ascending flag; true gives ascending months.
     */
    public void sortMonths(boolean order) {
        // setMonthList may store null, and in that case the sort is skipped.
        if (this.monthList != null) {
            // Sorts in place and stably; a month string that is not numeric throws
            // NumberFormatException out of this call.
            Collections.sort(this.monthList, new MonthComparator(this, order));
        }
    }

    public ArrayList getMonthList() {
        return this.monthList;
    }

    public String toString() {
        return "Year [mYear=" + this.year + ", mMonthList=" + this.monthList + "]";
    }
}
