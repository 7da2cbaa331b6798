/*
 * A centered progress dialog whose logo spins while it has a window. Call the static create to
 * build one: it applies the progress theme and layout, centers the window and records the dialog
 * in a shared static field. After create has run once, each window focus change restarts a rotate
 * animation on the logo. dismiss stops that animation before closing. setMessage fills the text
 * view when the layout has one and returns the dialog, so it can be chained after create.
 */
package com.nornevik.tv.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornevik.tv.R;
import com.nornevik.tv.lib.NornevikApplication2;

public class LoadingDialog extends Dialog {

	/**
	 * Most recent dialog built by create. setMessage, dismiss and the focus handler act on their
	 * own dialog, not on this one.
	 */
	private static LoadingDialog current = null;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LoadingDialog create(Context context) {
		current = new LoadingDialog(context, R.style.NornevikTVProgressDialog);
		current.setContentView(R.layout.nornevik_progress_dialog);
		// Gravity is set on the window attributes after the content view is in place, so the
		// dialog sits in the middle of the screen.
		current.getWindow().getAttributes().gravity = Gravity.CENTER;
		return current;
	}

	public LoadingDialog setMessage(String strMessage) {
		// If the layout has no msg view, the text is skipped and the dialog is still returned for
		// chaining.
		TextView tvMsg = findViewById(R.id.msg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return this;
	}

	@Override
	public void dismiss() {

		ImageView imageView = findViewById(R.id.logo);
		// The animation is cleared before super.dismiss() so the logo does not keep rotating once
		// the window is gone.
		imageView.clearAnimation();
		super.dismiss();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// The static field is checked, not this instance, so the animation runs once create has
		// built any dialog.
		if (current != null) {
			ImageView imageView = findViewById(R.id.logo);
			// hasFocus is not read, so the animation restarts both when focus is gained and when
			// it is lost. It is loaded through the application context.
			Animation animation = AnimationUtils.loadAnimation(NornevikApplication2.getInstance()
					.getApplicationContext(), R.anim.rotate);
			imageView.startAnimation(animation);
		}

	}

}
