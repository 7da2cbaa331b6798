/*
 * Handles a click on its view by calling the activity's setSlideMode with true and false,
 * whichever view was clicked.
 */
package com.nornevik.tv.gallery;

import android.view.View;

class ControlsToggleClickListener implements android.view.View.OnClickListener
{

    final ImageSlideActivity activity;

    ControlsToggleClickListener(ImageSlideActivity imageslideactivity)
    {
        activity = imageslideactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.setSlideMode(true, false);
    }
}
