/*
 * Callback for the logout task from SettingFragment.logout; on finish it asks settingHelper to
 * refresh, and it ignores the start.
 */
package com.nornevik.tv.albums;

import com.nornevik.tv.callback.ActionCallback;

class LogoutCallback extends ActionCallback {
	final SettingFragment owner;

	LogoutCallback(SettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
		owner.settingHelper.requestRefresh();
	}
}
