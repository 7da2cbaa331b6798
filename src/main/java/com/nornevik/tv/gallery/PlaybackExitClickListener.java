/*
 * On click, dismisses the activity's dialog and finishes the activity, but only while that dialog
 * is showing. With no dialog up the click does nothing.
 */
package com.nornevik.tv.gallery;

import android.view.View;

class PlaybackExitClickListener implements android.view.View.OnClickListener
{

    final ImageSlideActivity activity;

    PlaybackExitClickListener(ImageSlideActivity imageslideactivity)
    {
        activity = imageslideactivity;
    }

    @Override
    public void onClick(View view)
    {
        if(activity.dialog.isShowing())
        {
            activity.dialog.dismiss();
            activity.finish();
        }
    }
}
