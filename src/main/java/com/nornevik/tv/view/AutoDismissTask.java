/*
 * Runnable that closes the given SlideDialog when run, but only if it is still showing.
 */
package com.nornevik.tv.view;

class AutoDismissTask implements Runnable {

	final SlideDialog popup;

	AutoDismissTask(SlideDialog pop) {
		popup = pop;
	}

	public void run() {
		if (popup.isShowing()) {
			popup.dismiss();
		}
	}
}
