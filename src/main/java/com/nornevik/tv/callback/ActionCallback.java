/*
 * Base callback with empty start and finish hooks that subclasses override.
 */
package com.nornevik.tv.callback;

public class ActionCallback {
	public void onStart() {}

	public void onFinish() {
	}
}
