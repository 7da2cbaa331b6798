/*
 * Reacts to timeline results for request handle 100 by storing the timeline in PicFlowManager and
 * posting numbered messages to the fragment's handler, which switch its view state or refresh its
 * grid adapter. The message chosen depends on whether the user is a guest and on the session's
 * first-photo-stream pending flag, which onBooleanResult clears after a successful call.
 * onListLoaded closes and evicts cached cursors for the returned keys, then starts a
 * PhotoTimelineLoadTask to rebuild the timeline.
 */
package com.nornevik.tv.albums;

import android.os.AsyncTask;

import com.nornevik.tv.activity.adapter.CursorEntry;
import com.nornevik.tv.activity.adapter.PicFlowManager;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.account.NornevikCallback;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.MonthInfo;
import com.nornevik.tv.lib.login.PhotoTimeLine;
import com.nornevik.tv.lib.login.YearInfo;
import com.nornevik.tv.lib.transport.ResultException;

import java.util.ArrayList;

class PhotoTimelineCallback extends NornevikCallback {
    final PicFlowFragment fragment;

    PhotoTimelineCallback(PicFlowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemLoaded(final ResultException e, int handle, PhotoTimeLine result) {
        // Nothing is stored or posted while the fragment is not visible, so a hidden fragment
        // keeps whatever timeline was stored before.
        if (fragment.visible) {
            if (e == null) {
                if (handle != 0 && handle == 100) {
                    if (result != null) {
                        PicFlowManager.getInstance().setPhotoList(result);

                        // Non-guest users stop here with message 13; only guests go on to the
                        // first-stream checks.
                        if (!SessionManager.getInstance().getUser().getGuest()) {
                            fragment.handler.sendEmptyMessage(13);
                            return;
                        }

                        if (!SessionManager.getInstance().isFirstPhotoStreamPending()) {
                            fragment.handler.sendEmptyMessage(14);
                            fragment.handler.sendEmptyMessage(15);
                            return;
                        }

                        // The refresh key combines the first year's getYear() with that year's
                        // first getMonth(), so this assumes the first year has at least one month.
                        if (result.getYearList().size() > 0) {
                            fragment.requestRefresh(
                                    ((YearInfo) result.getYearList().get(0)).getYear() +
                                            ((MonthInfo) ((YearInfo) result.getYearList().get(0))
                                                    .getMonthList().get(0)).getMonth());
                        } else {
                            fragment.handler.sendEmptyMessage(17);
                        }
                    } else if (handle == 100) {
                        // A null timeline posts message 17 only when nothing usable is stored yet,
                        // so a previously loaded list stays on screen.
                        if (PicFlowManager.getInstance().getPhotoList() == null ||
                                PicFlowManager.getInstance().getPhotoList().getTotalCount() == 0 ||
                                PicFlowManager.getInstance().getPhotoList().getYearList().size() == 0) {
                            fragment.handler.sendEmptyMessage(17);
                            Logger.debug(PicFlowFragment.TAG, "getPhotoTimeLineTVCallBack photoTimeLineTV=null MyHandler.HANDLER_SHOW_EMPTY=" + handle);
                        }
                    }
                }
            } else if (handle == 100 &&
                    PicFlowManager.getInstance().getPhotoList() == null) {
                // On an error, message 17 is posted only if no timeline has ever been stored; an
                // existing list is left in place.
                fragment.handler.sendEmptyMessage(17);
                Logger.debug(PicFlowFragment.TAG, "PPPgetPhotoTimeLineTVCallBack mHandler.HANDLER_SHOW_EMPTY=" + handle);
            }
        }
    }

    @Override
    public void onBooleanResult(final ResultException e, int handle, boolean result) {
        if (handle == 100) {
            if (SessionManager.getInstance().isFirstPhotoStreamPending()) {
                fragment.handler.sendEmptyMessage(14);
                fragment.handler.sendEmptyMessage(15);

                fragment.handler.sendEmptyMessage(14);
                fragment.handler.sendEmptyMessage(15);
                // The pending flag is cleared only on success, so after a failed call the next
                // timeline result still takes the guest first-stream path.
                if (e == null) {
                    SessionManager.getInstance().markFirstPhotoStreamDone();
                }
            } else {
                // Once the first stream is done, only the grid adapter is refreshed.
                fragment.handler.sendEmptyMessage(15);
            }
        }
    }

    @Override
    public void onListLoaded(ArrayList results) {
        // Each returned key found in the cache has its cursor closed before the entry is removed,
        // so no evicted cursor stays open.
        for (int i = 0; i < results.size(); i++) {
            if (PicFlowManager.getInstance().getCache().containsKey(results.get(i))) {
                CursorEntry entry = (CursorEntry) PicFlowManager.getInstance().getCache().get(results.get(i));
                entry.cursor.close();
                entry.cursor = null;
                PicFlowManager.getInstance().getCache().remove(results.get(i));
            }
        }

        // After eviction the timeline is rebuilt off the main thread on the shared thread pool.
        new PhotoTimelineLoadTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
