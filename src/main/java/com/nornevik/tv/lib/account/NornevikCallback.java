/*
 * Holds one handler per account operation. Most take an error and a progress value, and a few add
 * a result such as a flag, a token, an item or a list.
 */
package com.nornevik.tv.lib.account;

import com.nornevik.tv.lib.transport.ResultException;
import com.nornevik.tv.lib.login.PhotoTimeLine;

import java.util.ArrayList;

/**
 * Callback base with empty bodies, so callers override only what they need. A null error means
 * success; progress carries the progress value.
 */
public class NornevikCallback {
	public void onMergeAccount (ResultException error, int progress) {}
	public void onLogout (ResultException error, int progress) {}
	public void onAccountInfo (ResultException error, int progress) {}
	
	/**
	 * state is an extra boolean passed beside the error and progress, and the code that dispatches
	 * it gives it meaning.
	 */
	public void onStatusChanged(ResultException error, int progress, boolean state) {}
	/**
	 * Receives only the login id, with no error or progress.
	 */
	public void onLoginId (String loginId) {}
	public void onLoginOauth (ResultException error, int progress) {}
	public void onActivateService (ResultException error, int progress) {}
	public void onDeleteStreamPhotos(ResultException error, int progress, boolean changed) {}

	public void onLoginByToken(ResultException error, int progress) {}
	public void onBooleanResult(ResultException error, int progress, boolean flag) {}
	public void onDeleteAlbumPhotos(ResultException error, int progress) {}
	public void onAccessToken(ResultException error, int progress, String accessToken) {}
	public void onItemLoaded(ResultException error, int progress, PhotoTimeLine item) {}
	/**
	 * The raw ArrayList has no element type, so handlers must cast its elements themselves.
	 */
	public void onListLoaded(ArrayList list) {}
	public void onFlagsResult(ResultException error, int progress, boolean flagA, boolean flagB) {}

}
