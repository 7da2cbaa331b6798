/*
 * Queries one folder's photos by time in the background, then on the UI thread compares the
 * cursor's row count with the count that albumItems lists for that folder. A mismatch closes the
 * new cursor and evicts any cached one. A matching non-empty count replaces the cached cursor when
 * that cursor is absent or differs in size, and otherwise the new cursor is closed. An eviction or
 * replacement notifies galleryAdapter and sends MSG_GALLERY_UPDATE after 500 ms. loadPhotos runs
 * when the cursor is null or empty, when forceRefresh is set or when the data was stale.
 */
package com.nornevik.tv.gallery;

import android.database.Cursor;
import android.os.AsyncTask;

import com.nornevik.tv.lib.provider.PhotoRecord;
import com.nornevik.tv.lib.provider.TimelineEntry;

import java.util.Iterator;

class TimelineCursorLoadTask extends AsyncTask<Boolean, Void, Cursor>
{
   final ImageSlideActivity activity;
   private boolean forceRefresh = false;
   private String folderKey;

   public TimelineCursorLoadTask(ImageSlideActivity activity, boolean forceRefresh, String folderKey)
   {
      this.activity = activity;
      this.forceRefresh = forceRefresh;
      this.folderKey = folderKey;
   }

   protected Cursor queryCursor(Boolean... paramArrayOfBoolean)
   {
      return PhotoRecord.queryByTime(this.folderKey);
   }

   protected void applyCursor(Cursor paramCursor)
   {
      boolean stale = false;
      // Clearing queryTask lets the activity start another query.
      this.activity.queryTask = null;
      int i = 0;
      if (paramCursor != null)
      {
         int count = paramCursor.getCount();
         Iterator localIterator = this.activity.albumItems.iterator();
         int expectedCount = 0;
         // expected photo count of this folder according to the album list
         while (localIterator.hasNext())
         {
            TimelineEntry localTimelineEntry = (TimelineEntry)localIterator.next();
            // If no album entry matches, expectedCount stays 0, so any non-empty cursor counts as
            // stale.
            if (this.folderKey.equals(localTimelineEntry.time))
            {
               expectedCount = localTimelineEntry.count;
               break;
            }
         }
         // Example: the album says 12 and the cursor has 10, so the data is stale, both cursors
         // are closed and loadPhotos is called.
         if (count != expectedCount)
         {
            stale = true;
            paramCursor.close();
         }
         if (stale)
         {
            Cursor localCursor = (Cursor)this.activity.cursorCache.remove(this.folderKey);
            if (localCursor != null)
            {
               localCursor.close();
               this.activity.galleryAdapter.notifyDataSetChanged();
               this.activity.handler.sendEmptyMessageDelayed(SlideMessageHandler.MSG_GALLERY_UPDATE, 500L);
            }
         }
         else if (count > 0)
         {
            // Example: a cached cursor with 10 rows, and a new one with 12 that the album
            // confirms, so putCursor takes ownership of the new cursor, which is not closed here.
            if ((this.activity.cursorCache.get(this.folderKey) == null) || (((Cursor)this.activity.cursorCache.get(this.folderKey)).getCount() != count))
            {
               this.activity.putCursor(this.folderKey, paramCursor);
               this.activity.galleryAdapter.notifyDataSetChanged();
               this.activity.handler.sendEmptyMessageDelayed(SlideMessageHandler.MSG_GALLERY_UPDATE, 500L);
            }
            else
               paramCursor.close();
         }
         else
            paramCursor.close();
         // i stays 0 for a null cursor, so loadPhotos still runs.
         i = count;
      }
      if ((i == 0) || (this.forceRefresh) || (stale))
         this.activity.loadPhotos(this.folderKey);
   }

   @Override
   protected Cursor doInBackground(Boolean... paramArrayOfBoolean)
   {
      return queryCursor(paramArrayOfBoolean);
   }

   @Override
   protected void onPostExecute(Cursor paramCursor)
   {
      applyCursor(paramCursor);
   }
}
