/*
 * While the watched view has focus, photoCountText is shown with the year-selection prompt. When
 * focus is lost it is hidden and emptied, so no old text appears the next time it is shown.
 */
package com.nornevik.tv.activity;

import android.view.View;

import com.nornevik.tv.R;

class PicFlowFocusListener implements View.OnFocusChangeListener {
	
	final PicFlowCalendarActivity activity;
	
	PicFlowFocusListener(PicFlowCalendarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			activity.photoCountText.setVisibility(View.VISIBLE);
			activity.photoCountText.setText(R.string.pic_flow_calendar_photo_select_year);
		} else {
			activity.photoCountText.setVisibility(View.GONE);
			activity.photoCountText.setText("");
		}
	}

}
