/*
 * Categories that FileTypeUtils assigns and ThumbnailLoader uses to choose how to load.
 */
package com.nornevik.tv.event;

public enum FileType {
	All, Music, Video, Picture, Theme, Doc, Zip, Apk, Custom, Other, Favorite
}
