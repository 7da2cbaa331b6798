/*
 * Handles the messages that ActivateListener posts for the activation screen. A success message
 * closes the loading dialog, opens the main screen and tells the activity stack to finish. A
 * failure closes the dialog and asks the activity to show the activation error text. An error-text
 * message shows msg.obj as a toast over the main layout.
 */
package com.nornevik.tv.activity.login;

import android.os.Handler;
import android.os.Message;

import com.nornevik.tv.R;
import com.nornevik.tv.activity.MainActivity;

class ActivateHandler extends Handler {
	public static final int LOGIN_SUCCESS = 14;
	public static final int FAILED_MSG = 15;
	public static final int SET_ERROR_MESSAGE = 13;
	final ActivateAccount activity;

	ActivateHandler(ActivateAccount activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case LOGIN_SUCCESS:
			activity.loadingDialog.dismiss();
			MainActivity.start(activity);
			activity.getActivityStack().notifyFinish();
			break;
		case FAILED_MSG:
			activity.loadingDialog.dismiss();
			activity.showMessage(R.string.kb_login_activate_error);
			break;
		case SET_ERROR_MESSAGE:
			String error = (String) msg.obj;
			activity.bubbleHandler.showToast(error, activity.mainLayout);
			break;
		}
	}
}
