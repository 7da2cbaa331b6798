/*
 * Handles the two broadcasts the photo stream fragment registers for. A selection change moves the
 * grid to the given index and focuses it, ignoring the -1 default used when the extra is missing.
 * A refresh drops the cached item and data for a non-empty "time" date and marks the timeline for
 * reload on the next resume.
 */
package com.nornevik.tv.albums;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nornevik.tv.AppGlobals;
import com.nornevik.tv.activity.adapter.PicFlowManager;

class PicFlowReceiver extends BroadcastReceiver {
	final PicFlowFragment fragment;
	
	PicFlowReceiver(PicFlowFragment f) {
		fragment = f;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if (action.equals("broadcastReceiver_picFlow_selected_change")) {
			final int index = intent.getIntExtra("broadcastReceiverParam_picFlow_selected_change", -1);
			if (index > -1) {
				fragment.gridView.setSelection(index);
				fragment.gridView.requestFocus();
			}
		} else if (PicFlowFragment.refreshAction.equals(action)) {
			final String time = intent.getStringExtra("time");
			if (!TextUtils.isEmpty(time)) {
				PicFlowManager.getInstance().removeItem(time);
				PicFlowManager.getInstance().releaseCache(time);
				AppGlobals.getInstance().needsReload = true;
			}
		}
    }
}
