/*
 * Carries login outcomes from LoginListener to the login screen's views. Success opens the main
 * screen and tells the activity stack to finish. The activation and merge cases pass the trimmed
 * account input on to the next screen. Failure cases only close the loading dialog; any text for
 * them comes from the listener's own showMessage and showError calls. The verification cases
 * toggle the verification layout, and both text messages show msg.obj as a toast on the root
 * layout.
 */
package com.nornevik.tv.activity.login;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nornevik.tv.activity.MainActivity;

class LoginHandler extends Handler {
	public static final int LOGIN_SUCCESS = 15;
	public static final int VERIFICATION_SHOW = 11;
	public static final int VERIFICATION_HIDE = 12;
	public static final int FAILED_MSG = 16;
	public static final int VERIFY_ERROR_MSG = 17;
	public static final int SET_ERROR_MESSAGE = 13;
	public static final int SET_TIP_MESSAGE = 14;
	public static final int MERGE_ACCOUNT = 18;
	public static final int ACTIVATE_ACCOUNT = 19;
	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case LOGIN_SUCCESS:
			// The dialog may already be closed, so these cases dismiss it only while it is
			// showing.
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			MainActivity.start(activity);
			activity.getActivityStack().notifyFinish();
			break;
		case FAILED_MSG:
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			break;
		case ACTIVATE_ACCOUNT:
			// The user name is read from the input field when the message is handled, not when it
			// was posted, and it is trimmed of surrounding spaces.
			String userName = activity.accountInput.getText().toString().trim();
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			ActivateAccount.launch(activity, userName);
			break;
		case MERGE_ACCOUNT:
			userName = activity.accountInput.getText().toString().trim();
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			MergeAccount.start(activity, userName);
			break;
		case VERIFY_ERROR_MSG:
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			break;
		case VERIFICATION_SHOW:
			activity.loadingDialog.dismiss();
			activity.verificationLayout.setVisibility(View.VISIBLE);
			break;
		case VERIFICATION_HIDE:
			activity.loadingDialog.dismiss();
			activity.verificationLayout.setVisibility(View.GONE);
			break;
		// SET_TIP_MESSAGE and SET_ERROR_MESSAGE are handled the same way. msg.obj must be a
		// String, or the cast throws.
		case SET_TIP_MESSAGE:
			String tip = (String) msg.obj;
			activity.bubbleHandler.showToast(tip, activity.rootLayout);
			break;
		case SET_ERROR_MESSAGE:
			String error = (String) msg.obj;
			activity.bubbleHandler.showToast(error, activity.rootLayout);
			break;
		}
	}
}
