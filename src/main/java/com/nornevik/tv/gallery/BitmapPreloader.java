/*
 * Queues FileInfo entries for thumbnail preloading and keeps each one until its bitmap is in
 * BitmapCache or its download ends. enqueue stores entries in bitmapCache under cacheKey(gcid)
 * plus "_pre". scheduleLoad posts message 1 to a handler, and handleMessage then asks
 * PreloadThread to work through the queue on its own looper. PreloadThread reads and prunes the
 * shared bitmapCache map and calls back into decodeSampledBitmap, scheduleLoad and submitDownload.
 * A single instance is built lazily by getInstance and torn down by destroy, which also quits the
 * thread.
 */
package com.nornevik.tv.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nornevik.tv.NornevikApplication;
import com.nornevik.tv.event.FileInfo;
import com.nornevik.tv.lib.thumbnail.ThumbnailListener;
import com.nornevik.tv.lib.thumbnail.ThumbnailManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapPreloader
    implements Handler.Callback, ThumbnailListener
{
    private static BitmapPreloader instance;
    /**
     * Concurrent map because PreloadThread iterates and removes entries while enqueue, release and
     * onDownloadFinished change it from other threads; every key ends in "_pre".
     */
    final ConcurrentHashMap<String, FileInfo> bitmapCache;
    private final Handler handler;
    private PreloadThread loaderThread;
    /**
     * True while message 1 is pending, so repeated scheduleLoad calls queue only one message.
     */
    private boolean loadScheduled;
    /**
     * Package-visible so PreloadThread's constructor can reset it; while true, handleMessage
     * starts no load.
     */
    boolean paused;

    private BitmapPreloader()
    {
        bitmapCache = new ConcurrentHashMap<String, FileInfo>();
        // Registration lets onDownloadFinished drop finished entries; destroy unregisters.
        ThumbnailManager.getInstance().addListener(this);
        loaderThread = new PreloadThread(this, "resource-loader");
        loaderThread.start();
        // Handler(this) binds to the looper of the calling thread, so getInstance must first run
        // on a thread that has a Looper.
        handler = new Handler(this);
        paused = false;
    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes with a
     * power-of-two inSampleSize. Returns null when the file is missing or any Exception or
     * Throwable is caught.
     */
    Bitmap decodeSampledBitmap(File file)
    {
        int sampleSize = 1;
        Bitmap bitmap = null;
        FileInputStream fileinputstream = null;
        FileInputStream boundsStream = null;
        try
        {
            // A null file passes this check, and the FileInputStream constructor then throws, so
            // the result is null.
            if (file != null && !file.exists())
                return bitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            boundsStream = new FileInputStream(file);
            BitmapFactory.decodeStream(boundsStream, null, options);
            // Example: a screen height of 1080 gives a target of 540. A 4000x3000 image halves to
            // 2000x1500 (sample 2), then to 1000x750 (sample 4), then stops because 500 < 540, so
            // it decodes at sample 4.
            int targetSize = NornevikApplication.getInstance().getScreenHeight() / 2;
            int width = options.outWidth;
            int height = options.outHeight;
            // double the sample size while both halved sides still reach the target size
            while (width / 2 >= targetSize && height / 2 >= targetSize)
            {
                width /= 2;
                height /= 2;
                sampleSize *= 2;
            }
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = sampleSize;
            fileinputstream = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(fileinputstream, null, options2);
        }
        catch (Exception exception)
        {
            // decoding failed, return what was decoded so far
        }
        catch (Throwable throwable)
        {
            // e.g. out of memory while decoding
        }
        finally
        {
            if (boundsStream != null)
                try
                {
                    boundsStream.close();
                }
                catch (IOException ioexception) { }
            if (fileinputstream != null)
                try
                {
                    fileinputstream.close();
                }
                catch (IOException ioexception) { }
        }
        return bitmap;
    }

    /**
     * Lazily creates the shared instance; after destroy sets it to null, the next call builds a
     * new one with a new thread.
     */
    public static BitmapPreloader getInstance()
    {
        if (instance == null)
            instance = new BitmapPreloader();
        return instance;
    }

    final void submitDownload(String gcid, int type, String netType, int memberId, String path)
    {
        ThumbnailManager.getInstance().addThumbnail(gcid, type, netType, memberId, path);
    }

    /**
     * Appends the char '3', so "abc" becomes "abc3"; an empty or null gcid yields null.
     */
    final String cacheKey(String gcid)
    {
        String key;
        if (!TextUtils.isEmpty(gcid))
            key = gcid + '3';
        else
            key = null;
        return key;
    }

    final void scheduleLoad()
    {
        if (!loadScheduled)
        {
            loadScheduled = true;
            // Removing before sending keeps at most one message 1 in the queue.
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }

    public void enqueue(FileInfo fileinfo)
    {
        if (fileinfo != null)
        {
            String key = (new StringBuilder()).append(cacheKey(fileinfo.gcid)).append("_pre").toString();
            // An entry already queued under this key is kept.
            if (!bitmapCache.containsKey(key))
                bitmapCache.put(key, fileinfo);
        }
    }

    /**
     * Takes the key without "_pre", drops the queued entry and asks ThumbnailManager to remove
     * that gcid's type-3 thumbnail; unknown keys do nothing.
     */
    public void release(String key)
    {
        if (!TextUtils.isEmpty(key))
        {
            // Looks up key plus "_pre", so key is expected to be without that suffix.
            FileInfo fileinfo = bitmapCache.get((new StringBuilder()).append(key).append("_pre").toString());
            if (fileinfo != null)
            {
                bitmapCache.remove((new StringBuilder()).append(key).append("_pre").toString());
                ThumbnailManager.getInstance().removeThumbnail(fileinfo.gcid, 3);
            }
        }
    }

    @Override
    public void onDownloadFinished(boolean success, String key)
    {
        // The entry is dropped whether or not the download succeeded, since success is never
        // checked.
        if (bitmapCache.containsKey((new StringBuilder()).append(key).append("_pre").toString()))
            bitmapCache.remove((new StringBuilder()).append(key).append("_pre").toString());
    }

    /**
     * The order matters: unregister, pause so no new pass starts, release each entry, clear the
     * map, quit the thread, then reset the singleton.
     */
    public void destroy()
    {
        ThumbnailManager.getInstance().removeListener(this);
        pause();
        String key;
        // Each key already ends in "_pre", which release appends again, so it is cut off here.
        for (Iterator iterator = bitmapCache.keySet().iterator(); iterator.hasNext(); release(key))
            key = ((String)iterator.next()).replaceFirst("_pre$", "");

        bitmapCache.clear();
        if (loaderThread != null)
        {
            loaderThread.quit();
            loaderThread = null;
        }
        instance = null;
    }

    public void pause()
    {
        paused = true;
    }

    public void resume()
    {
        // Clears the paused flag that pause set, then schedules loading.
        paused = false;
        scheduleLoad();
    }

    /**
     * Clearing loadScheduled first lets a PreloadThread pass that stops at its 16-entry limit
     * schedule the next pass.
     */
    public boolean handleMessage(Message message)
    {
        if (1 == message.what)
        {
            loadScheduled = false;
            if (!paused)
            {
                if (loaderThread == null)
                {
                    // Reached only after destroy has nulled the thread; PreloadThread's
                    // constructor also clears paused.
                    loaderThread = new PreloadThread(this, "resource-loader");
                    loaderThread.start();
                }
                loaderThread.postLoad();
            }
            return true;
        } else
        {
            return false;
        }
    }
}
