/*
 * Gallery drawn as a cover flow. At draw time the selected child is placed with no shift and depth
 * mCenterZ, while other children are pushed back by mSideZ and shifted toward the middle; the
 * selected child also shows album_foot instead of border. dispatchKeyEvent handles key-down at
 * both ends of the list itself and records leftEdge and backPressed in AppGlobals. onSizeChanged
 * caches the center that decides which side a child is on.
 */
package com.nornevik.tv.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.nornevik.tv.AppGlobals;
import com.nornevik.tv.R;
import com.nornevik.tv.util.ViewUtils;

public class NornevikTvCoverFlow extends Gallery {

	private static final String TAG = NornevikTvCoverFlow.class.getSimpleName();

	/**
	 * Content-area center cached in onSizeChanged; before the first size change it is 0, so every
	 * child takes the mTranslateLeft shift.
	 */
	private int mCoverFlowCenter;

	/**
	 * Index the selection is moving to on the current left or right key-down.
	 */
	private int mTargetPosition = 0;

	/**
	 * Depth offset used to offset the children in order for
	 * the camera to give the correct effect.
	 */
	private int mSideZ = 140;
	private int mCenterZ = 0;

	/*
	 * left and right offset used to offset the children in order
	 * for the camera to give the correct result
	 */
	private int mTranslateLeft = -120;
	/**
	 * Children left of center get +120 and those right of center get -120, so side covers shift
	 * toward the middle.
	 */
	private int mTranslateRight = 120;
	/**
	 * The camera that is used to transform the children.
	 */
	private final Camera mCamera = new Camera();

	View.OnFocusChangeListener focusListener;

	public NornevikTvCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	public NornevikTvCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public NornevikTvCoverFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	private static int getViewCenter(final View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	/**
	 * The camera translation becomes the matrix, and the pre- and post-translate by half the
	 * layout size keep the transform relative to the child's own center. save and restore leave
	 * the shared camera unchanged for the next child.
	 */
	private void applyTransform(final View child, final Transformation t, int translateX, int translateY, int depth) {
		mCamera.save();

		final Matrix matrix = t.getMatrix();
		final int height = child.getLayoutParams().height;
		final int width  = child.getLayoutParams().width;

		mCamera.translate(translateX, translateY, depth);
		mCamera.rotateY(0.0F);
		mCamera.getMatrix(matrix);
		matrix.preTranslate(-(float)width / 2, -(float)height / 2);
		matrix.postTranslate((float)width / 2, (float)height / 2);

		mCamera.restore();
	}

	private int getCenterOfCoverflow() {
		// For example, width 1000 with 40 left and 60 right padding gives 900/2 + 40 = 490.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	public void setFocusListener(View.OnFocusChangeListener listener) {
		focusListener = listener;
	}

	public void notifyFocusChange(final View view, final boolean isFocused) {
		if (null != focusListener) {
			focusListener.onFocusChange(view, isFocused);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res = true;

		int action = event.getAction();
		int keyCode = event.getKeyCode();

		if (action == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
				// At the first item, a left press is consumed without reaching super, and leftEdge
				// is set but never reset in this class.
				if (getSelectedItemPosition() == 0) {
					AppGlobals.getInstance().leftEdge = true;
					return res;
				}
				int current = getSelectedItemPosition();
				if (current > 0) {
					mTargetPosition = current - 1;
				} else {
					return res;
				}
			} else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
				int current = getSelectedItemPosition();
				// At the last item, a right press is consumed, so the selection does not move.
				if (current < getCount()-1) {
					mTargetPosition = current + 1;
				} else {
					return res;
				}
			} else if (KeyEvent.KEYCODE_BACK == keyCode) {
				AppGlobals.getInstance().backPressed = true;
			}
		}

		res = super.dispatchKeyEvent(event);
		return res;
	}

	@Override
	protected boolean getChildStaticTransformation(final View child, final Transformation t) {
		// Clearing and setting TYPE_MATRIX leaves the matrix from applyTransform as the only
		// transform applied.
		t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);

		if (child.isSelected()) {
			applyTransform(child, t, 0, 0, mCenterZ);
			// Runs on every draw pass of the selected child, so the listener can receive repeated
			// calls with the same value.
			notifyFocusChange(child, hasFocus());
		} else {
			if (getViewCenter(child) < mCoverFlowCenter) {
				applyTransform(child, t, mTranslateRight, 0, mSideZ);
			} else {
				applyTransform(child, t, mTranslateLeft, 0, mSideZ);
			}
		}

		if (child.isSelected()) {
			ViewUtils.findChildView(child, R.id.border).setVisibility(View.GONE);
			ViewUtils.findChildView(child, R.id.album_foot).setVisibility(View.VISIBLE);
		} else {
			ViewUtils.findChildView(child, R.id.border).setVisibility(View.VISIBLE);
			ViewUtils.findChildView(child, R.id.album_foot).setVisibility(View.GONE);
		}

		// Returning true tells the framework to apply t to this child.
		return true;
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		mCoverFlowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
