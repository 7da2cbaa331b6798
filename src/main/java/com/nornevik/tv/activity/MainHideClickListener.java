/*
 * Dismisses MainActivity's exit dialog but leaves the activity running, unlike
 * MainExitClickListener, which also finishes it.
 */
package com.nornevik.tv.activity;

import android.view.View;

class MainHideClickListener implements View.OnClickListener {
	
	final MainActivity activity;

    MainHideClickListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.dlgExit.dismiss();
	}

}
