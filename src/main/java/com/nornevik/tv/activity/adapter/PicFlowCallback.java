package com.nornevik.tv.activity.adapter;

/**
 * The adapter calls reloadFromServer, then loadCache, with a year + month key.
 */
public interface PicFlowCallback {

	public void loadCache(String date);

	public void reloadFromServer(String date);
}
