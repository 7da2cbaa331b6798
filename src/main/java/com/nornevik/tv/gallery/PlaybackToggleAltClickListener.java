/*
 * On a click while the activity's dialog is showing, dismisses it and requests focus at index 2. A
 * click with no dialog showing has no effect.
 */
package com.nornevik.tv.gallery;

import android.view.View;

class PlaybackToggleAltClickListener implements android.view.View.OnClickListener
{

    final ImageSlideActivity activity;

    PlaybackToggleAltClickListener(ImageSlideActivity imageslideactivity)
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
    }
}
