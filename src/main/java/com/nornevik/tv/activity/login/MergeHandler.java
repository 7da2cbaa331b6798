/*
 * Applies merge results to MergeAccount. Success opens MergeAccountSucceed with the tb details
 * gathered in initViews and closes the merge screen. Failure closes the dialog and requests the
 * merge error text. SET_ERROR_MESSAGE shows msg.obj as a toast on the main layout.
 */
package com.nornevik.tv.activity.login;

import android.os.Handler;
import android.os.Message;

import com.nornevik.tv.R;

class MergeHandler extends Handler
{
    public static final int LOGIN_SUCCESS = 14;
    public static final int FAILED_MSG = 15;
    public static final int SET_ERROR_MESSAGE = 13;
    final MergeAccount activity;

    MergeHandler(MergeAccount activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {

            case LOGIN_SUCCESS:
                MergeAccountSucceed.start(activity, activity.tbEmailAddress,
                        activity.tbPhoneNumber, activity.tbNickName);
                activity.finish();
                // finish only schedules the activity's teardown, so the dialog can still be
                // dismissed right after it is called.
                activity.loadingDialog.dismiss();
                break;
            case FAILED_MSG:
                activity.loadingDialog.dismiss();
                activity.showMessage(R.string.kb_login_merge_error);
                break;
            case SET_ERROR_MESSAGE:
                String error = (String) msg.obj;
                activity.bubbleHandler.showToast(error, activity.mainLayout);
                break;
        }
    }
}
