/*
 * Rebuilds PicFlowCalendarActivity's month views for the selected year on the handler's thread.
 */
package com.nornevik.tv.activity;

import android.os.Handler;
import android.os.Message;

class PicFlowScrollHandler extends Handler {
	
	final PicFlowCalendarActivity activity;
	
	PicFlowScrollHandler(PicFlowCalendarActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Removing a pending message 11 first means a burst of calls produces only one rebind.
	 */
	public void rebindMonthsDelayed() {
		this.removeMessages(11);
		this.sendEmptyMessage(11);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 11:
			// rebind the months of the selected year
			activity.resetMonthViews();
			// selectedYearPosition is read when the message runs, not when it was posted, so the
			// rebind follows the latest selection.
			activity.bindMonth(activity.selectedYearPosition);
			break;
		}
	}

}
