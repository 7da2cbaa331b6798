/*
 * Loads all timeline entries off the UI thread and sorts them with the activity's sortList. On the
 * UI thread it stores them as albumItems and rebuilds photoKeys. After 300 ms it sends message 10
 * and MSG_DATASET_UPDATE so the slides pick up the new list.
 */
package com.nornevik.tv.gallery;

import android.os.AsyncTask;

import com.nornevik.tv.lib.provider.TimelineEntry;

import java.util.ArrayList;

class ProviderListLoadTask extends AsyncTask<Void, Void, ArrayList<TimelineEntry>>
{
   final ImageSlideActivity activity;

   ProviderListLoadTask(ImageSlideActivity activity)
   {
      this.activity = activity;
   }

   protected void applyList(ArrayList<TimelineEntry> paramArrayList)
   {
      // Clearing preloadTask marks this load as done for the activity.
      this.activity.preloadTask = null;
      this.activity.albumItems = paramArrayList;
      this.activity.rebuildPhotoKeys();
      this.activity.handler.sendEmptyMessageDelayed(10, 300L);
      this.activity.handler.sendEmptyMessageDelayed(SlideMessageHandler.MSG_DATASET_UPDATE, 300L);
   }

   protected ArrayList<TimelineEntry> queryList(Void... paramArrayOfVoid)
   {
      ArrayList localArrayList = TimelineEntry.queryAll();
      this.activity.sortList(localArrayList);
      return localArrayList;
   }

   @Override
   protected ArrayList<TimelineEntry> doInBackground(Void... paramArrayOfVoid)
   {
      return queryList(paramArrayOfVoid);
   }

   @Override
   protected void onPostExecute(ArrayList<TimelineEntry> paramArrayList)
   {
      applyList(paramArrayList);
   }
}
