/*
 * Turns the controller's activation callback into ActivateHandler messages. Result code 100 posts
 * LOGIN_SUCCESS. Otherwise a non-null exception posts FAILED_MSG. Any result with no exception and
 * a code other than 100 posts nothing.
 */
package com.nornevik.tv.activity.login;

import com.nornevik.tv.lib.account.NornevikCallback;
import com.nornevik.tv.lib.transport.ResultException;

class ActivateListener extends NornevikCallback {

	final ActivateAccount activity;

	ActivateListener(ActivateAccount activity) {
		this.activity = activity;
	}

	@Override
	public void onActivateService(ResultException runtimeException, int resultCode) {
		if (runtimeException != null || resultCode != 0) {
			if (resultCode == 100) {
				activity.handler.sendEmptyMessage(ActivateHandler.LOGIN_SUCCESS);
			} else if (runtimeException != null) {
				activity.handler.sendEmptyMessage(ActivateHandler.FAILED_MSG);
			}
		}
	}

}
