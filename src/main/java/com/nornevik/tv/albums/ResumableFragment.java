/*
 * Base fragment that registers itself with ActivityTracker from attach until detach and keeps two
 * flags. One records whether the network was last reported as connected, set in onCreate and
 * updated by setConnected. The other records whether the fragment is between onResume and onStop.
 * Detaching also clears the shared thumbnail loader.
 */
package com.nornevik.tv.albums;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.nornevik.tv.event.ThumbnailLoader;
import com.nornevik.tv.lib.network.ActivityListener;
import com.nornevik.tv.lib.network.ActivityTracker;
import com.nornevik.tv.lib.network.NetworkUtils;

public class ResumableFragment extends Fragment implements ActivityListener {
	private boolean networkAvailable;
	private boolean resumed;
	
	@Override
	public void setConnected(int info) {
		// Any value other than -1 counts as connected.
		networkAvailable = (info != -1);
	}
	
	public boolean isActive() {
		return resumed;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ActivityTracker.register(this);
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		networkAvailable = NetworkUtils.isNetworkAvailable(getActivity());
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		ThumbnailLoader.getInstance().clear();
		ActivityTracker.unregister(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		resumed = false;
	}
}
