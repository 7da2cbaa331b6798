/*
 * Clears AppGlobals leftEdge and moves focus to MainActivity's mNavAlbBtn on the handler's thread.
 */
package com.nornevik.tv.activity;

import android.os.Handler;
import android.os.Message;

import com.nornevik.tv.AppGlobals;

class MainFocusHandler extends Handler {
	
	final MainActivity activity;

	MainFocusHandler(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Dropping any pending message 1 before posting keeps at most one focus request queued, so
	 * rapid calls collapse into a single requestFocus.
	 */
	public void requestFocusDelayed() {
		this.removeMessages(1);
		this.sendEmptyMessage(1);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			AppGlobals.getInstance().leftEdge = false;
			activity.mNavAlbBtn.requestFocus();
			break;
		}
	}

}
