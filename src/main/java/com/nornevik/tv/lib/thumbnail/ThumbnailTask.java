/*
 * Runs one pass for a downloader: takes one pending entry, tries to download it up to three times,
 * reports the result, removes the entry and asks the downloader to queue the next pass. It works
 * only through the owner's shared fields.
 */
package com.nornevik.tv.lib.thumbnail;

import com.nornevik.tv.lib.log.Logger;

class ThumbnailTask implements Runnable {
  final ThumbnailDownloader owner;

  ThumbnailTask(ThumbnailDownloader owner) {
    this.owner = owner;
  }

  public void run() {
    // Stored on the owner so removeThumbnail can match the key and enqueueTask can see that work
    // is in progress.
    this.owner.currentInfo = this.owner.nextDownloadInfo();
    // No entry, no network or a stop request ends the chain without queuing another task; a later
    // addThumbnail restarts it.
    if ((this.owner.currentInfo == null) || (!this.owner.networkAvailable) || (this.owner.stopped)) {
      this.owner.currentInfo = null;
      this.owner.taskActive = false;
      return;
    }

    if (this.owner.taskActive == false) {
      this.owner.taskActive = true;
    }

    // Clears a cancel left over from an earlier entry before this one starts.
    this.owner.cancelled = false;
    this.owner.downloading = true;

    boolean download = false;
    do {
      // Incremented before the cancel check, so attempts are counted 1, 2 and 3, and the
      // retryCount < 3 condition allows at most three.
      this.owner.currentInfo.retryCount++;
      // A cancel leaves the loop with download still false, and that is reported as a failure.
      if (this.owner.cancelled) break;
      long time = System.currentTimeMillis();
      download = this.owner.downloadThumbnail(this.owner.currentInfo.memberId, this.owner.currentInfo.thumbType,
              this.owner.currentInfo.gcid, this.owner.currentInfo.path);
      Logger.debug(ThumbnailDownloader.TAG,
              new StringBuilder().append("downloadThumbnailTime=").append(System.currentTimeMillis() - time)
                      .append(" sSuccess=").append(download)
                      .append(" path=").append(this.owner.currentInfo.path).toString());
    }
    while ((!download) && (!this.owner.stopped) && (this.owner.currentInfo != null) && (this.owner.currentInfo.retryCount < 3));

    // Listeners get the result while the entry is still in pendingThumbnails; its removal follows.
    this.owner.onDownloadFinished(download, this.owner.currentInfo.key);
    // The key is removed even on failure, so a failed thumbnail is not tried again unless it is
    // added again.
    this.owner.pendingThumbnails.remove(this.owner.currentInfo.key);
    this.owner.downloading = false;
    this.owner.currentDownload = null;
    this.owner.currentInfo = null;
    // currentInfo is null again here, so enqueueTask queues the next pass; since run is still
    // inside this task, that job waits in the queue until this one returns.
    this.owner.enqueueTask();
  }
}
