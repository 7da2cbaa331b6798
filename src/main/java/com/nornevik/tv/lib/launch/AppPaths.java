/*
 * Collects fixed locations used across the app: hidden folders under the app cache directory, the
 * download target for an update package, and the content URIs of the shared media collections.
 * Each path is a plain string built once, when the class is first loaded.
 */
package com.nornevik.tv.lib.launch;

import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class AppPaths
{
	public final static String fileSeparator = File.separator;
	public final static String storageRoot = CommonUtil.getExternalStoragePath();

	/**
	 * Resolved through CommonUtil while the class initializes, so the application instance must
	 * already exist.
	 */
	public static final String cacheRoot = CommonUtil.getCachePath();
	public static final String nornevikDir = cacheRoot + "/.nornevik";
	public static final String backupDir = cacheRoot + "/.backup";
	public static final String logDir = cacheRoot + "/.log";
	public static final String tempDir = cacheRoot + "/.temp";
	public static final String thumbnailsDir = cacheRoot + "/.thumbnails";
	public static final String messageDir = cacheRoot + "/.message";
	
	public static final String backupCacheDir = backupDir + "/.c";
	
	public static final String updateDir = cacheRoot + "/update";
	public static final String updateApkPath = updateDir + "/update.apk";
	
	public static final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	public static final Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	public static final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	public static final Uri downloadsUri = Uri.parse("content://downloads/all_downloads");
	
	/**
	 * Holds 0, 600, 1800 and 3600 seconds.
	 */
	public final static int[] intervalSeconds = { 0, 10 * 60, 30 * 60, 60 * 60 } ;
}
