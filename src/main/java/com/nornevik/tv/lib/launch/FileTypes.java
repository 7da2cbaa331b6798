/*
 * Maps file extensions to a short category string and a MIME type, keeping both in static maps
 * that the static block fills through register when the class loads. getCategory takes a path,
 * lower-cases everything from its last dot on, and looks that text up in the category map. It
 * returns an empty string when the path is null, has no dot, or has an unknown extension. Keys
 * carry the leading dot and must be registered in lower case to be found.
 */
package com.nornevik.tv.lib.launch;

import java.util.HashMap;

public class FileTypes {

	// two hashmaps for storing categories and MIME types
	private static HashMap extensionCategories = new HashMap();
	private static HashMap extensionMimeTypes = new HashMap();

	// initialiser static to preload file extensions
	static {
		register(".3gp", "video", "video/3gpp");
		register(".7z", "zip", "application/x-7z-compressed");
		register(".aac", "audio", "audio/aac");
		register(".ac3", "audio", "audio/ac3");
		register(".amr", "audio", "audio/amr");
		register(".ape", "ape", "audio/x-ape");
		register(".apk", "apk", "application/vnd.android.package-archive");
		register(".asf", "video", "video/x-ms-asf");
		register(".avi", "avi", "video/x-msvideo");
		register(".file", "file", "application/octet-stream");
		// A later register call for the same extension replaces both earlier values, so order here
		// matters: .bmp, .gif, .jpeg, .jpg and .png end up with category "image" rather than their
		// own name.
		register(".bmp", "bmp", "image/bmp");
		register(".bmp", "image", "image/bmp");
		register(".bt", "bt", "application/octet-stream");
		register(".torrent", "bt", "application/octet-stream");
		register(".c", "file", "text/plain");
		register(".class", "file", "application/octet-stream");
		register(".conf", "file", "text/plain");
		register(".cpp", "file", "text/plain");
		register(".doc", "doc", "application/msword");
		register(".docm", "doc", "application/vnd.ms-word.document.macroEnabled.12");
		register(".docx", "doc", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		register(".dot", "doc", "application/msword");
		register(".dotm", "doc", "application/vnd.ms-word.template.macroEnabled.12");
		register(".dotx", "doc", "application/vnd.openxmlformats-officedocument.wordprocessingml.template");
		register(".dll", "dll", "application/octet-stream");
		register(".dwg", "dwg", "application/x-autocad");
		register(".exe", "exe", "application/octet-stream");
		register(".epub", "file", "application/epub+zip");
		register(".flv", "flv", "video/x-flv");
		register(".gif", "gif", "image/gif");
		register(".gif", "image", "image/gif");
		register(".gtar", "zip", "application/x-gtar");
		register(".gz", "zip", "application/x-gzip");
		register(".h", "file", "text/plain");
		register(".htm", "htm", "text/htm");
		register(".html", "html", "text/html");
		register(".iso", "iso", "application/octet-stream");
		register(".jar", "zip", "application/java-archive");
		register(".java", "file", "text/plain");
		register(".jpeg", "jpeg", "image/jpeg");
		register(".jpg", "jpg", "image/jpeg");
		register(".jpeg", "image", "image/jpeg");
		register(".jpg", "image", "image/jpeg");
		register(".lrc", "lrc", "application/octet-stream");
		register(".lnk", "lnk", "text/plain");
		register(".js", "file", "application/x-javascript");
		register(".log", "file", "text/plain");
		register(".m3u", "audio", "audio/x-mpegurl");
		register(".m4a", "audio", "audio/mp4a-latm");
		register(".m4b", "audio", "audio/mp4a-latm");
		register(".m4p", "audio", "audio/mp4a-latm");
		register(".m4u", "video", "video/vnd.mpegurl");
		register(".m4v", "video", "video/x-m4v");
		register(".mkv", "file", "video/x-matroska");
		register(".mov", "video", "video/quicktime");
		register(".mp2", "audio", "audio/x-mpeg");
		register(".mp3", "mp3", "audio/x-mpeg");
		register(".mp4", "mp4", "video/mp4");
		register(".msi", "msi", "application/msi");
		register(".mpe", "video", "video/mpeg");
		register(".mpeg", "video", "video/mpeg");
		register(".mpg", "video", "video/mpeg");
		register(".mpg4", "video", "video/mp4");
		register(".mpga", "audio", "audio/mpeg");
		register(".mkv", "mkv", "audio/mpeg");
		register(".ogg", "ogg", "audio/ogg");
		register(".pdf", "pdf", "application/pdf");
		register(".png", "png", "image/png");
		register(".psd", "psd", "image/vnd.adobe.photoshop");
		register(".png", "image", "image/png");
		register(".pot", "ppt", "application/vnd.ms-powerpoint");
		register(".potm", "ppt", "application/vnd.ms-powerpoint.template.macroEnabled.12");
		register(".pptx", "ppt", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		register(".potx", "ppt", "application/vnd.openxmlformats-officedocument.presentationml.template");
		register(".ppa", "ppt", "application/vnd.ms-powerpoint");
		register(".ppam", "ppt", "application/vnd.ms-powerpoint.addin.macroEnabled.12");
		register(".pps", "ppt", "application/vnd.ms-powerpoint");
		register(".ppsm", "ppt", "application/vnd.ms-powerpoint.slideshow.macroEnabled.12");
		register(".ppsx", "ppt", "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
		register(".ppt", "ppt", "application/vnd.ms-powerpoint");
		register(".pptm", "ppt", "application/vnd.ms-powerpoint.presentation.macroEnabled.12");
		register(".prop", "file", "text/plain");
		register(".rar", "rar", "application/x-rar-compressed");
		register(".rm", "video", "audio/x-pn-realaudio");
		register(".rmvb", "rmvb", "audio/x-pn-realaudio");
		register(".rtf", "file", "application/rtf");
		register(".sh", "file", "text/plain");
		register(".swf", "video", "application/x-shockwave-flash");
		register(".tar", "zip", "application/x-tar");
		register(".tgz", "zip", "application/x-compressed");
		register(".tif", "image", "image/tiff");
		register(".tiff", "image", "image/tiff");
		register(".txt", "txt", "text/plain");
		register(".wav", "wav", "audio/x-wav");
		register(".wma", "audio", "audio/x-ms-wma");
		register(".wmv", "audio", "audio/x-ms-wmv");
		register(".url", "url", "text/url");
		register(".wps", "wps", "application/vnd.ms-works");
		register(".xml", "xml", "text/xml");
		register(".xls", "xls", "application/vnd.ms-excel");
		register(".xlt", "xls", "application/vnd.ms-excel");
		register(".xlsx", "xls", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		register(".xltx", "xls", "application/vnd.openxmlformats-officedocument.spreadsheetml.template");
		register(".xlsm", "xls", "application/vnd.ms-excel.sheet.macroEnabled.12");
		register(".xltm", "xls", "application/vnd.ms-excel.template.macroEnabled.12");
		register(".xlam", "xls", "application/vnd.ms-excel.addin.macroEnabled.12");
		register(".xlsb", "xls", "application/vnd.ms-excel.sheet.binary.macroEnabled.12");
		register(".z", "zip", "application/x-compress");
		register(".zip", "zip", "application/zip");
	}

	// records an extension's category and MIME type
	public static void register(String ext, String category, String mimetype) {
		// HashMap.put replaces any earlier entry for the key, and the key is stored exactly as
		// given, not lower-cased, so an upper-case key would never match getCategory's lookup.
		extensionCategories.put(ext, category);
		extensionMimeTypes.put(ext, mimetype);
	}

	/**
	 * Example: "Clip.MP4" has its last dot at index 4, so ext is ".MP4", lowered to ".mp4", and
	 * the result is "mp4". Only the last dot counts, so "a.tar.gz" looks up ".gz" and yields
	 * "zip".
	 */
	public static String getCategory(String filepath) {
		String ext;
		int lastDot;
		String category = "";
		if (filepath != null) {
			// The dot is searched in the whole path, so a dotted folder holding a file with no
			// extension, as in "/a.b/file", looks up ".b/file", finds no key and returns "".
			lastDot = filepath.lastIndexOf(".");
			if (lastDot >= 0) {
				// The substring keeps the dot so it matches the registered keys.
				ext = filepath.substring(lastDot, filepath.length()).toLowerCase();
				if (ext != "") {
					category = (String) extensionCategories.get(ext);
					// An unknown extension gives null from the map, which is turned into "" so the
					// method does not return null.
					if (category == null)
						category = "";
				}
			}
		}
		return category;
	}
}
