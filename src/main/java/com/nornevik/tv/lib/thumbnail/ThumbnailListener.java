/*
 * Callback for download results, carrying a success flag and the key, which is the gcid followed
 * by the type.
 */
package com.nornevik.tv.lib.thumbnail;

public abstract interface ThumbnailListener {
  public abstract void onDownloadFinished(boolean success, String key);
}
