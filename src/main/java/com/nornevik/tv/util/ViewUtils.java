/*
 * View lookup helpers for activities and parent views. findView and findChildView throw
 * IllegalArgumentException when the activity or parent is null or holds no view with the id, while
 * the visibility helpers silently skip a missing activity or view.
 */
package com.nornevik.tv.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class ViewUtils {
	public static View findView(Activity activity, int id) {
		return requireView(activity != null ? activity.findViewById(id) : null);
	}

	private static View requireView(View v) {
		if (v == null)
			throw new IllegalArgumentException("View doesn't exist");
		return v;
	}

	public static View findChildView(View parent, int id) {
		return requireView(parent != null ? parent.findViewById(id) : null);
	}

	public static void setVisibilityById(Activity activity, int id, int visibility) {
		if (activity != null) {
			View view = activity.findViewById(id);
			setVisibility(view, visibility);
		}
	}

	/**
	 * findView throws when the view is absent, and the cast throws ClassCastException if the view
	 * is not a TextView.
	 */
	public static boolean setText(Activity activity, int id, CharSequence text) {
		TextView tv = (TextView) findView(activity, id);
		if (tv == null)
			return false;
		tv.setText(text);
		return true;
	}

	public static void setVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}
}
