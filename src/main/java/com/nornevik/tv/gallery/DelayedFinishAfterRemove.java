/*
 * Runnable that ImageSlideCallback posts when the album photo count reaches zero; it finishes the
 * owner's activity.
 */
package com.nornevik.tv.gallery;

class DelayedFinishAfterRemove
  implements Runnable
{
  final ImageSlideCallback owner;

  DelayedFinishAfterRemove(ImageSlideCallback callback)
  {
    this.owner = callback;
  }

  public void run()
  {
    this.owner.activity.finish();
  }
}
