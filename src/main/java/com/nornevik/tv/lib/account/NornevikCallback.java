package com.nornevik.tv.lib.account;

import com.nornevik.tv.lib.transport.ResultException;
import com.nornevik.tv.lib.login.PhotoTimeLine;

import java.util.ArrayList;

/**
 * Callback base with empty bodies, so callers override only what they need. A null result means
 * success; operator carries the progress value.
 */
public class NornevikCallback {
	public void onStart (ResultException result, int operator) {}
	public void onRefresh (ResultException result, int operator) {}
	public void onLogout (ResultException result, int operator) {}
	
	public void onStatusChanged(ResultException result, int operator, boolean state) {}
	public void onMessage (String message) {}
	public void onTimeout (ResultException result, int operator) {}
	public void onWarning (ResultException result, int operator) {}
	public void onRetry(ResultException result, int operator, boolean success) {}

	public void onFailure(ResultException result, int operator) {}
	public void onBooleanResult(ResultException result, int operator, boolean flag) {}
	public void onBind(ResultException result, int operator) {}
	public void onStringResult(ResultException result, int operator, String value) {}
	public void onItemLoaded(ResultException result, int operator, PhotoTimeLine item) {}
	/**
	 * The list is untyped; callers must cast its elements.
	 */
	public void onListLoaded(ArrayList list) {}
	public void onFlagsResult(ResultException result, int operator, boolean flagA, boolean flagB) {}

}
