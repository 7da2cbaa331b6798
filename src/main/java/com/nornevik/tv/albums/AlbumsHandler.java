/*
 * Runs focus and selection restoring for the albums fragment as numbered messages on this handler.
 * Each public request method first removes any pending message with the same code, so a burst of
 * calls collapses into one run. The restore cases clamp the fragment's clicked position to the
 * target view's item count and clear pending flags before selecting. Focus is requested only while
 * the global current-fragment tag matches the albums fragment.
 */
package com.nornevik.tv.albums;

import android.app.Activity;
import android.os.Message;

import com.nornevik.tv.AppGlobals;
import com.nornevik.tv.BaseHandler;
import com.nornevik.tv.R;
import com.nornevik.tv.util.ViewUtils;

class AlbumsHandler extends BaseHandler {
	final AlbumsFragment fragment;
	
	public AlbumsHandler(AlbumsFragment f, Activity host) {
		super(host);
		fragment = f;
	}
	
	@Override
	public void onCancelled(int info) {
		//do nothing
	}
	
	public void requestCoverFlowFocus() {
		removeMessages(1);
		sendEmptyMessage(1);
	}
	
	public void restoreGridPosition() {
		removeMessages(4);
		sendEmptyMessage(4);
	}
	
	public void restoreListFocus() {
		removeMessages(5);
		sendEmptyMessage(5);
	}
	
	public void restoreListPosition() {
		removeMessages(8);
		sendEmptyMessage(8);
	}

	public void restoreCoverFlowPosition() {
		removeMessages(7);
		sendEmptyMessage(7);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 1:
			String fragmentTag = AppGlobals.getInstance().currentFragment;
			if (fragmentTag != null && fragmentTag == "AlbumsFragment") {
				fragment.coverFlow.requestFocus();
			}
			break;
		case 4:
			fragment.pendingRefresh = false;
			fragment.pendingCoverFlowSync = false;
			// Clamp example: clickedPosition 9 with 5 items selects item 4.
			if (fragment.clickedPosition < fragment.coverFlow.getCount()) {
				fragment.coverFlow.setSelection(fragment.clickedPosition);
			} else {
				fragment.coverFlow.setSelection(fragment.coverFlow.getCount() - 1);
			}
			fragmentTag = AppGlobals.getInstance().currentFragment;
			if (fragmentTag != null && fragmentTag == "AlbumsFragment") {
				fragment.coverFlow.requestFocus();
			}
			// After the direct focus request, focus is asked for again through a new message 1,
			// which runs only after this message returns.
			requestCoverFlowFocus();
			break;
		case 5:
			fragment.pendingRefresh = false;
			fragment.pendingCoverFlowSync = false;
			if (fragment.clickedPosition < fragment.gridView.getCount()) {
				fragment.gridView.setSelection(fragment.clickedPosition);
			} else {
				fragment.gridView.setSelection(fragment.gridView.getCount() - 1);
			}
			fragmentTag = AppGlobals.getInstance().currentFragment;
			if (fragmentTag != null && fragmentTag == "AlbumsFragment") {
				fragment.gridView.requestFocus();
			}
			break;
		case 7:
			// Cases 7 and 8 only restore the selection without touching focus, and they clear the
			// data-sync flag instead of the refresh flags.
			fragment.pendingDataSync = false;
			if (fragment.clickedPosition < fragment.coverFlow.getCount()) {
				fragment.coverFlow.setSelection(fragment.clickedPosition);
			} else {
				fragment.coverFlow.setSelection(fragment.coverFlow.getCount() - 1);
			}
			break;
		case 8:
			fragment.pendingDataSync = false;
			if (fragment.clickedPosition < fragment.gridView.getCount()) {
				fragment.gridView.setSelection(fragment.clickedPosition);
			} else {
				fragment.gridView.setSelection(fragment.gridView.getCount() - 1);
			}
			break;
		case 3:
			// Message 3 focuses the empty view's button once the fragment is initialized; the
			// button is looked up again on each run.
			if(fragment.initialized) {
				String tag = AppGlobals.getInstance().currentFragment;
				if (tag != null && tag == "AlbumsFragment") {
					ViewUtils.findChildView(fragment.getView(), R.id.albums_empty_ok_btn).requestFocus();
				}
			}
			break;
		}
	}
}
