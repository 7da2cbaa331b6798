/*
 * Downloads thumbnails one at a time on a background thread that each instance starts for itself.
 * addThumbnail stores a comma-joined request in pendingThumbnails, keyed by gcid followed by type,
 * and queues a DownloadJob when the worker is idle. run takes jobs from a blocking queue and runs
 * each ThumbnailTask, which takes one entry through nextDownloadInfo, calls downloadThumbnail with
 * retries, reports to listeners and queues the next task. The flags stopped, cancelled,
 * downloading, running and networkAvailable are plain booleans shared between caller threads and
 * the worker thread; network changes arrive through setConnected.
 */
package com.nornevik.tv.lib.thumbnail;

import android.os.Process;
import android.text.TextUtils;

import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.network.ActivityListener;
import com.nornevik.tv.lib.network.ActivityTracker;
import com.nornevik.tv.lib.network.NetworkUtils;
import com.nornevik.tv.lib.http2.ApiClient;
import com.nornevik.tv.lib.http.HttpTransfer;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.login.LoginResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class ThumbnailDownloader implements ActivityListener, Runnable {
  static final String TAG = ThumbnailDownloader.class.getSimpleName();

  /**
   * True only while run is executing a job's task; addThumbnail reads it to decide whether a new
   * job is needed.
   */
  private boolean running;
  /**
   * LinkedBlockingQueue bounded only by Integer.MAX_VALUE; run blocks on take until a job arrives.
   */
  private final BlockingQueue queue = new LinkedBlockingQueue();
  private Thread thread;

  /**
   * Listeners are stored as keys with this downloader as the value; only the key set is read.
   */
  private ConcurrentHashMap listeners = new ConcurrentHashMap();

  /**
   * Maps each key (gcid followed by type) to its makeValue record; an entry stays until its task
   * finishes, or until removeThumbnail or stopDownloadTask drops it.
   */
  ConcurrentHashMap pendingThumbnails = new ConcurrentHashMap();

  private DownloadJob currentJob;

  /**
   * Set by ThumbnailTask to the entry being fetched and cleared afterward; enqueueTask queues work
   * only while this is null.
   */
  ThumbnailInfo currentInfo;
  /**
   * The transfer in progress, kept so that stopDownloadTask, setConnected and removeThumbnail can
   * cancel it.
   */
  HttpTransfer currentDownload;

  /**
   * Live key-set view of listeners, so listeners added later are included when onDownloadFinished
   * iterates.
   */
  private Set listenerKeys = ((AbstractMap) this.listeners).keySet();
  boolean downloading;
  boolean stopped;
  /**
   * Set by removeThumbnail for the entry being downloaded; downloadThumbnail and the retry loop
   * check it, and ThumbnailTask resets it for each entry.
   */
  boolean cancelled = false;
  boolean taskActive;
  boolean networkAvailable;

  protected ThumbnailDownloader() {
    // Network state is read once here; after registering with ActivityTracker, later changes
    // arrive through setConnected.
    this.networkAvailable = NetworkUtils.isNetworkAvailable(NornevikApplication2.getInstance().getApplicationContext());
    ActivityTracker.register(this);
    // Each downloader starts its own thread at construction, so ThumbnailManager's ten instances
    // run ten threads.
    this.thread = new Thread(this);
    this.thread.start();
  }

  /**
   * Joins gcid and type with no separator; for example, gcid "ab" and type 3 give "ab3".
   */
  private String makeKey(String gcid, int type){
    return new StringBuilder().append(gcid).append(type).toString();
  }

  /**
   * Comma-joined record parsed back by nextDownloadInfo into five fields; the path comes last, so
   * it may hold commas.
   */
  private String makeValue(String gcid, int type, String netType, int memberId, String path) {
    StringBuilder sb = new StringBuilder();
    sb.append(gcid).append(",").append(type).append(",").append(netType).append(",").append(memberId).append(",").append(path);
    return sb.toString();
  }

  /**
   * Called by addThumbnail when the worker is idle and by ThumbnailTask at its end to chain the
   * next entry; job.info is always null because a job is queued only when currentInfo is null.
   */
  final void enqueueTask() {
    if (this.currentInfo == null) {
      ThumbnailTask task = new ThumbnailTask(this);
      try {
        DownloadJob job = new DownloadJob(this);
        job.task = task;
        job.info = this.currentInfo;
        // add throws IllegalStateException only when the queue is full, and the empty catch
        // swallows it.
        queue.add(job);
      } catch (IllegalStateException localIllegalStateException) {
      }
    }
  }

  public void stopDownloadTask() {
    Logger.debug(TAG, "stopDownloadTask");
    // A second call returns at once until addThumbnail clears stopped on an idle worker.
    if (this.stopped) return ;
    // A running task stops after its current attempt, and no further entry is started while this
    // is set.
    this.stopped = true;
    if ((this.currentInfo != null) && (this.downloading) && (this.currentDownload != null)) {
      this.currentDownload.cancel();
    }
    // Drops every pending request, so those thumbnails must be added again later.
    this.pendingThumbnails.clear();
  }

  @Override
  public void setConnected(int type) {
    // -1 counts as no connection. Any other value marks the network available but leaves stopped
    // alone; addThumbnail clears stopped only when the worker is idle.
    this.networkAvailable = (type != -1);
    if (this.networkAvailable) return;
    this.stopped = true;
    if ((!this.downloading) || (this.currentDownload == null)) return;
    this.currentDownload.cancel();
  }

  public void addListener(ThumbnailListener listener) {
    if (!hasListener(listener)) {
      // Duplicates are skipped through hasListener; the downloader itself is only a placeholder
      // value.
      this.listeners.put(listener, this);
    }
  }

  public void removeThumbnail(String gcid, int type) {
    String key = makeKey(gcid, type);
    // Cancels only when the key is the entry being downloaded right now; otherwise the request is
    // simply removed from the pending map.
    if ((this.currentInfo != null) && (this.downloading) && (this.running) && (key.equals(this.currentInfo.key))) {
      this.cancelled = true;
      if (this.currentDownload != null)
        this.currentDownload.cancel();
    }
    this.pendingThumbnails.remove(key);
  }

  public void addThumbnail(String gcid, int type, String netType, int memberId, String path) {
    String value = makeValue(gcid, type, netType, memberId, path);
    String key = makeKey(gcid, type);

    // An existing request for the same gcid and type keeps its original record, so the new
    // netType, memberId and path are dropped.
    if (!this.pendingThumbnails.containsKey(key)) {
      this.pendingThumbnails.put(key, value);
    }
    // A running task picks up new entries through its closing enqueueTask, so only an idle worker
    // needs a job queued here.
    if (!this.running) {
      this.stopped = false;
      enqueueTask();
    }
  }

  public void onDownloadFinished(boolean success, String key) {
    // The key-set iterator is weakly consistent, so a listener added during the loop may or may
    // not be called.
    for (Iterator localIterator = this.listenerKeys.iterator(); localIterator.hasNext(); ) {
      ThumbnailListener listener = (ThumbnailListener) localIterator.next();
      listener.onDownloadFinished(success, key);
    }
  }

  public boolean downloadThumbnail(int memberId, int type, String gcid, String path){
    FileOutputStream out = null;
    File tempFile = null;
    boolean success = true;
    LoginResult loginResult = SessionManager.getInstance().getUser();
    // Uses the logged-in user's refresh token as the leading directory; for example, token T, gcid
    // g and type 2 give "T/.thumbnail/g/2.jpg".
    String fileName = loginResult.getRefreshToken() + "/.thumbnail/" + gcid + "/" + type +".jpg";
    String url = loginResult.getUpItem(memberId);
    // An empty URL from getUpItem(memberId) ends the download with false before any file is
    // touched.
    if (TextUtils.isEmpty(url)) return false;
    try {
      // Keeps scheme and host up to the first '/' after index 7, which skips the "://" of an http
      // or https prefix. If there is no such slash, the whole url is the scheme and host.
      int hostEnd = url.indexOf('/', 7);
      url = url.substring(0, hostEnd < 0 ? url.length() : hostEnd) + String.format("/thumbnail?type=%s&gcid=", new Object[] { Integer.valueOf(type) })
              + gcid + "&path=" + URLEncoder.encode(path, "utf-8")
              + "&userid=" + loginResult.getMemberId() + "&sessionid="
              + loginResult.getSessionId();
    } catch (UnsupportedEncodingException e) {
      Logger.error(TAG, "downloadThumbnail, UnsupportedEncodingException ", e);
    }

    Logger.debug(TAG, "downloadThumbnail:path-->"+fileName);
    // the session id is kept out of the log
    int sessionStart = url.indexOf("&sessionid=");
    Logger.debug(TAG, "downloadThumbnail:url-->" + (sessionStart >= 0 ? url.substring(0, sessionStart) : url));

    // If the parent directories cannot be made, opening the stream below throws and the catch
    // returns false.
    File dir = new File(CommonUtil.getParentDir(fileName));
    if (!dir.exists()) {
        dir.mkdirs();
    }
    // The transfer is written to a sibling file with the .kb suffix and renamed to the final name
    // only after it completes, so a partial transfer never appears under the final name.
    tempFile = new File(fileName + ".kb");
    // Clears a temp file left over from an earlier attempt before writing.
    if (tempFile.exists()) {
      tempFile.delete();
    }
    try {
      // cancelled is checked before the file is opened and again after the transfer is created, so
      // removeThumbnail can stop the download at either point.
      if (cancelled) return false;
      out = new FileOutputStream(tempFile);
      this.currentDownload = ApiClient.getInstance().createDownloadTask(url, null);
      if (cancelled) {
          if (out != null) {
              out.close();
              out = null;
          }
          return false;
      }
      // Writes from offset 0; any exception here jumps to the catch, which deletes the temp file.
      this.currentDownload.download(out, 0L);
      tempFile.renameTo(new File(fileName));
      // already renamed, so a failing close must not delete the file
      tempFile = null;
      out.close();
    } catch (Exception e) {
      // Any failure returns false, and the retry loop in ThumbnailTask decides whether to try
      // again.
      Logger.error(TAG, "downloadThumbnail", e);
      success = false;
      if (tempFile != null && tempFile.exists()) {
          tempFile.delete();
      }
    } finally {
      // Closes the stream when an exception skipped the close above; an error from this close is
      // ignored.
      if (out != null) {
          try {
              out.close();
          } catch (IOException e) {}
      }
    }
    return success;
  }

  /**
   * Builds the info for one pending entry without removing it; ThumbnailTask removes the key only
   * after it has finished.
   */
  public ThumbnailInfo nextDownloadInfo() {
    try {
      if (this.pendingThumbnails.size() > 0) {
        String value = null;
        String key = null;
        // Takes an arbitrary first entry; the map gives no ordering.
        for (Iterator localIterator = this.pendingThumbnails.keySet().iterator(); localIterator.hasNext(); ) {
          // Takes whichever key the iterator yields first, since the map keeps no ordering.
          key = (String) localIterator.next();
          value = (String) this.pendingThumbnails.get(key);
          break;
        }
        if (value != null) {
          // A limit of 5 splits only at the first four commas, so a path such as "a,b.jpg" stays
          // whole in the fifth field.
          String[] strArray = value.split(",", 5);
          // A record with fewer than five fields yields null and stays in the map.
          if ((strArray != null) && (strArray.length == 5)) {
            ThumbnailInfo info = new ThumbnailInfo(this);
            info.gcid = strArray[0];
            info.path = strArray[4];
            // The fourth field is memberId, later passed to downloadThumbnail.
            info.memberId = Integer.parseInt(strArray[3]);
            // The second field is the thumbnail type; a parseInt failure falls to the catch, and
            // the method returns null.
            info.thumbType = Integer.parseInt(strArray[1]);
            info.key = key;
            return info;
          }
        }
      }
    }
    catch (Exception e)
    {
      Logger.error(TAG, "getDownloadThumbnail", e);
    }
    return null;
  }

  public boolean hasListener(ThumbnailListener listener)
  {
    return this.listeners.containsKey(listener);
  }

  public void run(){
    // Lowers this thread to Android's background priority.
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

    // An InterruptedException from take clears the interrupt status, so the loop goes on after it.
    while (!Thread.interrupted()) {
      try {
        currentJob = (DownloadJob)queue.take();
      } catch (InterruptedException e) {}
      // After a caught interrupt, currentJob keeps its previous value, which is null once a job
      // has finished, so that iteration is skipped.
      if ((currentJob == null) || (currentJob.task == null)) continue;
      // running stays true through the whole task, including its closing enqueueTask, so entries
      // added meanwhile rely on that chained job.
      running = true;
      currentJob.task.run();
      currentJob.task = null;
      currentJob = null;
      running = false;
    }
  }
}
