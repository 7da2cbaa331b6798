/*
 * Makes every Welcome UI change on the main thread, keyed by message code. Codes 0 and 1 drive the
 * background cycle, 2 and 3 show and hide the loading dialog, 4 shows the failure toast, 5 sets
 * the tip text, and 6 to 8 move on to the next screen.
 */
package com.nornevik.tv.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nornevik.tv.activity.login.ActivateAccount;
import com.nornevik.tv.activity.login.MergeAccount;
import com.nornevik.tv.lib.account.YunosAccountHelper;

class WelcomeHandler extends Handler {
	
	final Welcome welcome;
	
	WelcomeHandler(Welcome welcome) {
		this.welcome = welcome;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// 0 and 1 alternate the two welcome backgrounds every six seconds
			welcome.bgSwitcher.showPrevious();
			sendEmptyMessageDelayed(1, 6000);
			break;
		case 1:
			welcome.bgSwitcher.showNext();
			sendEmptyMessageDelayed(0, 6000);
			break;
		case 2:
			// show loading dialog
			if (!welcome.loadingDialog.isShowing()) {
				// The isShowing check makes a repeated message 2 harmless, and the matching check
				// does the same for 3.
				welcome.loadingDialog.show();
			}
			break;
		case 3:
			// hide loading dialog
			if (welcome.loadingDialog.isShowing()) {
				welcome.loadingDialog.dismiss();
			}
			break;
		case 4:
			// login failed
			if (!welcome.toast.isShowing()) {
				welcome.toast.show();
			}
			break;
		case 5:
			// login tip text
			if (welcome.tipButton != null) {
				String message = (String) msg.obj;
				// Empty text leaves the current tip in place.
				if (!TextUtils.isEmpty(message)) {
					welcome.tipButton.setText(message);
				}
			}
			break;
		case 6:
			// logged in as a common user
			sendEmptyMessage(3);
			// Hiding the dialog is queued as message 3 and runs after this case. notifyFinish then
			// closes every screen on the exit registry, Welcome included.
			MainActivity.start(welcome);
			welcome.getActivityStack().notifyFinish();
			break;
		case 7:
			// account needs activation
			sendEmptyMessage(3);
			// Activation and merging leave Welcome open behind the next screen, passing the login
			// ID from YunosAccountHelper.
			ActivateAccount.launch(welcome, YunosAccountHelper.getInstance().getLoginId());
			break;
		case 8:
			// account needs merging
			sendEmptyMessage(3);
			MergeAccount.start(welcome, YunosAccountHelper.getInstance().getLoginId());
			break;
		}
	}

}
