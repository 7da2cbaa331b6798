/*
 * Year list whose draw-time hook restyles each row. Static transformations are enabled so the hook
 * runs for every child. Every row is first reset to the normal background. The tagged row whose
 * YearTag position matches the selection gets disabled bold year text, and the focused background
 * when the list has focus. Other tagged rows get enabled, normal-weight text.
 */
package com.nornevik.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.nornevik.tv.R;
import com.nornevik.tv.activity.YearTag;

public class CalendarListView extends ListView {

	public CalendarListView(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public CalendarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public CalendarListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(final View child, final Transformation t) {
    	// Resetting first keeps a row that lost selection or focus from holding the focused
    	// background.
    	child.setBackgroundResource(R.drawable.title_btn_normal);
    	YearTag tag  = (YearTag) child.getTag();
    	// Rows without a YearTag keep only the normal background, and their text is left
    	// untouched.
    	if (tag != null) {
    		if (tag.position == getSelectedItemPosition()) {
    			if (hasFocus()) {
    				child.setBackgroundResource(R.drawable.title_btn_focused);
    			}
    			TextView yearText = child.findViewById(R.id.left_year);
    			yearText.setEnabled(false);
    			yearText.getPaint().setFakeBoldText(true);
    		} else {
    			TextView yearText = child.findViewById(R.id.left_year);
    			yearText.setEnabled(true);
    			yearText.getPaint().setFakeBoldText(false);
    		}
    	}

        return super.getChildStaticTransformation(child, t);
    }
}
