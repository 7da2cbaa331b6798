/*
 * On a click while the activity's dialog is showing, dismisses it and moves focus to index 0 if
 * focusIndex is 0, else to index 2. It then resets position to the first photo and asks the
 * handler to redisplay it.
 */
package com.nornevik.tv.gallery;

import android.view.View;

class PlaybackModeClickListener
    implements android.view.View.OnClickListener
{

    final ImageSlideActivity activity;

    PlaybackModeClickListener(ImageSlideActivity imageslideactivity)
    {
        activity = imageslideactivity;
    }

    @Override
    public void onClick(View view)
    {
        if(activity.dialog.isShowing())
        {
            activity.dialog.dismiss();
            if(activity.focusIndex == 0)
            {
            	activity.requestFocusAt(0);
            }else{
            	activity.requestFocusAt(2);
            }
            // position is reset before MSG_GALLERY_UPDATE is sent, so the handler's showPhoto call
            // shows item 0.
            activity.position = 0;
            activity.handler.sendEmptyMessage(SlideMessageHandler.MSG_GALLERY_UPDATE);
        }
    }
}
