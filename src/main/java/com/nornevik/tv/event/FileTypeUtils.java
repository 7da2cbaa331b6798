/*
 * Classifies a file name into a FileType, first through a MediaTypes lookup for audio, video and
 * image, then by extension for apk, theme and archive names.
 */
package com.nornevik.tv.event;

import java.util.HashMap;

public class FileTypeUtils {
	private static String apkExtension = "apk";
	private static String themeExtension = "mtz";
	private static String[] zipExtensions = {"zip", "rar"};

	public static HashMap typeCache = new HashMap();

	public static FileType getFileType(String name) {
		// A media match takes priority over the extension; an entry of another media kind falls
		// through to the extension checks.
		TypedName typeEntry = MediaTypes.lookup(name);
		if (typeEntry != null) {
			if (MediaTypes.isAudio(typeEntry.type)) {
				return FileType.Music;
			} else if (MediaTypes.isVideo(typeEntry.type)) {
				return FileType.Video;
			} else if (MediaTypes.isImage(typeEntry.type)) {
				return FileType.Picture;
			}
		}
		// No dot gives Other, and a trailing dot gives an empty extension that also ends as Other;
		// for example, "a.RAR" with no MediaTypes entry gives Zip.
		int index = name.lastIndexOf('.');
		FileType type;
		if (index < 0) {
			type = FileType.Other;
		} else {
			String ext = name.substring(index + 1);
			if (ext.equalsIgnoreCase(apkExtension)) {
				type = FileType.Apk;
			} else if (ext.equalsIgnoreCase(themeExtension)) {
				type = FileType.Theme;
			} else if (containsIgnoreCase(ext, zipExtensions)) {
				type = FileType.Zip;
			} else {
				type = FileType.Other;
			}
		}
		return type;
	}

	private static boolean containsIgnoreCase(String val, String[] zipExtensions) {
		boolean ret = false;
		for (String zipExt : zipExtensions) {
			if (zipExt.equalsIgnoreCase(val)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * Excludes All, Custom and Favorite.
	 */
	public static FileType[] fileTypes = {
			FileType.Music, FileType.Video, FileType.Picture,
			FileType.Theme, FileType.Doc,
			FileType.Zip,
			FileType.Apk,
			FileType.Other
	};
}
