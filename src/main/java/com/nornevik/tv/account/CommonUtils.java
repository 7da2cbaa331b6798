/*
 * Static helpers for the account code: dp-to-pixel conversion, sampled decoding of a raw resource,
 * choosing a display name for the logged-in user, foreground detection and recursive deletion. The
 * startTask methods run a LogoutRunnable on a new Thread, so logout work never blocks the caller.
 * The subscribe method attaches a LoginCallback to a WebSocketClient. Decoding and socket errors
 * are logged and swallowed, so callers see a null bitmap or nothing rather than an exception.
 */
package com.nornevik.tv.account;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;
import android.text.TextUtils;

import com.nornevik.tv.callback.ActionCallback;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.websocket.WebSocketClient;
import com.nornevik.tv.lib.websocket.WebSocketException;
import com.nornevik.tv.lib.websocket.WebSocketListener;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.LoginResult;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class CommonUtils {
	private static String tag = "Common";

	/**
	 * Scales by display density and adds 0.5 before truncating, so positive values round to
	 * nearest: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
	 */
	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Decodes in two passes so the full-size bitmap is never held: bounds first, then a
	 * power-of-two sample size. Returns null if any step fails.
	 */
	public static Bitmap decodeSampledResource(Resources resource, int resID, int reqSize) {
		Bitmap bmp = null;
		InputStream is = null;
		try {
			is = resource.openRawResource(resID);

			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);

			// Calculate inSampleSize
			int width = options.outWidth, height = options.outHeight;
			int inSampleSize = 1;
			// Halves while both halves still reach reqSize, so neither side ends below it:
			// 2000x1000 with reqSize 300 gives 1000x500 and inSampleSize 2, since 250 is under
			// 300.
			while ((width / 2 >= reqSize) && (height / 2 >= reqSize)) {
				width /= 2;
				height /= 2;
				inSampleSize *= 2;
			}

			// Decode bitmap with inSampleSize set, from the start of the resource again
			is.close();
			is = resource.openRawResource(resID);
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize = inSampleSize;
			bmp = BitmapFactory.decodeStream(is, null, decodeOptions);
		} catch (Exception e) {
			Logger.error(tag, "Exception", e);
		} catch (Throwable e) {
			// Errors such as running out of memory are caught as well, so a failed decode never
			// propagates.
			Logger.error(tag, "Throwable", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e1) {
				}
			}
		}
		return bmp;
	}

	/**
	 * Takes the first of email, phone and nickname that is neither null nor empty; the nickname is
	 * returned even if empty.
	 */
	public static String getAccountName() {
		LoginResult user = SessionManager.getInstance().getUser();

		String name = user.getEmail();
		if (TextUtils.isEmpty(name)) {
			name = user.getPhone();
			if (TextUtils.isEmpty(name)) {
				name = user.getNickName();
			}
		}
		return name;
	}

	/**
	 * Logs out in the background with cached files removed and the session dropped, without
	 * forcing.
	 */
	public static void startTask(ActionCallback callback) {
		startTaskAsync(callback, false, true, false);
	}

	/**
	 * Each call starts a new Thread, so the callback, if given, is invoked from that thread.
	 */
	public static void startTaskAsync(ActionCallback callback, boolean forceLogout,
	    boolean removeCache, boolean keepSession) {
		Thread thread = new Thread(new LogoutRunnable(callback, forceLogout, removeCache, keepSession));
		thread.start();
	}

	/**
	 * A failed request is only logged, so the caller cannot tell whether the subscription started.
	 */
	public static void subscribe(WebSocketClient socketClient, String host, String deviceId) {
		WebSocketListener callback = new LoginCallback(deviceId, socketClient);
		try {
			socketClient.request(host, callback);
		} catch (WebSocketException e) {
			Logger.info(tag, "WebSocketException" + e);
		}
	}

	/**
	 * Deletes depth-first, children before parent, because a directory is removed only once empty;
	 * delete results are ignored.
	 */
	public static void deleteRecursively(File file) {
		if (!file.exists()) {
			return;
		}

		File[] children = file.listFiles();
		if (children != null && children.length > 0) {
			for (File f : children) {
				if (f.isDirectory()) {
					deleteRecursively(f);
				} else {
					f.delete();
				}
			}
		}
		file.delete();
	}

	/**
	 * Same as startTask but with no callback and both flags chosen by the caller.
	 */
	public static void startTaskFlags(boolean forceLogout, boolean removeCache) {
		startTaskAsync(null, forceLogout, removeCache, false);
	}

	/**
	 * True only when a running process is marked IMPORTANCE_FOREGROUND and its pid equals this
	 * process's pid.
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
		    .getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager != null) {
			List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			for (RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					if (appProcess.pid == Process.myPid()) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
