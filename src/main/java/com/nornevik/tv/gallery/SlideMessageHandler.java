/*
 * Runs the slide screen's UI work, dispatching on message.what. The cases show photos, run the
 * auto-slide loop, update counters and controls, show timed dialogs, delete the current photo, and
 * manage cached cursors and thumbnail prefetch. Some cases post follow-ups to this same handler:
 * MSG_SLIDE_UPDATE reschedules itself, and each shown toast dialog schedules MSG_TOAST_HIDE. The
 * state read and written here (position, photoCount, the adapter, dialog and caches) lives on the
 * activity.
 */
package com.nornevik.tv.gallery;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.nornevik.tv.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

class SlideMessageHandler extends Handler
{

    final ImageSlideActivity activity;

    SlideMessageHandler(ImageSlideActivity imageslideactivity)
    {
        activity = imageslideactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        // Set when MSG_PREFETCH_THUMBNAIL enqueues at least one record.
        boolean queued = false;
        switch(message.what)
        {
        case 0: // '\0'
            // Message 0 shows the current photo with showPhoto's second flag false, unlike
            // MSG_GALLERY_UPDATE, which passes true.
            activity.showPhoto(activity.position, false, true);
            break;

        case 1: // '\001'
            // A timer is created only when none exists, so repeated message 1 posts schedule one
            // SlideTimerTask, 5000 ms out.
            if(activity.slideTimer == null)
            {
                activity.slideTimer = new Timer();
                activity.slideTimer.schedule(new SlideTimerTask(activity), 5000L);
            }
            break;

        case MSG_DATASET_UPDATE: // '\b'
            // The adapter is refreshed before showPhoto, so the redisplay uses the new item set.
            activity.galleryAdapter.notifyDataSetChanged();
            activity.showPhoto(activity.position, true, true);
            break;

        case MSG_GALLERY_UPDATE: // '\004'
            activity.showPhoto(activity.position, true, true);
            break;

        case MSG_FOCUS_UPDATE: // '\005'
            activity.requestFocusAt(((Integer)message.obj).intValue());
            break;

        case MSG_ASYNCLOAD_UPDATE: // '\003'
            activity.startLoad((Boolean)message.obj);
            break;

        case MSG_VISIBLE_UPDATE: // '\002'
            activity.setControlsVisible(((Boolean)message.obj).booleanValue());
            break;

        case MSG_SLIDE_UPDATE: // '\007'
            // With exactly one photo nothing advances and no next step is scheduled, so the loop
            // stops. Otherwise position wraps: with photoCount 5, position 4 becomes 5 then 0, and
            // the restart toast follows 2000 ms later. With photoCount 0 the position resets to 0
            // on every step and the loop keeps running.
            if(activity.photoCount != 1)
            {
                activity.position++;
                if(activity.position >= activity.photoCount)
                {
                    activity.position = 0;
                    sendMessageDelayed(android.os.Message.obtain(activity.handler, MSG_TOAST_SHOW, activity.getString(R.string.slide_msg_auto_slide_restart)), 2000L);
                }
                sendEmptyMessage(MSG_GALLERY_UPDATE);
                // The step that lands on index 1 waits 5500 ms before the next advance; all other
                // steps wait 5000 ms.
                sendEmptyMessageDelayed(MSG_SLIDE_UPDATE, activity.position == 1 ? 5500 : 5000);
            }
            break;

        case MSG_SETPICINFO_UPDATE: // '\017'
            // Skipped while positionText is null.
            if(activity.positionText != null)
                activity.positionText.setText((String)message.obj);
            break;

        case MSG_TOAST_SHOW: // '\r'
            // A toast dialog appears only when no dialog is up; otherwise the message is dropped,
            // not retried. Kind 3 is passed to setupDialog here, and kind 4 for MSG_TOAST_SHOW2.
            if(!activity.dialog.isShowing())
            {
                activity.dialog.setContent(activity.setupDialog(3, (String)message.obj));
                activity.dialog.show();
                sendEmptyMessageDelayed(MSG_TOAST_HIDE, 2000L);
            }
            break;

        case MSG_TOAST_SHOW2: // '\016'
            if(!activity.dialog.isShowing())
            {
                activity.dialog.setContent(activity.setupDialog(4, (String)message.obj));
                activity.dialog.show();
                sendEmptyMessageDelayed(MSG_TOAST_HIDE, 2000L);
            }
            break;

        case MSG_TOAST_HIDE: // '\f'
            // Any showing dialog is dismissed, not only a toast, and focus is then reassigned.
            if(activity.dialog != null && activity.dialog.isShowing())
            {
                activity.dialog.dismiss();
                // Focus goes to the gallery, the menu (3) or index 2, in that order.
                if(activity.gallery.getVisibility() == View.VISIBLE)
                    activity.requestFocusAt(0);
                else
                if(activity.menuVisible)
                    activity.requestFocusAt(3);
                else
                    activity.requestFocusAt(2);
            }
            break;

        case 11: // '\013'
            // obj must be a Boolean: true shows the delete spinner and false hides it.
            boolean show = ((Boolean)message.obj).booleanValue();
            // The spinner starts or stops only on a change of state.
            if(View.GONE == activity.waitingDeleteIcon.getVisibility() && show)
            {
                activity.waitingDeleteIcon.setVisibility(View.VISIBLE);
                activity.waitingDeleteIcon.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.rotate));
            } else
            if(activity.waitingDeleteIcon.getVisibility() == View.VISIBLE && !show)
            {
                activity.waitingDeleteIcon.clearAnimation();
                activity.waitingDeleteIcon.setVisibility(View.GONE);
            }
            break;

        case 10: // '\n'
            // The counter is 1-based: position 0 of 12 reads "1" and " / 12". Type 1 takes the
            // total from photoKeys instead of photoCount.
            if(activity.type == 1)
            {
                activity.positionText.setText("" + (activity.position + 1));
                activity.totalText.setText(" / " + activity.photoKeys.size());
            } else
            {
                activity.positionText.setText("" + (activity.position + 1));
                activity.totalText.setText(" / " + activity.photoCount);
            }
            break;

        case MSG_DELETE_PHOTO: // '\t'
            // Auto slide is cancelled and the spinner is requested, via message 11 with true,
            // before the item is looked up.
            activity.cancelAutoSlide();
            sendMessage(android.os.Message.obtain(activity.handler, 11, Boolean.valueOf(true)));
            GalleryImageInfo galleryimageinfo = (GalleryImageInfo)activity.galleryAdapter.getItem(activity.position);
            // With no item at position, the spinner is hidden, a failure toast is posted and the
            // data set is refreshed instead of deleting.
            if(galleryimageinfo == null)
            {
                sendMessage(android.os.Message.obtain(activity.handler, 11, Boolean.valueOf(false)));
                activity.handler.sendMessage(android.os.Message.obtain(activity.handler, MSG_TOAST_SHOW, activity.getString(R.string.slide_toast_delete_failed)));
                sendEmptyMessage(MSG_DATASET_UPDATE);
                break;
            }
            ArrayList arraylist = new ArrayList();
            // Only the path of the current photo is passed on, as a one-item list.
            arraylist.add(galleryimageinfo.path);
            activity.deletePhotos(arraylist);
            break;

        case MSG_CLEAR_CACHED_CURSOR: // '\020'
            // obj holds the keys whose cursors are dropped from cursorCache. Each removed cursor
            // is closed, keys missing from the cache are skipped, and a null or empty list does
            // nothing.
            ArrayList arraylist1 = (ArrayList)message.obj;
            if(arraylist1 != null && arraylist1.size() > 0)
            {
                for(Iterator iterator = arraylist1.iterator(); iterator.hasNext();)
                {
                    Cursor cursor = (Cursor)activity.cursorCache.remove((String)iterator.next());
                    if(cursor != null)
                        cursor.close();
                }
            }
            break;

        case MSG_PREFETCH_THUMBNAIL: // '\021'
            // prefetch the two thumbnails before the current position
            if(activity.position <= activity.initialPosition && activity.position >= 2)
            {
                GalleryImageInfo galleryimageinfo1 = (GalleryImageInfo)activity.galleryAdapter.getItem(activity.position - 1);
                GalleryImageInfo galleryimageinfo3 = (GalleryImageInfo)activity.galleryAdapter.getItem(activity.position - 2);
                if(galleryimageinfo1 != null)
                {
                    activity.pageCache.enqueue(galleryimageinfo1.withType(2));
                    queued = true;
                }
                if(galleryimageinfo3 != null)
                {
                    activity.pageCache.enqueue(galleryimageinfo3.withType(2));
                    queued = true;
                }
                activity.initialPosition = activity.position - 2;
            }
            // prefetch the two thumbnails after the current position
            if(activity.position >= activity.savedPosition && activity.position < activity.galleryAdapter.getCount() - 2)
            {
                GalleryImageInfo galleryimageinfo2 = (GalleryImageInfo)activity.galleryAdapter.getItem(activity.position + 1);
                GalleryImageInfo galleryimageinfo4 = (GalleryImageInfo)activity.galleryAdapter.getItem(activity.position + 2);
                if(galleryimageinfo2 != null)
                {
                    activity.pageCache.enqueue(galleryimageinfo2.withType(2));
                    queued = true;
                }
                if(galleryimageinfo4 != null)
                {
                    activity.pageCache.enqueue(galleryimageinfo4.withType(2));
                    queued = true;
                }
                activity.savedPosition = activity.position + 2;
            }
            // resume runs only if at least one record was queued.
            if(queued)
                activity.pageCache.resume();
            break;

        default:
            break;
        }
    }

    /**
     * Named message codes. Codes 0, 1, 10 and 11 are handled above as bare numbers.
     */
    static final int MSG_VISIBLE_UPDATE = 2;
    static final int MSG_ASYNCLOAD_UPDATE = 3;
    static final int MSG_FOCUS_UPDATE = 5;
    static final int MSG_GALLERY_UPDATE = 4;
    static final int MSG_SLIDE_UPDATE = 7;
    static final int MSG_DELETE_PHOTO = 9;
    static final int MSG_TOAST_HIDE = 12;
    static final int MSG_TOAST_SHOW = 13;
    static final int MSG_TOAST_SHOW2 = 14;
    static final int MSG_SETPICINFO_UPDATE = 15;
    static final int MSG_CLEAR_CACHED_CURSOR = 16;
    static final int MSG_PREFETCH_THUMBNAIL = 17;
    static final int MSG_DATASET_UPDATE = 8;

}
