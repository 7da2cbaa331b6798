/*
 * Base for screens that need a signed-in user. It registers on the getInstance registry instead of
 * the exit one, closes itself when no user is ready, and reports itself to ActivityRecorder on
 * every pause and resume.
 */
package com.nornevik.tv.activity;

import android.os.Bundle;

import com.nornevik.tv.ActivityRecorder;
import com.nornevik.tv.lib.SessionManager;

public class LoginRequiredActivity extends BaseActivity {
	
	protected SessionManager sessionManager;
	
	@Override
	public ActivityStack getActivityStack() {
		return ActivityStack.getInstance();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sessionManager = SessionManager.getInstance();
		// super.onCreate already registered this screen, so notifyFinish closes it along with
		// every other login-bound screen, and the finish that follows targets the same screen
		// again.
		if (!sessionManager.isUserReady()) {
			getActivityStack().notifyFinish();
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ActivityRecorder.getInstance().updateLastActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ActivityRecorder.getInstance().checkActivity(this);
	}

}
