/*
 * Plain holder for one slide's loading, thumbnail and error views plus a timestamp.
 */
package com.nornevik.tv.gallery;

import android.widget.ImageView;
import android.widget.TextView;

public class SlideViewHolder
{
   public ImageView loadingView;
   public ImageView thumbView;
   public TextView errorView;
   public long timestamp;
}
