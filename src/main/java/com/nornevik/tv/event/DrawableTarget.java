/*
 * IconLoader variant that holds its drawable through a SoftReference, so the memory can be
 * reclaimed, after which loadInto reports failure.
 */
package com.nornevik.tv.event;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

class DrawableTarget extends IconLoader {
	private SoftReference drawableRef;

	DrawableTarget () {
		super();
	}

	@Override
	public boolean loadInto(ImageView view) {
		boolean ret = true;
		// No content yet, or a cleared reference, returns false.
		if (drawableRef == null || drawableRef.get() == null) {
			ret = false;
		} else {
			view.setImageDrawable((Drawable) drawableRef.get());
		}
		return ret;
	}

	@Override
	public void setContent(Object data) {
		drawableRef = data==null?null:new SoftReference((Drawable)data);
	}

	@Override
	public boolean isEmpty() {
		// Checks only for missing content; a cleared reference still counts as not empty here,
		// unlike in loadInto.
		if (drawableRef == null) {
			return true;
		}
		return false;
	}
}
