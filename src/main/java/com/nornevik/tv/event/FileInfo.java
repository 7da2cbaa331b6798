package com.nornevik.tv.event;

/**
 * Mutable holder for one file's metadata and display settings.
 */
public class FileInfo {
	public String name;
	public long size;
	public String path;
	public long timestamp;
	public boolean selected;
	public long modified;
	public String gcid;
	public int hostId;
	public int displayType = 0;
	public int dirType = 0;
}
