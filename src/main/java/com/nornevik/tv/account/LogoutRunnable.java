/*
 * Performs logout on a background thread started by CommonUtils. Steps run in a fixed order:
 * notify the callback, optionally tell the server, capture the user's cache folder, drop the local
 * session, show the welcome screen after a forced logout in the foreground, optionally delete
 * cached files and provider tables, remove the app directory, then notify completion. The three
 * flags select which steps run, and both callback methods are invoked on this worker thread.
 */
package com.nornevik.tv.account;

import android.content.Context;

import com.nornevik.tv.ActivityRecorder;
import com.nornevik.tv.R;
import com.nornevik.tv.activity.ActivityStack;
import com.nornevik.tv.activity.Welcome;
import com.nornevik.tv.callback.ActionCallback;
import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.account.NornevikController;
import com.nornevik.tv.lib.launch.AppPaths;
import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.lib.provider.NornevikProvider;

import java.io.File;

final class LogoutRunnable implements Runnable {
	final ActionCallback callback;
	final boolean forceLogout;
	final boolean clearFiles;
	/**
	 * When true the local session is kept.
	 */
	final boolean keepSession;

	LogoutRunnable(ActionCallback callback, boolean forceLogout, boolean clearFiles,
	    boolean keepSession) {
		this.callback = callback;
		this.forceLogout = forceLogout;
		this.clearFiles = clearFiles;
		this.keepSession = keepSession;
	}

	@Override
	public void run() {
		Context context = NornevikApplication2.getInstance().getApplicationContext();
		SessionManager manager = SessionManager.getInstance();
		manager.setLoginByYunos(false);

		if (callback != null) {
			callback.onStart();
		}

		// A forced logout skips the server call, as does keeping the session; otherwise the server
		// is told to end this member's session.
		if (!forceLogout && !keepSession) {
			NornevikController kc = NornevikController.getInstance();
			LoginResult user = manager.getUser();
			kc.logout(user.getMemberId(), user.getSessionId());
		}

		// The cache folder is read before manager.logout() so the cache path below still names
		// the old user.
		String cacheDir = SessionManager.getInstance().getUser().getRefreshToken();
		// With keepSession the local session and activity recording are left as they are.
		if (!keepSession) {
			manager.logout();
			ActivityRecorder.getInstance().setEnabled(false);
		}

		// The welcome screen appears only for a forced logout while this app is in the foreground,
		// after the open activities are finished.
		if (forceLogout && CommonUtils.isAppInForeground(NornevikApplication2.getInstance()
		    .getApplicationContext())) {
			NornevikApplication2.getInstance().getToastHandler()
			    .showToast(R.string.session_invalid);
			ActivityStack stack = ActivityStack.getInstance();
			stack.notifyFinish();
			Welcome.start(context);
		}

		// Uses the folder captured before logout, then empties every provider table.
		if (clearFiles) {
			CommonUtils.deleteRecursively(new File(cacheDir));
			NornevikProvider.clearAllTables();
		}

		File dir = new File(AppPaths.nornevikDir);
		if (dir.exists()) {
			dir.delete();
		}

		// onFinish comes after every step above, still on this worker thread.
		if (callback != null) {
			callback.onFinish();
		}
	}
}
