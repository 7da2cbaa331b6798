/*
 * Cache-clean listener for SettingFragment: onCleanFinish forwards to
 * settingHelper.requestClearCache, and onCleanStart does nothing.
 */
package com.nornevik.tv.albums;

import com.nornevik.tv.account.CacheListener;

class ClearCacheCallback implements CacheListener {
	final SettingFragment owner;

	ClearCacheCallback(SettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCleanStart() {
	}

	@Override
	public void onCleanFinish() {
		owner.settingHelper.requestClearCache();
	}
}
