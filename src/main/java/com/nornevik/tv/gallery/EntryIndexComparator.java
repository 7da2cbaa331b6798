/*
 * Comparator that orders TimelineEntry objects by their time string read as an int, with larger
 * values sorted first.
 */
package com.nornevik.tv.gallery;

import com.nornevik.tv.lib.provider.TimelineEntry;

import java.util.Comparator;

class EntryIndexComparator implements Comparator{
 
	final ImageSlideActivity activity;
 
	EntryIndexComparator(ImageSlideActivity imageslideactivity)
    {
	        activity = imageslideactivity;
    }
     
    /**
     * Gives descending order: for times "3" and "7" it returns 1, so "7" sorts before "3".
     * Integer.parseInt throws NumberFormatException for a time that is not a decimal int.
     */
    public int compareByIndex(TimelineEntry data1, TimelineEntry data2) {
    	int index1 = Integer.parseInt(data1.time);
    	int index2 = Integer.parseInt(data2.time);
    	if (index1 < index2) {
    		return 1;
    	} else if (index1 > index2) {
    		return -1;
    	} else {
    		return 0;
    	}
    }
 
    @Override
    public int compare(Object object1, Object object2) {
        return compareByIndex((TimelineEntry)object1, (TimelineEntry)object2);   
    }
 
}
