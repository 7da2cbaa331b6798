/*
 * A click dismisses the activity's dialog and focuses index 2 when the dialog is up. It then posts
 * MSG_DELETE_PHOTO in every case, so the handler removes the current photo.
 */
package com.nornevik.tv.gallery;

import android.view.View;

class PlaybackToggleDeleteClickListener
    implements android.view.View.OnClickListener
{

    final ImageSlideActivity activity;

    PlaybackToggleDeleteClickListener(ImageSlideActivity imageslideactivity)
    {
        activity = imageslideactivity;
    }

    @Override
    public void onClick(View view)
    {
        if(activity.dialog.isShowing())
        {
            activity.dialog.dismiss();
            activity.requestFocusAt(2);
        }
        activity.handler.sendEmptyMessage(SlideMessageHandler.MSG_DELETE_PHOTO);
    }
}
