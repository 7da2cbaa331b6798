/*
 * Confirms exit from MainActivity by dismissing dlgExit and finishing the activity, but only while
 * the dialog is showing, so a late click after dismissal does nothing.
 */
package com.nornevik.tv.activity;

import android.view.View;

class MainExitClickListener implements View.OnClickListener {

	final MainActivity activity;

    MainExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		if (activity.dlgExit.isShowing()) {
			activity.dlgExit.dismiss();
			activity.finish();
		}
	}

}
