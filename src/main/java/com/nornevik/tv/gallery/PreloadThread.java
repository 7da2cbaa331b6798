/*
 * Background HandlerThread that works through BitmapPreloader's queue. For each entry it takes the
 * bitmap from BitmapCache if present, otherwise decodes the local type-3 thumbnail file, otherwise
 * submits a download while the network is up. Entries that end up with a bitmap are removed, and
 * the others stay for a later pass. A pass stops after 16 entries and calls scheduleLoad so that
 * the rest continue in a new message.
 */
package com.nornevik.tv.gallery;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.nornevik.tv.NornevikApplication;
import com.nornevik.tv.cache.BitmapCache;
import com.nornevik.tv.event.FileInfo;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.network.NetworkUtils;
import com.nornevik.tv.lib.launch.CommonUtil;

import java.io.File;
import java.util.Iterator;

class PreloadThread extends HandlerThread
    implements Handler.Callback
{
    private Handler handler;
    final BitmapPreloader owner;

    public PreloadThread(BitmapPreloader bitmappreloader, String name)
    {
        super(name);
        owner = bitmappreloader;
        // Creating the thread clears the owner's paused flag.
        bitmappreloader.paused = false;
    }

    public void postLoad()
    {
        // The handler uses this thread's looper, so postLoad needs start() to have run first.
        if (handler == null)
            handler = new Handler(getLooper(), this);
        handler.sendEmptyMessage(0);
    }

    public boolean handleMessage(Message message)
    {
        // Checking before the increment handles entries 0 to 15 and stops at the 17th; with 20
        // queued, 16 are handled and 4 are left for the next pass.
        int i = 0;
        for (Iterator iterator = owner.bitmapCache.values().iterator(); iterator.hasNext();)
        {
            // handle at most 16 entries per pass, then reschedule
            if (i > 15)
            {
                owner.scheduleLoad();
                return true;
            }
            i++;
            FileInfo fileinfo = (FileInfo)iterator.next();
            Bitmap bitmap = BitmapCache.getInstance().getBitmap(owner.cacheKey(fileinfo.gcid), 0, 0);
            // j is 1 when a bitmap is available, cached or freshly decoded, and 0 otherwise.
            int j;
            if (bitmap == null)
            {
                String path = CommonUtil.getThumbnailPath(SessionManager.getInstance().getUser().getRefreshToken(), fileinfo.gcid, 3);
                File file = new File(path);
                if (!file.exists())
                {
                    j = 0;
                } else
                {
                    bitmap = owner.decodeSampledBitmap(file);
                    j = 1;
                }
                if (bitmap != null)
                    BitmapCache.getInstance().putBitmap(owner.cacheKey(fileinfo.gcid), bitmap);
                else
                    j = 0;
            } else
            {
                j = 1;
            }
            // Without network a missing entry just stays queued; with network a download is
            // submitted on every pass until onDownloadFinished removes the entry.
            if (j == 0 && NetworkUtils.isNetworkAvailable(NornevikApplication.getInstance().getApplicationContext()))
                owner.submitDownload(fileinfo.gcid, 3, owner.cacheKey(fileinfo.gcid), fileinfo.hostId, fileinfo.path);
            else if (j != 0)
                iterator.remove();
        }

        return true;
    }
}
