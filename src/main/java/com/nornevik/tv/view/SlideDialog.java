/*
 * Shows a view in a PopupWindow centered in the anchor's window, with an optional timed close. The
 * constructor inflates a frame layout and builds the popup once. setContent swaps the view inside
 * the frame's inner container. show() positions the popup and, if auto-dismiss is on, queues an
 * AutoDismissTask on a Handler. The popup is an inner subclass that reads the outer cancelable and
 * closing flags. A dismiss it starts itself is blocked while cancelable is false, but one started
 * through dismiss() always goes through.
 */
package com.nornevik.tv.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nornevik.tv.R;

public class SlideDialog {

	private PopupWindow popupWindow;

	/**
	 * Delay in milliseconds before an auto-dismissing popup closes. The field is static, so every
	 * instance shares it.
	 */
	private static long dismissDelay = 2000;

	/**
	 * A no-argument Handler binds to the constructing thread's Looper, so AutoDismissTask runs on
	 * that thread.
	 */
	private Handler handler;

	private LinearLayout contentLayout;

	private LinearLayout contentContainer;

	private View anchorView;

	private ViewGroup.LayoutParams layoutParams;

	private boolean autoDismiss;

	/**
	 * While false, BACK and touches outside leave the popup showing; only dismiss() closes it.
	 */
	private boolean cancelable = true;

	/**
	 * Set true only for the span of dismiss(), so SlidePopupWindow lets that one call through even
	 * when the dialog is not cancelable.
	 */
	private boolean closing;

	public SlideDialog(Context context, View anchor) {
		this(context, anchor, false);
	}

	public SlideDialog(Context context, View anchor, boolean autoDismiss) {
		anchorView = anchor;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so the popup's size comes from layoutParams and not from the
		// layout's own root attributes.
		contentLayout = (LinearLayout) inflater.inflate(R.layout.nornevik_dialog, null);
		contentContainer = contentLayout.findViewById(R.id.content);
		layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Full width and content height: MATCH_PARENT and WRAP_CONTENT are passed straight to the
		// PopupWindow constructor.
		popupWindow = new SlidePopupWindow(contentLayout, layoutParams.width, layoutParams.height);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// A focusable popup receives key events such as BACK, which route to
		// SlidePopupWindow.dismiss().
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// update() applies the settings just made to the popup.
		popupWindow.update();
		handler = new Handler();
		this.autoDismiss = autoDismiss;
	}

	public void show() {

		// Rebuilds the popup with the same size, focus, background and animation as the
		// constructor, if there is none.
		if (popupWindow == null) {
			popupWindow = new SlidePopupWindow(contentLayout, layoutParams.width, layoutParams.height);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.AnimationFade);
			popupWindow.update();
		}
		// The anchor only supplies the window. The popup is centered in that window and then
		// shifted 17 pixels right and 17 down.
		popupWindow.showAtLocation(anchorView, Gravity.CENTER, 17, 17);

		// A new show() drops the dismissal an earlier one queued, so only the latest is pending.
		handler.removeCallbacksAndMessages(null);
		if (autoDismiss) {
			// The delay runs from this show() call. AutoDismissTask checks isShowing(), so a popup
			// closed earlier is left alone.
			handler.postDelayed(new AutoDismissTask(this), dismissDelay);
		}
	}

	public void setContent(View view) {
		// Any earlier content is removed first, so the container holds just one child. This works
		// whether or not the popup is showing.
		contentContainer.removeAllViews();
		contentContainer.addView(view);
	}

	public void setAutoDismiss(boolean autoDismiss) {
		// Takes effect on the next show(). A dismissal already queued is not cancelled here.
		this.autoDismiss = autoDismiss;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void dismiss() {
		if (popupWindow != null) {
			// The flag is raised around the call so the override lets it through, then dropped so
			// later BACK or outside touches are gated again.
			closing = true;
			popupWindow.dismiss();
			closing = false;
		}
	}

	/**
	 * False when there is no popup.
	 */
	public boolean isShowing() {
		if (popupWindow != null) {
			return popupWindow.isShowing();
		}
		return false;
	}

	/**
	 * The popup closes itself on BACK and on a touch outside by calling dismiss(), which is
	 * ignored here while the dialog is not cancelable and SlideDialog.dismiss() did not ask.
	 */
	private class SlidePopupWindow extends PopupWindow {

		SlidePopupWindow(View content, int width, int height) {
			super(content, width, height);
		}

		@Override
		public void dismiss() {
			// Closes when the dialog is cancelable or when SlideDialog.dismiss() is running.
			// Otherwise the request is dropped and the popup stays up.
			if (cancelable || closing) {
				super.dismiss();
			}
		}
	}
}
