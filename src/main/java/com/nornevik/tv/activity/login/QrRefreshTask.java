/*
 * Shows the QR screen's disconnect dialog when run, skipping the show call if the dialog is
 * already visible.
 */
package com.nornevik.tv.activity.login;

class QrRefreshTask implements Runnable {

	final LoginFromQRCode activity;

	QrRefreshTask(LoginFromQRCode activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.disconnectDialog.isShowing()) {
			activity.disconnectDialog.show();
		}
	}

}
