/*
 * Queue entry pairing a task to run with its thumbnail info, tied to the downloader that created
 * it.
 */
package com.nornevik.tv.lib.thumbnail;

class DownloadJob {
  public Runnable task;
  public ThumbnailInfo info;

  final ThumbnailDownloader owner;

  DownloadJob(ThumbnailDownloader owner)
  {
    this.owner = owner;
  }
}
