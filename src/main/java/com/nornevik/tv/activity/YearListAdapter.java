/*
 * Feeds year rows to a list from activity.calendarData's year list. The count is that list's size,
 * each row shows its YearInfo year, and each row carries a YearTag with its position. getItem
 * returns null, so callers read data from calendarData rather than through the adapter.
 */
package com.nornevik.tv.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornevik.tv.R;
import com.nornevik.tv.lib.login.YearInfo;

public class YearListAdapter extends BaseAdapter {
	
	final PicFlowCalendarActivity activity;
	
	public YearListAdapter(PicFlowCalendarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return activity.calendarData.getYearList().size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Reused rows are rebound in place, and a fresh YearTag replaces the old one each time, so
		// a recycled row never keeps a stale position.
		if (convertView == null) {
			view = activity.getLayoutInflater().inflate(R.layout.activity_pic_flow_calendar_listview_item, null);
		} else {
			view = convertView;
		}
		TextView yearText = (TextView) view.findViewById(R.id.left_year);
		yearText.setText(((YearInfo) activity.calendarData.getYearList().get(position)).getYear());
		YearTag yearTag = new YearTag(activity);
		yearTag.position = position;
		view.setTag(yearTag);
		return view;
	}

}
