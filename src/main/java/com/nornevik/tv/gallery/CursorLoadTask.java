/*
 * Loads the photo rows of the activity's current album off the UI thread and hands them to the
 * gallery adapter. doInBackground runs the PhotoRecord query for activity.albumId. onPostExecute,
 * on the UI thread, clears activity.loadTask, then either swaps a non-empty cursor into the
 * adapter and schedules a gallery update, or closes an empty one. An album refresh follows when
 * the task was built with reloadOnEmpty or when no rows came back.
 */
package com.nornevik.tv.gallery;

import android.database.Cursor;
import android.os.AsyncTask;

import com.nornevik.tv.lib.provider.PhotoRecord;

class CursorLoadTask extends AsyncTask
{

    final ImageSlideActivity activity;
    /**
     * When true, refreshAlbum runs after every result, not only after an empty or null one.
     */
    private boolean reloadOnEmpty;

    public CursorLoadTask(ImageSlideActivity imageslideactivity, boolean reloadOnEmpty)
    {
        activity = imageslideactivity;
        this.reloadOnEmpty = reloadOnEmpty;
    }

    protected Cursor loadCursor(Boolean aboolean[])
    {
    	return PhotoRecord.queryByAlbum(activity.albumId);
    }

    protected void applyCursor(Cursor cursor)
    {
        int count = 0;
        // The task reference is cleared before any result handling, so the activity no longer sees
        // this load as running.
        activity.loadTask = null;
        if(cursor != null)
        {
            count = cursor.getCount();
            if(count > 0)
            {
                activity.galleryAdapter.swapCursor(cursor);
                activity.galleryAdapter.notifyDataSetChanged();
                // The 500 ms delay lets the adapter update before the photo is shown.
                activity.handler.sendEmptyMessageDelayed(SlideMessageHandler.MSG_GALLERY_UPDATE, 500L);
            } else
            {
                // An empty cursor never reaches the adapter, so it is closed here.
                cursor.close();
            }
        }
        // count stays 0 for a null cursor, so a failed query also triggers refreshAlbum.
        if(reloadOnEmpty || count == 0)
            activity.refreshAlbum();
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return loadCursor((Boolean[])aobj);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        applyCursor((Cursor)obj);
    }
}
