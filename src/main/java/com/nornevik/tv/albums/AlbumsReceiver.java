/*
 * Receives the album broadcasts registered by AlbumsFragment and only changes flags and focus; the
 * reload itself happens when the fragment next resumes.
 */
package com.nornevik.tv.albums;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nornevik.tv.AppGlobals;

class AlbumsReceiver extends BroadcastReceiver {
	final AlbumsFragment fragment;
	AlbumsReceiver( AlbumsFragment f) {
		fragment = f;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A refresh from either source sets needRefresh, paused and the global refreshPending, so
		// the next onResume forces a reload. It also marks pendingRefresh and pendingDataSync, so
		// updateView restores position afterwards. Focus then moves to whichever album view is
		// visible.
		if ( action.equals( AlbumsFragment.actionAlbumsRefresh)
			|| action.equals(PicFlowFragment.refreshAction)) {
			fragment.needRefresh = true;
			fragment.paused = true;
			AppGlobals globals = AppGlobals.getInstance();
			globals.dataReady = true;
			globals.refreshPending = true;
			fragment.pendingRefresh = true;
			fragment.pendingDataSync = true;

			if (fragment.gridView.getVisibility() == View.VISIBLE) {
				String tab = AppGlobals.getInstance().currentFragment;
				// The == here is a reference comparison with a literal. Focus moves only when
				// currentFragment is that same interned string.
				if (tab != null && tab == "AlbumsFragment")
					fragment.gridView.requestFocus();
			}
			if (fragment.coverFlow.getVisibility() == View.VISIBLE) {
				String tab = AppGlobals.getInstance().currentFragment;
				if (tab != null && tab == "AlbumsFragment")
					fragment.coverFlow.requestFocus();
			}
		}
		// Read-db clears needRefresh but keeps paused, so the next resume loads without forcing
		// unless a global refresh is also pending.
		if ( action.equals( AlbumsFragment.actionReadDb)) {
			fragment.needRefresh = false;
			fragment.paused = true;
		}
	}
}
