/*
 * Runnable that ImageSlideCallback posts after the only stream photo is deleted; it finishes the
 * owner's activity.
 */
package com.nornevik.tv.gallery;

class DelayedFinishAfterDelete
  implements Runnable
{
  final ImageSlideCallback owner;

  DelayedFinishAfterDelete(ImageSlideCallback callback)
  {
    this.owner = callback;
  }

  public void run()
  {
    this.owner.activity.finish();
  }
}
