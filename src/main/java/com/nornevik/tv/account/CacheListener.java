/*
 * Callback pair announcing when a thumbnail cache cleanup begins and ends.
 */
package com.nornevik.tv.account;

public interface CacheListener {
	void onCleanStart();

	void onCleanFinish();
}
