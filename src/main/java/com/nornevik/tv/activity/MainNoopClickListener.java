/*
 * Holds a MainActivity reference, but its onClick does nothing, so a view given this listener
 * takes clicks with no effect.
 */
package com.nornevik.tv.activity;

import android.view.View;

class MainNoopClickListener implements View.OnClickListener {
	
	final MainActivity activity;

    MainNoopClickListener(MainActivity activity) {
    	this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		
	}

}
