package com.nornevik.tv.gallery;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one slide cell's views and its timestamp.
 */
public class SlideViewHolder
{
   public ImageView iconView;
   public ImageView thumbView;
   public TextView titleView;
   public long timestamp;
}
