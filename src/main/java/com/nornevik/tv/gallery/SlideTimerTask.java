/*
 * Runs on the Timer's thread and only posts to the activity's handler, so the visibility and focus
 * changes happen on the handler's thread.
 */
package com.nornevik.tv.gallery;

import android.os.Message;

import java.util.TimerTask;

class SlideTimerTask extends TimerTask
{
  final ImageSlideActivity activity;

  SlideTimerTask(ImageSlideActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    this.activity.handler.sendMessage(Message.obtain(this.activity.handler, SlideMessageHandler.MSG_VISIBLE_UPDATE, Boolean.valueOf(false)));
    this.activity.handler.sendMessage(Message.obtain(this.activity.handler, SlideMessageHandler.MSG_FOCUS_UPDATE, Integer.valueOf(2)));
  }
}
