/*
 * Orders MonthInfo objects by their month string parsed as an integer, ascending or descending by
 * a flag fixed at construction; YearInfo.sortMonths creates one for each sort.
 */
package com.nornevik.tv.lib.login;

import java.util.Comparator;

class MonthComparator implements Comparator {
    final YearInfo yearInfo;
    final boolean ascending;

    MonthComparator(YearInfo pYear, boolean pOrder) {
        this.yearInfo = pYear;
        this.ascending = pOrder;
    }

    /**
     * ascending true puts smaller months first, e.g. 3 before 11. false reverses it.
     */
    public int compareMonths(MonthInfo pMonthL, MonthInfo pMonthR) {
        // The -1 start value is always overwritten, since the less, greater and equal branches
        // cover every pair of ints.
        int order = -1;
        // parseInt throws NumberFormatException for a null or non-numeric month, and that escapes
        // out of Collections.sort.
        int monthL = Integer.parseInt(pMonthL.getMonth());
        int monthR = Integer.parseInt(pMonthR.getMonth());
        if (monthL < monthR) {
            if (this.ascending) {
                order = -1;
            } else {
                order = 1;
            }
        } else if (monthL > monthR) {
            if (this.ascending) {
                order = 1;
            } else {
                order = -1;
            }
        } else if (monthL == monthR) {
            // Equal months give 0, and Collections.sort is stable, so such entries keep their
            // relative order.
            order = 0;
        }
        return order;
    }


    @Override
    public int compare(Object o1, Object o2) {
        // Casts throw ClassCastException if the list holds anything other than MonthInfo.
        return compareMonths((MonthInfo)o1, (MonthInfo)o2);
    }
}
