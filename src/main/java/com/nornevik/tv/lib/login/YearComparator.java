/*
 * Orders YearInfo objects by their year string parsed as an integer, ascending or descending by a
 * flag fixed when PhotoTimeLine.sortYears creates the comparator.
 */
package com.nornevik.tv.lib.login;

import java.util.Comparator;

class YearComparator implements Comparator {
    final PhotoTimeLine timeLine;
    final boolean ascending;

    YearComparator(PhotoTimeLine pTimeLine, boolean pOrder) {
        this.timeLine = pTimeLine;
        this.ascending = pOrder;
    }

    /**
     * ascending true returns -1 when the left year is smaller, e.g. 2019 before 2020.
     */
    public int compareYears(YearInfo pYearL, YearInfo pYearR) {
        // The -1 start value is always overwritten, because the three branches below cover every
        // pair of ints.
        int order = -1;
        // parseInt throws NumberFormatException for a null or non-numeric year, and that escapes
        // the sort.
        int yearL = Integer.parseInt(pYearL.getYear());
        int yearR = Integer.parseInt(pYearR.getYear());
        if (yearL < yearR) {
            if (this.ascending) {
                order = -1;
            } else {
                order = 1;
            }
        } else if (yearL > yearR) {
            if (this.ascending) {
                order = 1;
            } else {
                order = -1;
            }
        } else if (yearL == yearR) {
            // Equal years give 0, so the stable sort keeps their existing order.
            order = 0;
        }

        return order;
    }


    @Override
    public int compare(Object o1, Object o2) {
        // Casting fails with ClassCastException for any element that is not a YearInfo.
        return compareYears((YearInfo)o1, (YearInfo)o2);
    }
}
