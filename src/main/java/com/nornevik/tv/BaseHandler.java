/*
 * Handler base that shows or hides one cancellable progress dialog on messages 1001 and 1002, and
 * reports a cancellation to the subclass with the code given when the dialog was shown.
 */
package com.nornevik.tv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

public abstract class BaseHandler extends Handler implements DialogInterface.OnCancelListener {
    protected ProgressDialog progressDialog;
    protected Activity activity;
    protected int cancelCode = -1;

    public BaseHandler(Activity act) {
        activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001: // show progress
                // obj goes through String.valueOf, so null shows as "null"; arg1 is the cancel
                // code.
                showProgress(String.valueOf(msg.obj), msg.arg1);
                break;
            case 1002: // hide progress
                dismissProgress();
                break;
        }
    }

    protected void showProgress(String msg, int code) {
        // Dismissing first keeps a single dialog open and resets cancelCode before it is replaced.
        dismissProgress();
        cancelCode = code;
        
        progressDialog = ProgressDialog.show(activity, null, msg, true, true);
        progressDialog.setOnCancelListener(this);
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            cancelCode = -1;
            progressDialog = null;
        }
    }

    public abstract void onCancelled(int code);

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only the current dialog counts; cancelCode is kept as set, so onCancelled gets the code
        // from showProgress.
        if (dialog == progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
            onCancelled(cancelCode);
        }
    }
}
