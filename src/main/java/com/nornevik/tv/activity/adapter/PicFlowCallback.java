package com.nornevik.tv.activity.adapter;

/**
 * The adapter calls releaseCache, then loadCache, with a year + month key.
 */
public interface PicFlowCallback {

	public void loadCache(String date);

	public void releaseCache(String date);
}
