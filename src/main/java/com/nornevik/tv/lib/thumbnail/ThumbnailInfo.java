/*
 * Parsed fields of one pending thumbnail request, plus the key it came from and a retry counter
 * that ThumbnailTask increments on each attempt.
 */
package com.nornevik.tv.lib.thumbnail;

class ThumbnailInfo {
  final ThumbnailDownloader owner;
  public String gcid;
  public int thumbType;
  public String key;
  public String path;
  public int retryCount;
  public int memberId;

  ThumbnailInfo(ThumbnailDownloader owner) {
    this.owner = owner;
  }
}
