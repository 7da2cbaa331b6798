package com.nornevik.tv.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.nornevik.tv.R;
import com.nornevik.tv.event.FileInfo;
import com.nornevik.tv.event.ThumbnailLoader;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Switcher of the full-screen photo: each image is loaded into the hidden page, which is then
 * shown with the switcher's animations. Pages come from the activity's makeView.
 */
public class SlideImageSwitcher extends ViewSwitcher {

	public SlideImageSwitcher(Context context) {
		super(context);
	}

	public SlideImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The page is registered in loadedImages under info.modified before display, because a cache
	 * hit reports to the listener at once with that id.
	 */
	public void setImage(ThumbnailLoader loader, FileInfo info, ConcurrentHashMap loadedImages) {
		// The page not shown, as getNextView picks it, but from getDisplayedChild (Robolectric's
		// ViewAnimator keeps the shown page apart from the field getNextView reads).
		View view = getChildAt(getDisplayedChild() == 0 ? 1 : 0);
		// Every page must carry a SlideViewHolder as its tag, or this cast fails.
		SlideViewHolder holder = (SlideViewHolder) view.getTag();
		// The page's previous photo is unregistered, so loadedImages no longer maps it to this
		// page.
		loadedImages.remove(holder.timestamp);
		holder.timestamp = info.modified;
		loadedImages.put(Long.valueOf(info.modified), holder);

		holder.errorView.setVisibility(View.GONE);
		holder.loadingView.setVisibility(View.VISIBLE);
		holder.loadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
		// The page was last used two photos ago: its image and any zoom are dropped.
		holder.thumbView.setImageDrawable(null);
		holder.thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		loader.display(info, holder.thumbView, null);
		// The page slides in only after display has started, so a cache hit is already in it.
		showNext();
	}
}
