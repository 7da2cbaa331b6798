/*
 * Static helpers for unit and size formatting, hashing and hex output, string splitting and
 * joining, file paths, device identity, and login upkeep. The cache path is resolved lazily once
 * and kept in a static field that AppPaths builds its folders on. Login checks and token refresh
 * go through the shared SessionManager session and ApiClient. Several helpers reach the
 * application through NornevikApplication2, so they work only after that instance exists.
 */
package com.nornevik.tv.lib.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.nornevik.tv.lib.AppInitializer;
import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.http2.ApiClient;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.lib.login.auth.RefreshTokenRequest;
import com.nornevik.tv.lib.login.auth.TokenInfo;
import com.nornevik.tv.lib.prefs.AppPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.regex.Pattern;

public class CommonUtil
{
	private static final String TAG = CommonUtil.class.getSimpleName();
	
	/**
	 * Set once by initCachePath and reused by every later getCachePath call.
	 */
	private static String cacheDir;
	
	public static int dpToPx(Context context, float dp)
	{
		Resources r = context.getResources();
		// Adding 0.5 before truncation rounds to the nearest pixel; density 1.5 and 10 dp give
		// 15.5, stored as 15.
		return (int) (r.getDisplayMetrics().density * dp + 0.5f);
	}

	public static int scaleByScreenWidth(Context context, int value)
	{
		// Any orientation other than landscape counts as portrait, and the context must be an
		// Activity or the cast fails.
		boolean portrait = ((Activity) context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? false : true;
		int standardWidth = portrait ? 320 : 480;
		// Scales against a 320 or 480 reference width, so a 1280-wide landscape display with value
		// 10 gives 1280/480*10+0.5 = 27.17, truncated to 27.
		return (int) ((float) ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / (float) standardWidth * value + 0.5f);
	}
	
	public static String getDeviceId()
	{
		String id = AppInitializer.getInstance().getDeviceInfo().getDeviceId();
		// A null, empty or blank id moves on to the next source.
		if (id == null || id.trim().length() == 0) {
			id = getMacAddress(NornevikApplication2.getInstance().getApplicationContext());
		}

		if (id == null || id.trim().length() == 0) {
			id = AppInitializer.getInstance().getDeviceInfo().getMacAddress();
		}
		return id;
	}

	public static String formatFileSize(long size)
	{
		final long K = 1024L;
		final long M = K*K;
		final long G = M*K;
		final long T = G*K;

		String result = null;
		// Thresholds are binary multiples checked from largest down, so 1536 bytes gives "1.5 KB".
		if (size >= T) {
			result = String.format("%.1f TB", (1.0f * size / T));
		}
		else if (size >= G) {
			result = String.format("%.1f GB", (1.0f * size / G));
		}
		else if (size >= M) {
			final float f = 1.0f * size / M;
			// Above 100 the decimal is dropped, so 150 MB prints as "150 MB" rather than "150.0
			// MB".
			result = String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
		}
		else if (size >= K) {
			final float f = 1.0f * size / K;
			result = String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
		}
		else {
			result = String.format("%d B", size);
		}
		return result;
	}
	
	public static String getMacAddress(Context context)
	{
		 WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		 WifiInfo info = wifi.getConnectionInfo();
		 return info.getMacAddress();
	}
	
	public static String getThumbnailPath(String userPath, String fileName, int size)
	{
		return userPath + "/.thumbnail/" + fileName + "/" + size + ".jpg";
	}

	/**
	 * Uses its own MD2 implementation for that name and the platform MessageDigest for any other;
	 * on any failure it logs and returns an empty string.
	 */
	public static String hashBytes(String algName, byte[] bytes)
	{
		String ret = "";
		try {
			String sr = "";
			if ("MD2".equals(algName)) {
				Md2Digest md = new Md2Digest();
				md.engineUpdate(bytes, 0, bytes.length);
				byte[] hash = md.engineDigest();
				sr = toHex(hash);
			} else {
				MessageDigest md = MessageDigest.getInstance(algName);
				md.update(bytes);
				byte[] hash = md.digest();
				sr = toHex(hash);
			}
			ret = sr;
		} catch (Exception e) {
			Logger.error("util", "encryption", e);
		}
		return ret;
	}

	public static String toHex(byte[] data)
	{
		StringBuffer sb = new StringBuffer();
		int len = data.length;
		for (int i=0; i<len; i++) {
			// Masking with 0xff turns a negative byte into 0–255, and the padding step keeps each
			// byte at two lowercase digits, so 0x0A becomes "0a".
			int v = data[i] & 0xff;
			String str = Integer.toHexString(v);
			if (str.length()==1)
				sb.append("0");
			sb.append(str);
		}
		return sb.toString();
	}
	
	public static String join(String[] array)
	{
		String ret = "";

		// A null or empty array yields an empty string; {"a","b"} builds "a,b," and the trailing
		// comma is then cut.
		if (array != null && array.length > 0) {
			for (String s : array) {
				ret += s + ",";
			}

			if (ret.length() > 0) {
				ret = ret.substring(0, ret.length() - 1);
			}
		}

		return ret;
	}

	public static void viewUri(Context context, String uri)
	{
		if (uri != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uri));
			context.startActivity(intent);
		}
	}

	public static String[] splitCommaList(String input)
	{
		if (TextUtils.isEmpty(input)) {
			return null;
		}

		// Removes all whitespace before splitting, so " a, b " gives {"a","b"}; empty or null
		// input returns null rather than an empty array.
		return Pattern.compile("\\s*|\t|\r|\n").matcher(input).replaceAll("").split(",");
	}

	public static String getChannelNo(Context context)
	{
		// Returned unchanged when the asset cannot be opened or read.
		String ret = "000";
		InputStream is = null;
		try {
			is = context.getAssets().open("c");
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			ret = new String(buffer);
			is = null;
			// Removes only CR-LF pairs; a lone line feed is kept.
			ret = ret.replaceAll("\r\n", "");
		} catch (Exception e) {
			Logger.error("util", "getChannelNo", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Logger.error("util", "getChannelNo", e);
				}
			}
		}
		return ret;
	}

	public static String getParentDir(String curDirPath)
	{
		String parentPath = curDirPath;
		// A path ending in a slash is returned as is; "/a/b" gives "/a", and "/a" gives an empty
		// prefix that becomes "/".
		if (!curDirPath.endsWith("/")) {
			int index = curDirPath.lastIndexOf("/");
			parentPath = curDirPath.substring(0, index);
			if (parentPath == null || parentPath.equals("")) {
				parentPath = "/";
			}
		}
		return parentPath;
	}

	public static boolean isExternalStorageMounted()
	{
		boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		return mounted;
	}
	public static String getExternalStoragePath()
	{
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static String getAppVersionName(Context context)
	{
		String version = "0.0.1";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("util", "get version code failed.", e);
		}
		return version;
	}

	public static String[] splitYearMonth(String yearMonth)
	{
		try {
			// Checks only emptiness and length, so "abcdef" gives {"abcd","ef"}; any other length
			// throws an Exception that escapes without being declared.
			if (TextUtils.isEmpty(yearMonth) || yearMonth.length() != 6) {
				throw new Exception("Time format is wrong !!!");
			}
			int leftYearLength = 4;
			String curYearMonth[] = new String[2];
			curYearMonth[0] = yearMonth.substring(0, leftYearLength);
			curYearMonth[1] = yearMonth.substring(leftYearLength, yearMonth.length());
			return curYearMonth;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	/**
	 * Follows the ELF/PJW hash pattern: each char is added after a 4-bit shift, and bits that
	 * reach the top nibble are folded back into the low bits and cleared. "AB" gives 65, then
	 * 65*16+66 = 1106.
	 */
	public static long hashString(String str)
	{
	    long hash = 0;
	    long x = 0;

	    if (str == null) {
	        return 0;
	    }
	    
	    for (int i = 0; i < str.length(); i++) {
	        hash = (hash << 4) + (long)(str.charAt(i));

	        if ((x = hash & 0xF0000000L) != 0) {
	            hash ^= (x >> 24);
	        }

	        hash &= ~x;
	    }
	    return hash;
	}
	
	public static String getCachePath() 
	{
		if (cacheDir == null) {
			initCachePath();
		}
		return cacheDir;
	}
	
	private static void initCachePath() 
	{
		Context context = NornevikApplication2.getInstance().getApplicationContext();
		// Prefers the external cache when storage is mounted and the platform returns a directory,
		// falling back to internal cache otherwise.
		if(isExternalStorageMounted() && context.getExternalCacheDir() != null) {
			cacheDir = context.getExternalCacheDir().getPath();
		} else {
			cacheDir = context.getCacheDir().getPath();
		}
	}
	
	public static boolean isLoginValid()
	{
		SessionManager sessionManager = SessionManager.getInstance();
		long expireIn = sessionManager.getSession().getExpireIn();
		long lastLoginTime = sessionManager.getSession().getTimestamp();
		// expireIn is in seconds and the timestamp in milliseconds; with expireIn 3600 and a login
		// 1000 s ago, 1,000,000 < 3,600,000 so the login is valid.
		return (System.currentTimeMillis() - lastLoginTime) < expireIn * 1000;
	}
	
	public static boolean autoLogin() 
	{
		boolean success = false;
		try {
			SessionManager sessionManager = SessionManager.getInstance();
			TokenInfo info = sessionManager.getSession();
			// Exchanges the stored refresh token for a new token pair, which replaces the session
			// before the token login.
			RefreshTokenRequest request = new RefreshTokenRequest(info.getRefreshToken());
			TokenInfo tokenInfo = ApiClient.getInstance().refreshToken(request);
			if (tokenInfo != null && tokenInfo.getErrorCode() == 0) {
				sessionManager.setSession(tokenInfo);
				LoginResult loginResult = ApiClient.getInstance().loginByToken(tokenInfo.getAccessToken(), 
					CommonUtil.getAppVersionName(NornevikApplication2.getInstance().getApplicationContext()));
				if (loginResult != null && loginResult.getErrno() == 0) {
					SessionManager.getInstance().setUser(loginResult, false);
					// The user is saved, the login time stored and the retry count reset only when
					// the returned avatar URL is "0".
					if (loginResult.getAvatarUrl().equals("0")) {
						loginResult.setNickName(tokenInfo.getUsername());
						SessionManager.getInstance().addLoggedInUser(loginResult);
						SessionManager.getInstance().saveUser();
						AppPreferences.getInstance().putLong("lastLoginTime", System.currentTimeMillis());
						AppPreferences.getInstance().setAutoLoginRetryCount(3);
					}	
				}
			} else {
				// For these listed codes a logout broadcast is sent and the method returns false
				// at once; other failures fall through.
				if (tokenInfo!=null && (tokenInfo.getErrorCode() == 40008 
					|| tokenInfo.getErrorCode() == 40011
					|| tokenInfo.getErrorCode() == 40012
					|| tokenInfo.getErrorCode() == 60000)) {
    				NornevikApplication2.getInstance().getApplicationContext().sendBroadcast(new Intent("com.nornevik.broadcast.logout"));
    				try {
                        // Waits half a second after the broadcast before returning.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // logging out either way
                    }
    				return false;
    			}
			}
			// Only a successful refresh counts; a refusal with another code, like an exception,
			// leaves the result false.
			success = tokenInfo != null && tokenInfo.getErrorCode() == 0;
		} catch (Exception e) {
			Logger.error(TAG, "autoLogin", e);
		}
		return success;
	}
	
	public static boolean isMagicBox() 
	{
		boolean IsMagicBox = false;
		String mode = Build.MODEL;
		String osver = Build.VERSION.RELEASE;
		
		int tmpOS = 0;
		int minOS = 120;
		
		// Applies only when the lowercased device model contains the checked marker.
		if (!TextUtils.isEmpty(mode) && mode.toLowerCase().trim().contains("magicbox")) { 
			if (!TextUtils.isEmpty(osver)) {
				int index = osver.indexOf("-");
				Logger.debug(TAG, "index : " + index);
				if (index > 0) {
					String ver1 = osver.substring(0, index);
					Logger.debug(TAG, "ver1 : " + ver1);
					try {
						// The release text before the first dash has its dots removed and is read
						// as a number, so "1.2.5-x" gives 125, which passes the 120 minimum. A
						// release with no dash, or one that fails to parse and leaves 0, yields
						// false.
						ver1 = ver1.replace(".", "");
						tmpOS = Integer.valueOf(ver1);
					} catch(Exception e) { 
						Logger.error("Get os version error !!!!!!!!!!!!!!!! ");
					}				
					Logger.debug(TAG, "ver2 : " + tmpOS);
					if (tmpOS > minOS) {
						IsMagicBox = true;
					}			
				}
			}
		}

		return IsMagicBox;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast is unchecked after erasure, so the original throwable leaves unchanged; the
		// RuntimeException return type only lets callers write "throw sneakyThrow(...)".
		throw (T) thrown;
	}
	
}
