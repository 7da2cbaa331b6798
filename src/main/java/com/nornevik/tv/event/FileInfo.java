package com.nornevik.tv.event;

/**
 * Mutable holder for one file's metadata and transfer progress.
 */
public class FileInfo {
	public String name;
	public long size;
	public String hash;
	public long timestamp;
	public boolean selected;
	public long modified;
	public String mimeType;
	public int type;
	public int progress = 0;
	public int retries = 0;
}
