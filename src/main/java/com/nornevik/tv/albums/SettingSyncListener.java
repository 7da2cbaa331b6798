/*
 * Receives account-info results from the controller for SettingFragment and turns a task value of
 * 100 into a space update, either right away or deferred.
 */
package com.nornevik.tv.albums;

import com.nornevik.tv.lib.account.NornevikCallback;
import com.nornevik.tv.lib.transport.ResultException;

class SettingSyncListener extends NornevikCallback {
	final SettingFragment owner;

	SettingSyncListener(SettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onAccountInfo(ResultException e, int taskInfo) {
		if (taskInfo != 0 && taskInfo == 100) {
			// Update right away when visible, otherwise on the next resume
			if (owner.isActive()) {
				owner.settingHelper.requestSpaceUpdate();
			} else {
				// onResume reads this flag, clears it and requests the update.
				owner.pendingSync = true;
			}
		}
	}
}
