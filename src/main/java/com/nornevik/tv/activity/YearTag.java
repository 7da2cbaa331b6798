package com.nornevik.tv.activity;

/**
 * Tag that YearListAdapter sets on each year row, holding the row's list position and the owning
 * PicFlowCalendarActivity.
 */
public class YearTag {
	
	public int position;
	final PicFlowCalendarActivity activity;
	
	public YearTag(PicFlowCalendarActivity activity) {
		this.activity = activity;
	}

}
