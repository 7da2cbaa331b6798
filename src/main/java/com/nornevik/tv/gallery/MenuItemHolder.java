/*
 * View holder that SlideMenuAdapter.getView stores as a row's tag, so a recycled row reuses its
 * icon and text views.
 */
package com.nornevik.tv.gallery;

import android.widget.ImageView;
import android.widget.TextView;

class MenuItemHolder
{
  ImageView icon;
  TextView text;
  final SlideMenuAdapter adapter;

  MenuItemHolder(SlideMenuAdapter adapter)
  {
    this.adapter = adapter;
  }
}
