/*
 * Base screen that joins an ActivityStack registry and ActivityTracker for its lifetime and
 * records whether it sits between onResume and onPause. It keeps a connected flag, taken from
 * NetworkUtils at creation and from setConnected afterwards, and its FinishListener side lets
 * notifyFinish close it.
 */
package com.nornevik.tv.activity;

import android.app.Activity;
import android.os.Bundle;

import com.nornevik.tv.event.ThumbnailLoader;
import com.nornevik.tv.lib.network.ActivityListener;
import com.nornevik.tv.lib.network.ActivityTracker;
import com.nornevik.tv.lib.network.NetworkUtils;

public class BaseActivity extends Activity implements FinishListener, ActivityListener {
	
	private boolean resumed;
	private boolean connected;
	
	@Override
	public void finishScreen() {
		finish();
	}

	@Override
	public void setConnected(int networkType) {
		// -1 means no network
		connected = networkType != -1;
	}

	public boolean isActivityResumed() {
		return resumed;
	}
	
	/**
	 * Subclasses override this to pick a registry. onCreate and onDestroy both call it, so it must
	 * return the same stack each time, or the screen stays registered after destruction.
	 */
	public ActivityStack getActivityStack() {
		return ActivityStack.getExitInstance();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThumbnailLoader.getInstance().clear();
		ThumbnailLoader.getInstance().setListener(null);
		// The flag starts from the current network state, and setConnected later treats any type
		// except -1 as connected.
		connected = NetworkUtils.isConnected(this);
		getActivityStack().register(this);
		ActivityTracker.register(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getActivityStack().unregister(this);
		ActivityTracker.unregister(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

}
