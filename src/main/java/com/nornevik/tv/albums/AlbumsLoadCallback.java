/*
 * Applies an album-list load result to the fragment's paused and needRefresh flags. Success with
 * flags equal to 100 clears both and, when notify is set, reloads the albums on the UI thread. Any
 * other flags value sets both. An error sets both, redraws the view on the UI thread and shows a
 * load-error toast.
 */
package com.nornevik.tv.albums;

import com.nornevik.tv.R;
import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.account.NornevikCallback;
import com.nornevik.tv.lib.transport.ResultException;

class AlbumsLoadCallback extends NornevikCallback {
	final AlbumsFragment fragment;
	
	AlbumsLoadCallback(AlbumsFragment f) {
		fragment = f;
	}
	
	@Override
	public void onFlagsResult(ResultException ex, int flags, boolean notify, boolean currentPage) {
		if (ex == null) {
			if (flags == 100) {
				fragment.needRefresh = false;
				fragment.paused = false;
				if (notify) {
					fragment.getActivity().runOnUiThread(new ShowGridRunnable(this));
				}
			} else {
				fragment.paused = true;
				fragment.needRefresh = true;
			}
		} else {
			fragment.paused = true;
			fragment.needRefresh = true;
			fragment.getActivity().runOnUiThread(new ReloadRunnable(this));
			NornevikApplication2.getInstance().getToastHandler().showToast(R.string.load_pics_error);
		}
	}
}
