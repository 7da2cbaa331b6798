/*
 * Holds a year position and a month position together with the PicFlowCalendarActivity that
 * created the tag.
 */
package com.nornevik.tv.activity;

class DateTag {
	
	public int yearPosition;
	public int monthPosition;
	final PicFlowCalendarActivity activity;
	
	DateTag(PicFlowCalendarActivity activity) {
		this.activity = activity;
	}

}
