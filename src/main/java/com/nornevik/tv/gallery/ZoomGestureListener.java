/*
 * Gesture callbacks for ScaleImageView: a double tap restores the view's savedMatrix and redraws,
 * and a confirmed single tap is forwarded as a click.
 */
package com.nornevik.tv.gallery;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final ScaleImageView view;

  ZoomGestureListener(ScaleImageView view)
  {
    this.view = view;
  }

  public boolean onDoubleTap(MotionEvent paramMotionEvent)
  {
    this.view.setImageMatrix(this.view.savedMatrix);
    this.view.invalidate();
    return true;
  }

  public boolean onSingleTapConfirmed(MotionEvent paramMotionEvent)
  {
    this.view.performClick();
    // Returning false leaves the event marked as not consumed after performClick.
    return false;
  }
}
