/*
 * On each broadcast it receives, starts a login through NornevikController with argument true, but
 * only when the network is available and more than one day has passed since the lastLoginTime
 * stored in AppPreferences.
 */
package com.nornevik.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nornevik.tv.lib.network.NetworkUtils;
import com.nornevik.tv.lib.account.NornevikController;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.prefs.AppPreferences;

public class AutoLoginReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			long lastLoginTime = AppPreferences.getInstance().getLong(
					"lastLoginTime");
			Logger.info("AutoLoginReceiver", "AutoLoginReceiver action : " + intent.getAction() + " | " + (System.currentTimeMillis() - lastLoginTime));
			// 24 * 3600 * 1000 is 86,400,000 ms, one day, which still fits in an int before it is
			// compared with the long difference.
			if (System.currentTimeMillis() - lastLoginTime > 24 * 3600 * 1000) {
				NornevikController.getInstance().login(true);
			}
		}
	}
}
