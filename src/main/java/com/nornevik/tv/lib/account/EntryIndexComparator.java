package com.nornevik.tv.lib.account;

import com.nornevik.tv.lib.provider.TimelineEntry;

import java.util.Comparator;

/**
 * Orders timeline entries by time read as an integer, oldest first.
 */
class EntryIndexComparator implements Comparator {

    final NornevikController controller;

    EntryIndexComparator(NornevikController controller) {
        this.controller = controller;
    }

    public int compareByIndex(TimelineEntry o1, TimelineEntry o2) {
        // Throws NumberFormatException when time is not a decimal integer, or when it is too
        // large for an int.
        int i = Integer.parseInt(o1.time);
        int j = Integer.parseInt(o2.time);
        return i < j ? -1 : (i > j ? 1 : 0);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByIndex((TimelineEntry) lhs, (TimelineEntry) rhs);
    }
}
