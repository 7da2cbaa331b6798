/*
 * Maps file categories to drawable resource ids. A static table is filled once when the class
 * loads, and getIconRes turns an extension into a category with the inherited
 * FileTypes.getCategory, then looks that category up. Many keys share the html drawable.
 */
package com.nornevik.tv.account;

import com.nornevik.tv.R;
import com.nornevik.tv.lib.launch.FileTypes;

import java.util.HashMap;

public class FileTypeIcons extends FileTypes {
	/**
	 * Raw map from category strings to boxed drawable ids, written only in the static block below.
	 */
	private static HashMap iconMap = new HashMap();
	static {
		iconMap.put("apk", R.drawable.apk);
		iconMap.put("avi", R.drawable.avi);
		iconMap.put("bmp", R.drawable.bmp);
		iconMap.put("bt", R.drawable.bt);
		iconMap.put("dll", R.drawable.dll);
		iconMap.put("dwg", R.drawable.dwg);
		iconMap.put("xls", R.drawable.html);
		iconMap.put("exe", R.drawable.exe);
		iconMap.put("file", R.drawable.file);
		iconMap.put("flv", R.drawable.flv);
		iconMap.put("gif", R.drawable.gif);
		iconMap.put("htm", R.drawable.htm);
		iconMap.put("html", R.drawable.html);
		iconMap.put("lrc", R.drawable.irc);
		iconMap.put("iso", R.drawable.iso);
		iconMap.put("jpeg", R.drawable.jpeg);
		iconMap.put("jpg", R.drawable.jpg);
		iconMap.put("lnk", R.drawable.html);
		iconMap.put("mkv", R.drawable.html);
		iconMap.put("mp3", R.drawable.html);
		iconMap.put("mp4", R.drawable.html);
		iconMap.put("msi", R.drawable.html);
		iconMap.put("ogg", R.drawable.html);
		iconMap.put("pdf", R.drawable.html);
		iconMap.put("png", R.drawable.html);
		iconMap.put("ppt", R.drawable.html);
		iconMap.put("psd", R.drawable.html);
		iconMap.put("rar", R.drawable.html);
		iconMap.put("rmvb", R.drawable.html);
		iconMap.put("txt", R.drawable.html);
		iconMap.put("url", R.drawable.html);
		iconMap.put("wav", R.drawable.html);
		iconMap.put("doc", R.drawable.doc);
		iconMap.put("wps", R.drawable.html);
		iconMap.put("xml", R.drawable.html);
		iconMap.put("zip", R.drawable.html);
		iconMap.put("image", R.drawable.html);
		iconMap.put("video", R.drawable.html);
		iconMap.put("audio", R.drawable.html);
		iconMap.put("", R.drawable.html);
	}

	/**
	 * The lookup key is the category, not the raw extension, so it must be one of the keys put
	 * above; the cast unboxes the stored Integer.
	 */
	public static int getIconRes(String ext) {
		return (Integer) iconMap.get(FileTypes.getCategory(ext));
	}
}
