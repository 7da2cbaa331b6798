/*
 * Runs LockScreenActivity UI work as messages arrive. Message 14 shows msg.obj, which must be a
 * String, as a toast over rootLayout. Message 15 dismisses the loading dialog before finishing
 * logout, and other codes are ignored.
 */
package com.nornevik.tv.activity;

import android.os.Handler;
import android.os.Message;

class LockScreenHandler extends Handler {
	
	final LockScreenActivity activity;
	
	LockScreenHandler(LockScreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 14:
			activity.bubbleHandler.showToast((String) msg.obj, activity.rootLayout);
			break;
		case 15:
			activity.loadingDialog.dismiss();
			activity.finishLogout();
			break;
		}
	}

}
