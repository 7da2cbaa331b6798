/*
 * Reacts to thumbnail load results by looking up the SlideViewHolder stored in
 * activity.loadedImages under the reported id and updating its loading and error views. Both
 * callbacks stop the loading view's animation and hide it. A failure then shows the error text,
 * while a success hides it and, when the menu is visible, moves focus to index 3. An id with no
 * holder is ignored.
 */
package com.nornevik.tv.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornevik.tv.event.ThumbnailListener;

class SlideThumbnailStateListener
    implements ThumbnailListener
{

    final ImageSlideActivity activity;

    SlideThumbnailStateListener(ImageSlideActivity imageslideactivity)
    {
        activity = imageslideactivity;
    }

    @Override
    public void onFailed(ImageView imageview, long id)
    {
        SlideViewHolder slideviewholder = (SlideViewHolder)activity.loadedImages.get(id);
        if(slideviewholder != null)
        {
            ImageView imageview1 = slideviewholder.loadingView;
            TextView textview = slideviewholder.errorView;
            // Either view may be null in a holder, so each is checked on its own.
            if(imageview1 != null)
            {
                imageview1.clearAnimation();
                // On failure the error text is shown in place of the image.
                imageview1.setVisibility(View.GONE);
            }
            if(textview != null)
                textview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaded(ImageView imageview, long id)
    {
        SlideViewHolder slideviewholder = (SlideViewHolder)activity.loadedImages.get(id);
        if(slideviewholder != null)
        {
            ImageView imageview1 = slideviewholder.loadingView;
            TextView textview = slideviewholder.errorView;
            if(imageview1 != null)
            {
                imageview1.clearAnimation();
                imageview1.setVisibility(View.GONE);
            }
            if(textview != null)
                textview.setVisibility(View.GONE);
            // Focus moves to index 3 only after a successful load, never after a failure.
            if(activity.menuVisible)
                activity.requestFocusAt(3);
        }
    }
}
