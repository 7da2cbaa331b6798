package com.nornevik.tv.activity;

import com.nornevik.tv.callback.ActionCallback;

/**
 * Does nothing on start; when the action finishes, it refreshes the lock screen.
 */
class LockScreenCallback extends ActionCallback {
	
	final LockScreenActivity activity;
	
	LockScreenCallback(LockScreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFinish() {
		activity.sendRefresh();
	}
	
	@Override
	public void onStart() {
	}

}
