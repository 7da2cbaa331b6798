/*
 * Turns results of album and stream photo deletions, list loads and status changes into messages
 * on the activity's handler, which refresh the slides, update focus and show toasts. The callbacks
 * also adjust activity.photoCount and activity.position. Deleting the last photo shows a toast and
 * finishes the activity 2100 ms later through DelayedFinishAfterRemove or
 * DelayedFinishAfterDelete. Other successful deletes step position back by one and request a
 * reload. Any error sends message 11 and a failure toast.
 */
package com.nornevik.tv.gallery;

import android.content.Intent;
import android.os.Message;

import com.nornevik.tv.R;
import com.nornevik.tv.albums.AlbumsFragment;
import com.nornevik.tv.albums.PicFlowFragment;
import com.nornevik.tv.lib.account.NornevikCallback;
import com.nornevik.tv.lib.transport.ResultException;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.PhotoTimeLine;
import com.nornevik.tv.lib.provider.TimelineEntry;

import java.util.ArrayList;

class ImageSlideCallback extends NornevikCallback
{
   final ImageSlideActivity activity;

   ImageSlideCallback(ImageSlideActivity activity)
   {
      this.activity = activity;
   }

   /**
    * Boolean results are ignored.
    */
   @Override
   public void onBooleanResult(ResultException paramResultException, int paramInt, boolean paramBoolean)
   {
   }

   @Override
   public void onDeleteAlbumPhotos(ResultException paramResultException, int paramInt)
   {
      // Without an exception, only result code 100 is acted on; other codes do nothing.
      if (paramResultException == null)
      {
         if (paramInt == 100)
         {
            // Drops the count by one for each successful delete; at 0 the activity is finished.
            this.activity.photoCount = (-1 + this.activity.photoCount);
            this.activity.sendBroadcast(new Intent(AlbumsFragment.actionAlbumsRefresh));
            this.activity.sendBroadcast(new Intent("broadcastReceiver_onresume_titleNeedRequestFocus"));
            if (this.activity.photoCount == 0)
            {
               this.activity.handler.sendMessage(Message.obtain(this.activity.handler, 11, Boolean.valueOf(false)));
               this.activity.handler.sendMessage(Message.obtain(this.activity.handler, SlideMessageHandler.MSG_TOAST_SHOW2, this.activity.getString(R.string.slide_toast_delete_success)));
               // The delayed runnable runs on the handler's thread after the toast and message 11
               // already queued.
               this.activity.handler.postDelayed(new DelayedFinishAfterRemove(this), 2100L);
            }
            else
            {
               // Steps back one slide, clamped at 0: deleting at 3 leaves 2, and deleting at 0
               // stays at 0.
               this.activity.position = this.activity.position == 0 ? 0 : -1 + this.activity.position;
               this.activity.handler.sendMessage(Message.obtain(this.activity.handler, SlideMessageHandler.MSG_ASYNCLOAD_UPDATE, Boolean.valueOf(false)));
               this.activity.handler.sendMessage(Message.obtain(this.activity.handler, 11, Boolean.valueOf(false)));
               this.activity.handler.sendMessage(Message.obtain(this.activity.handler, SlideMessageHandler.MSG_FOCUS_UPDATE, Integer.valueOf(2)));
               this.activity.handler.sendEmptyMessage(10);
               this.activity.handler.sendEmptyMessage(SlideMessageHandler.MSG_DATASET_UPDATE);
               this.activity.handler.sendMessage(Message.obtain(this.activity.handler, SlideMessageHandler.MSG_TOAST_SHOW2, this.activity.getString(R.string.slide_toast_delete_success)));
            }
         }
      }
      else
      {
         // Any exception, whatever the code, sends message 11 and the delete-failed toast.
         this.activity.handler.sendMessage(Message.obtain(this.activity.handler, 11, Boolean.valueOf(false)));
         this.activity.handler.sendMessage(Message.obtain(this.activity.handler, SlideMessageHandler.MSG_TOAST_SHOW, this.activity.getString(R.string.slide_toast_delete_failed)));
      }
   }

   @Override
   public void onListLoaded(ArrayList paramArrayList)
   {
      // Empty or null lists are ignored; photoCount keeps its old value if buildTimeline returns
      // null.
      if ((paramArrayList != null) && (paramArrayList.size() > 0))
      {
         PhotoTimeLine timeline = TimelineEntry.buildTimeline();
         if (timeline != null)
            this.activity.photoCount = timeline.getTotalCount();
         this.activity.startAlbumLoad();
         // The loaded list rides along as the message object.
         this.activity.handler.sendMessage(Message.obtain(this.activity.handler, SlideMessageHandler.MSG_CLEAR_CACHED_CURSOR, paramArrayList));
      }
   }

   @Override
   public void onDeleteStreamPhotos(ResultException paramResultException, int paramInt, boolean paramBoolean)
   {
      if (paramResultException == null)
      {
         if (paramInt == 100)
         {
            Logger.debug("ImageSlideActivity", "delete success position : " + this.activity.position);
            String str = null;
            // The key is read before position changes; if position is past the end of photoKeys,
            // str stays null and is broadcast as such.
            if (this.activity.position < this.activity.photoKeys.size())
               str = (String)this.activity.photoKeys.get(this.activity.position);
            // When the flag is false, a successful delete sends nothing at all.
            if (paramBoolean)
            {
               Intent localIntent = new Intent(PicFlowFragment.refreshAction);
               localIntent.putExtra("time", str);
               this.activity.sendBroadcast(localIntent);
               // A size of 1 means the deleted photo was the only one, so the activity closes
               // instead of reloading.
               if (this.activity.photoKeys.size() == 1)
               {
                  this.activity.handler.sendMessage(Message.obtain(this.activity.handler, 11, Boolean.valueOf(false)));
                  this.activity.handler.sendMessage(Message.obtain(this.activity.handler, SlideMessageHandler.MSG_TOAST_SHOW2, this.activity.getString(R.string.slide_toast_delete_success)));
                  this.activity.handler.postDelayed(new DelayedFinishAfterDelete(this), 2100L);
               }
               else
               {
                  this.activity.handler.sendMessage(Message.obtain(this.activity.handler, 11, Boolean.valueOf(false)));
                  // Clamped at 0 like onDeleteAlbumPhotos, before the album reload starts.
                  this.activity.position = this.activity.position == 0 ? 0 : -1 + this.activity.position;
                  this.activity.startAlbumLoad();
                  ArrayList localArrayList = new ArrayList();
                  localArrayList.add(str);
                  // A one-element list with the deleted key is passed in the same form that
                  // onListLoaded uses.
                  this.activity.handler.sendMessage(Message.obtain(this.activity.handler, SlideMessageHandler.MSG_CLEAR_CACHED_CURSOR, localArrayList));
                  this.activity.handler.sendMessage(Message.obtain(this.activity.handler, SlideMessageHandler.MSG_FOCUS_UPDATE, Integer.valueOf(2)));
                  this.activity.handler.sendMessage(Message.obtain(this.activity.handler, SlideMessageHandler.MSG_TOAST_SHOW2, this.activity.getString(R.string.slide_toast_delete_success)));
               }
            }
         }
      }
      else
      {
         this.activity.handler.sendMessage(Message.obtain(this.activity.handler, 11, Boolean.valueOf(false)));
         this.activity.handler.sendMessage(Message.obtain(this.activity.handler, SlideMessageHandler.MSG_TOAST_SHOW, this.activity.getString(R.string.slide_toast_delete_failed)));
      }
   }

   @Override
   public void onStatusChanged(ResultException paramResultException, int paramInt, boolean paramBoolean)
   {
      if (paramResultException == null)
      {
         // Only code 100 with the flag set triggers an async reload; any exception shows the
         // load-error toast.
         if ((paramInt == 100) && (paramBoolean))
            this.activity.handler.sendMessage(Message.obtain(this.activity.handler, SlideMessageHandler.MSG_ASYNCLOAD_UPDATE, Boolean.valueOf(false)));
      }
      else
      {
         this.activity.handler.sendMessage(Message.obtain(this.activity.handler, SlideMessageHandler.MSG_TOAST_SHOW, this.activity.getString(R.string.load_pics_error)));
      }
   }
}
