package com.nornevik.tv.activity;

import com.nornevik.tv.callback.ActionCallback;

/**
 * Does nothing on start; when the action finishes, the lock screen finishes the logout.
 */
class LockScreenCallback extends ActionCallback {
	
	final LockScreenActivity activity;
	
	LockScreenCallback(LockScreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFinish() {
		activity.requestFinishLogout();
	}
	
	@Override
	public void onStart() {
	}

}
