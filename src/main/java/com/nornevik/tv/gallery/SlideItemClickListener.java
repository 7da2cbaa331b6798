/*
 * Handles item clicks on the slide controls by position. Position 1 fills the dialog from
 * setupDialog and shows it, 2 only leaves slide mode, and 0 starts automatic sliding if it is off.
 * Positions 0, 1 and 2 each end or pair with setSlideMode(false, false); any other position does
 * nothing.
 */
package com.nornevik.tv.gallery;

import android.view.View;
import android.widget.AdapterView;

import com.nornevik.tv.R;

class SlideItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final ImageSlideActivity activity;

    SlideItemClickListener(ImageSlideActivity imageslideactivity)
    {
        activity = imageslideactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        switch(position)
        {
        case 1:
            // The dialog kind depends on type: 0 when type is 1, otherwise 1.
            activity.dialog.setContent(
            		activity.setupDialog(activity.type == 1 ? 0 : 1, (String)null));
            activity.setSlideMode(false, false);
            activity.dialog.show();
            break;

        case 2: // '\002'
            activity.setSlideMode(false, false);
            break;

        case 0: // '\0'
            // A click while autoSlide is already on only leaves slide mode, so no second slide
            // loop is scheduled.
            if(!activity.autoSlide)
            {
                activity.autoSlide = true;
                activity.cancelAutoSlide();
                // The controls are hidden after 300 ms and the first slide step comes at 5000 ms.
                // The start toast is posted at once.
                activity.handler.sendMessageDelayed(android.os.Message.obtain(activity.handler, SlideMessageHandler.MSG_VISIBLE_UPDATE, Boolean.valueOf(false)), 300L);
                activity.handler.sendEmptyMessageDelayed(SlideMessageHandler.MSG_SLIDE_UPDATE, 5000L);
                activity.setSwitcherAnimation(true);
                activity.handler.sendMessage(android.os.Message.obtain(activity.handler, SlideMessageHandler.MSG_TOAST_SHOW, activity.getString(R.string.slide_msg_auto_slide_start)));
            }
            activity.setSlideMode(false, false);
            break;
        }
        return;
    }
}
