/*
 * Photo grid fed by a PicFlowGridAdapter whose cells carry PicFlowPosition tags. A flowPosition of
 * -1 marks a cell the draw hook moves the selection off, and -2 marks a cell that shows a triangle
 * when selected. Key handling adds a two-step wrap from the last column to the next row, sets
 * leftEdge and backPressed in AppGlobals, and shows a "no more pictures" bubble on down in the
 * last row. setAdapter keeps the cast adapter for the placeholder check.
 */
package com.nornevik.tv.view;

import android.content.Context;
import android.graphics.Camera;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.nornevik.tv.AppGlobals;
import com.nornevik.tv.BubbleHandler;
import com.nornevik.tv.R;
import com.nornevik.tv.activity.adapter.PicFlowGridAdapter;
import com.nornevik.tv.activity.adapter.PicFlowPosition;
import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.util.ViewUtils;

public class PicFlowGridViewScaleGridView extends GridView {
	private static final String TAG = PicFlowGridViewScaleGridView.class.getSimpleName();

	private final Camera mCamera = new Camera();

	private PicFlowGridAdapter adapter;

	/**
	 * Arms on one right event at the last column, and the next such event wraps. The key action is
	 * not checked, so the key-down and key-up of one press each count as a step.
	 */
	private boolean edgePending = false;

	public PicFlowGridViewScaleGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	public PicFlowGridViewScaleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public PicFlowGridViewScaleGridView(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		AppGlobals globals = AppGlobals.getInstance();
		globals.leftEdge = false;

		int action = event.getAction();
		int keyCode = event.getKeyCode();

		if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
			// With 5 columns, positions 4, 9, 14 and so on are in the last column.
			if ((getSelectedItemPosition()%getNumColumns()) == (getNumColumns() - 1)) {
				if (edgePending) {
					// Wraps only outside the last row. For example, with 12 items and 5 columns
					// the last row is 2, so a selection at 9 (row 1) moves to 10.
					if ((getCount() - 1)/getNumColumns() != (getSelectedItemPosition()/getNumColumns())) {
						setSelection(getSelectedItemPosition() + 1);
					}
					edgePending = false;
				} else {
					edgePending = true;
				}
			}
		} else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
			if ((getSelectedItemPosition()%getNumColumns()) == 0) {
				globals.leftEdge = true;
			}
		} else if (KeyEvent.KEYCODE_BACK == keyCode) {
			globals.backPressed = true;
		} else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
			if (action == KeyEvent.ACTION_DOWN) {
				// Unlike the album grid, this also requires focus before showing the bubble.
				if (	hasFocus() &&
						getCount() > 0 &&
						getNumColumns() > 0 &&
						(getChildCount() < getCount()) &&
						((getCount() - 1)/getNumColumns() == (getSelectedItemPosition()/getNumColumns()))
					) {
					Context cxt = NornevikApplication2.getInstance().getBaseContext();
					BubbleHandler tracker = new BubbleHandler(cxt);
					tracker.showToast(R.string.not_more_pic, this);
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected boolean getChildStaticTransformation(final View child, final Transformation t) {
		PicFlowPosition cellInfo = (PicFlowPosition) child.getTag();
		// In the last row, when the selected cell is a -1 cell, the selection steps back one and
		// styling is skipped for this child.
		if (((getCount() - 1)/getNumColumns() == (getSelectedItemPosition()/getNumColumns())) &&
				(cellInfo != null && adapter != null && getSelectedItemPosition() < getCount())) {
			// in the last row, step back off a selected placeholder cell
			PicFlowPosition selectedInfo = adapter.getPositionInfo(getSelectedItemPosition());
			if (selectedInfo != null && selectedInfo.flowPosition == -1) {
				setSelection(getSelectedItemPosition() - 1);
				return super.getChildStaticTransformation(child, t);
			}
		}

		if (hasFocus() && cellInfo != null && cellInfo.gridPosition == getSelectedItemPosition()) {

			// A -1 cell is moved off: backward in the last row, forward otherwise, and its
			// background stays normal.
			if (cellInfo.flowPosition == -1) {
				if ((getCount() - 1)/getNumColumns() == (getSelectedItemPosition()/getNumColumns())) {
					setSelection(getSelectedItemPosition() - 1);
				} else {
					setSelection(getSelectedItemPosition() + 1);
				}
				child.setBackgroundResource(R.drawable.pic_flow_gridview_item_bg_normal);
			} else if (cellInfo.flowPosition == -2) {
				ViewUtils.findChildView(child, R.id.head_item_triangle).setVisibility(View.VISIBLE);
				ViewUtils.findChildView(child, R.id.border).setBackgroundResource(R.drawable.pic_flow_gridview_item_bg_border);
				child.setBackgroundResource(R.drawable.pic_flow_gridview_item_bg_active);
			} else {
				ViewUtils.findChildView(child, R.id.border).setBackgroundResource(R.drawable.pic_flow_gridview_item_bg_border);
				child.setBackgroundResource(R.drawable.pic_flow_gridview_item_bg_active);
			}
		} else {
			// Unselected or unfocused cells: -1 cells stay normal, and others get the shade
			// background with a transparent border; -2 cells also hide the triangle.
			if (cellInfo != null && cellInfo.flowPosition == -1) {
				child.setBackgroundResource(R.drawable.pic_flow_gridview_item_bg_normal);
			} else if (cellInfo != null && cellInfo.flowPosition == -2) {
				ViewUtils.findChildView(child, R.id.head_item_triangle).setVisibility(View.GONE);
				ViewUtils.findChildView(child, R.id.border).setBackgroundColor(0);
				child.setBackgroundResource(R.drawable.pic_flow_gridview_item_bg_shade);
			} else {
				ViewUtils.findChildView(child, R.id.border).setBackgroundColor(0);
				child.setBackgroundResource(R.drawable.pic_flow_gridview_item_bg_shade);
			}
		}

		return super.getChildStaticTransformation(child, t);
    }

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any other adapter type makes the cast throw ClassCastException. null is accepted and
		// turns off the placeholder step-back in the draw hook.
		this.adapter = (PicFlowGridAdapter) adapter;
		super.setAdapter(adapter);
	}
}
