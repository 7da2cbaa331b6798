/*
 * Websocket listener that drives login by device. On open it sends a hash of the device id; each
 * incoming message is parsed into login info and saved, and when both uid and sid are present it
 * starts MainActivity and tells the exit activity stack to finish. Errors from the socket and from
 * parsing are only logged.
 */
package com.nornevik.tv.account;

import com.nornevik.tv.activity.ActivityStack;
import com.nornevik.tv.activity.MainActivity;
import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.websocket.WebSocketClient;
import com.nornevik.tv.lib.websocket.WebSocketListener;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.WebSocketLoginInfo;
import com.nornevik.tv.lib.response.json.LoginParser;

final class LoginCallback extends WebSocketListener {
	final String deviceId;
	final WebSocketClient socket;

	LoginCallback(String deviceId, WebSocketClient ws) {
		this.deviceId = deviceId;
		socket = ws;
	}

	@Override
	public void onOpen() {
		// On open the socket sends a hash of the device id rather than the raw value.
		String hash = String.valueOf(CommonUtil.hashString(deviceId));
		socket.send(hash);
	}

	@Override
	public void onError(int rc, String msg) {
		Logger.info("Common", msg);
	}

	@Override
	public void onMessage(String text) {
		LoginParser parser = new LoginParser();
		try {
			WebSocketLoginInfo info = (WebSocketLoginInfo) parser.parse(text.getBytes());
			if (info != null) {
				info.save();
			}
			// Only a reply carrying both uid and sid completes the login; anything else is saved
			// but changes no screens.
			if (info.getUid() != null && info.getSid() != null) {
				MainActivity.start(NornevikApplication2.getInstance().getBaseContext());
				ActivityStack stack = ActivityStack.getExitInstance();
				stack.notifyFinish();
			}

		} catch (Exception e) {
			Logger.info("Common", "Exception" + e);
		}
	}
}
