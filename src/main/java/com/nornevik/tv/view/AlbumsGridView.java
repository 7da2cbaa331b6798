/*
 * Album grid that writes D-pad and back-key facts into the shared AppGlobals flags before normal
 * key handling runs. Pressing down in the last row shows a "no more albums" bubble. Static
 * transformations are switched on only so that getChildStaticTransformation runs for each child at
 * draw time; it swaps the child's background to the active drawable when the grid has focus and
 * the child is selected.
 */
package com.nornevik.tv.view;

import android.content.Context;
import android.graphics.Camera;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.GridView;

import com.nornevik.tv.AppGlobals;
import com.nornevik.tv.BubbleHandler;
import com.nornevik.tv.R;
import com.nornevik.tv.lib.NornevikApplication2;

public class AlbumsGridView extends GridView{
	private static final String TAG = AlbumsGridView.class.getSimpleName();

	private final Camera mCamera = new Camera();

	public AlbumsGridView(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public AlbumsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public AlbumsGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		AppGlobals globals = AppGlobals.getInstance();
		// Reset on every key event, so leftEdge is true only for the event that found the
		// selection in the first column.
		globals.leftEdge = false;

		int action = event.getAction();
		int keyCode = event.getKeyCode();

		if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
			// A remainder of 0 means the first column; with 4 columns, that is positions 0, 4, 8
			// and so on.
			if ((getSelectedItemPosition()%getNumColumns()) == 0) {
				globals.leftEdge = true;
			}
		} else if (KeyEvent.KEYCODE_BACK == keyCode) {
			globals.backPressed = true;
		} else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
			if (action == KeyEvent.ACTION_DOWN) {
				// Last-row test: with 10 items and 4 columns, the last row is (10-1)/4 = 2, and a
				// selected item at 8 or 9 is also in row 2. getChildCount() < getCount() limits
				// the bubble to grids whose items do not all fit on screen.
				if (	getCount() > 0 &&
						getNumColumns() > 0 &&
						(getChildCount() < getCount()) &&
						((getCount() - 1)/getNumColumns() == (getSelectedItemPosition()/getNumColumns()))
					) {
					Context cxt = NornevikApplication2.getInstance().getBaseContext();
					BubbleHandler tracker = new BubbleHandler(cxt);
					tracker.showToast(R.string.not_more_albums, this);
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * The transformation itself is left to super; only the background changes here.
	 */
	@Override
	protected boolean getChildStaticTransformation(final View child, final Transformation t) {
		if (hasFocus() && child.isSelected()) {
			child.setBackgroundResource(R.drawable.albums_gridview_item_bg_active);
		} else {
			child.setBackgroundResource(R.drawable.albums_gridview_item_bg_normal);
		}
        return super.getChildStaticTransformation(child, t);
    }
}
