package com.nornevik.tv.gallery;

/**
 * Closes the slide activity when run.
 */
class DelayedFinishAfterRemove
  implements Runnable
{
  final ImageSlideCallback owner;

  DelayedFinishAfterRemove(ImageSlideCallback paramImageSlideCallback)
  {
    this.owner = paramImageSlideCallback;
  }

  public void run()
  {
    this.owner.activity.finish();
  }
}
