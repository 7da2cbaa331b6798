/*
 * Shows a month picker for the photo timeline held by PicFlowManager: a list of years and twelve
 * fixed month buttons. When a year is bound, the buttons for months that have photos are marked
 * active and given a DateTag carrying the year and month indexes into calendarData, and
 * resetMonthViews undoes that marking. Focusing a month shows its photo count in a shared status
 * line. Clicking a marked month turns its indexes into a flat item position, broadcasts that
 * position and closes the activity. The position math counts each month as its photos plus one
 * title item, padded up to a multiple of groupSize.
 */
package com.nornevik.tv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nornevik.tv.R;
import com.nornevik.tv.account.CommonUtils;
import com.nornevik.tv.activity.adapter.PicFlowManager;
import com.nornevik.tv.cache.BitmapCache;
import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.MonthInfo;
import com.nornevik.tv.lib.login.PhotoTimeLine;
import com.nornevik.tv.lib.login.YearInfo;
import com.nornevik.tv.util.ViewUtils;
import com.nornevik.tv.view.FocusRequestListener;
import com.nornevik.tv.view.PicFlowCalendarButton;

import java.util.ArrayList;

/**
 * Acts as its own click and focus listener for the back button and all month buttons, as the year
 * list's selection listener, and as the target the month buttons call when focus should move left.
 */
public class PicFlowCalendarActivity extends LoginRequiredActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, FocusRequestListener {

	private static final String TAG = PicFlowCalendarActivity.class
			.getSimpleName();

	/**
	 * Each month has a button and two text children. bindMonth disables both texts of a month with
	 * photos and resetMonthViews re-enables them, so the texts' enabled state follows whether the
	 * month is marked.
	 */
	private PicFlowCalendarButton januaryButton;
	private TextView januaryText1;
	private TextView januaryText2;
	private PicFlowCalendarButton februaryButton;
	private TextView februaryText1;
	private TextView februaryText2;
	private PicFlowCalendarButton marchButton;
	private TextView marchText1;
	private TextView marchText2;
	private PicFlowCalendarButton aprilButton;
	private TextView aprilText1;
	private TextView aprilText2;
	private PicFlowCalendarButton mayButton;
	private TextView mayText1;
	private TextView mayText2;
	private PicFlowCalendarButton juneButton;
	private TextView juneText1;
	private TextView juneText2;
	private PicFlowCalendarButton julyButton;
	private TextView julyText1;
	private TextView julyText2;
	private PicFlowCalendarButton augustButton;
	private TextView augustText1;
	private TextView augustText2;
	private PicFlowCalendarButton septemberButton;
	private TextView septemberText1;
	private TextView septemberText2;
	private PicFlowCalendarButton octoberButton;
	private TextView octoberText1;
	private TextView octoberText2;
	private PicFlowCalendarButton novemberButton;
	private TextView novemberText1;
	private TextView novemberText2;
	private PicFlowCalendarButton decemberButton;
	private TextView decemberText1;
	private TextView decemberText2;

	/**
	 * Loaded once in onCreate; the indexes stored in each DateTag and the position sum in onClick
	 * are only meaningful against this same instance.
	 */
	PhotoTimeLine calendarData;// 日历视图所有数据

	private ListView yearListView;
	private YearListAdapter yearAdapter;

	private ImageView goBackImageView;

	/**
	 * Shared status line: the focused month's photo count, a no-photos message, or a prompt to
	 * pick a year; it is hidden whenever a button loses focus.
	 */
	TextView photoCountText;

	/**
	 * Holds a reference to this activity; onItemSelected uses it to defer rebinding the months
	 * after a year change.
	 */
	private PicFlowScrollHandler monthHandler = new PicFlowScrollHandler(this);

	/**
	 * Year index last handled by onItemSelected; -1 means none yet, so any first selection,
	 * position 0 included, passes the inequality check and triggers a rebind.
	 */
	int selectedYearPosition = -1;

	/**
	 * Returns how many filler items follow a month so that its photos plus one title item end on a
	 * multiple of groupSize. With groupSize 4 and a month of 5 photos, 6 items leave remainder 2,
	 * so padding is 2 and the month takes 8 slots; 7 photos give 8 items and padding 0. Returns 0
	 * when calendarData is null, and both indexes must be valid for its lists.
	 */
	private int paddingForMonth(int yearPosition, int monthPosition) {
		int padding = 0;
		if (calendarData != null) {
			ArrayList<MonthInfo> monthList = ((YearInfo) calendarData.getYearList()
					.get(yearPosition)).getMonthList();
			int realItemCountForMonth = monthList.get(monthPosition).getCount() + 1;// +
																					// 1
																					// for
																					// title
			if (realItemCountForMonth % groupSize == 0) {
				padding = 0; // 刚好完整
			} else {
				padding = groupSize
						- (realItemCountForMonth % groupSize);
			}
		}
		return padding;
	}

	/**
	 * Marks the buttons for the months present in the given year: active background, a DateTag
	 * with the year and month list indexes, and disabled texts. Months absent from the list are
	 * not touched, so resetMonthViews has to run before binding a different year or the previous
	 * year's marks and tags stay. The tag's monthPosition is the index in the month list, not the
	 * calendar month: a year holding only March and July tags March with 0 and July with 1.
	 */
	final void bindMonth(int yearPosition) {
		ArrayList<MonthInfo> monthList = ((YearInfo) calendarData.getYearList()
				.get(yearPosition)).getMonthList();
		for (int pos = 0; pos < monthList.size(); ++pos) {
			MonthInfo month = monthList.get(pos);
			DateTag tag = new DateTag(this);
			tag.yearPosition = yearPosition;
			tag.monthPosition = pos;
			// The month string is matched exactly, so only the two-digit values 01 to 12 select a
			// button; any other value leaves every button unchanged.
			if (month.getMonth().equals("01")) {
				januaryButton.findViewById(R.id.calendar_month_rl)
						.setBackgroundResource(
								R.drawable.pic_flow_calendar_item_color_active);
				januaryButton.setTag(tag);
				januaryText1.setEnabled(false);
				januaryText2.setEnabled(false);
			} else if (month.getMonth().equals("02")) {
				februaryButton.findViewById(R.id.calendar_month_rl)
						.setBackgroundResource(
								R.drawable.pic_flow_calendar_item_color_active);
				februaryButton.setTag(tag);
				februaryText1.setEnabled(false);
				februaryText2.setEnabled(false);
			} else if (month.getMonth().equals("03")) {
				marchButton.findViewById(R.id.calendar_month_rl)
						.setBackgroundResource(
								R.drawable.pic_flow_calendar_item_color_active);
				marchButton.setTag(tag);
				marchText1.setEnabled(false);
				marchText2.setEnabled(false);
			} else if (month.getMonth().equals("04")) {
				aprilButton.findViewById(R.id.calendar_month_rl)
						.setBackgroundResource(
								R.drawable.pic_flow_calendar_item_color_active);
				aprilButton.setTag(tag);
				aprilText1.setEnabled(false);
				aprilText2.setEnabled(false);
			} else if (month.getMonth().equals("05")) {
				mayButton.findViewById(R.id.calendar_month_rl)
						.setBackgroundResource(
								R.drawable.pic_flow_calendar_item_color_active);
				mayButton.setTag(tag);
				mayText1.setEnabled(false);
				mayText2.setEnabled(false);
			} else if (month.getMonth().equals("06")) {
				juneButton.findViewById(R.id.calendar_month_rl)
						.setBackgroundResource(
								R.drawable.pic_flow_calendar_item_color_active);
				juneButton.setTag(tag);
				juneText1.setEnabled(false);
				juneText2.setEnabled(false);
			} else if (month.getMonth().equals("07")) {
				julyButton.findViewById(R.id.calendar_month_rl)
						.setBackgroundResource(
								R.drawable.pic_flow_calendar_item_color_active);
				julyButton.setTag(tag);
				julyText1.setEnabled(false);
				julyText2.setEnabled(false);
			} else if (month.getMonth().equals("08")) {
				augustButton.findViewById(R.id.calendar_month_rl)
						.setBackgroundResource(
								R.drawable.pic_flow_calendar_item_color_active);
				augustButton.setTag(tag);
				augustText1.setEnabled(false);
				augustText2.setEnabled(false);
			} else if (month.getMonth().equals("09")) {
				septemberButton.findViewById(R.id.calendar_month_rl)
						.setBackgroundResource(
								R.drawable.pic_flow_calendar_item_color_active);
				septemberButton.setTag(tag);
				septemberText1.setEnabled(false);
				septemberText2.setEnabled(false);
			} else if (month.getMonth().equals("10")) {
				octoberButton.findViewById(R.id.calendar_month_rl)
						.setBackgroundResource(
								R.drawable.pic_flow_calendar_item_color_active);
				octoberButton.setTag(tag);
				octoberText1.setEnabled(false);
				octoberText2.setEnabled(false);
			} else if (month.getMonth().equals("11")) {
				novemberButton.findViewById(R.id.calendar_month_rl)
						.setBackgroundResource(
								R.drawable.pic_flow_calendar_item_color_active);
				novemberButton.setTag(tag);
				novemberText1.setEnabled(false);
				novemberText2.setEnabled(false);
			} else if (month.getMonth().equals("12")) {
				decemberButton.findViewById(R.id.calendar_month_rl)
						.setBackgroundResource(
								R.drawable.pic_flow_calendar_item_color_active);
				decemberButton.setTag(tag);
				decemberText1.setEnabled(false);
				decemberText2.setEnabled(false);
			}
		}
	}

	/**
	 * Returns all twelve buttons to the unmarked state. Clearing the tags matters most: onClick
	 * and onFocusChange treat a null tag as a month without photos, so a stale tag would show the
	 * old year's count and send the old year's position.
	 */
	final void resetMonthViews() {
		januaryButton.findViewById(R.id.calendar_month_rl).setBackgroundResource(
				R.drawable.pic_flow_calendar_item_color_normal);
		februaryButton.findViewById(R.id.calendar_month_rl).setBackgroundResource(
				R.drawable.pic_flow_calendar_item_color_normal);
		marchButton.findViewById(R.id.calendar_month_rl).setBackgroundResource(
				R.drawable.pic_flow_calendar_item_color_normal);
		aprilButton.findViewById(R.id.calendar_month_rl).setBackgroundResource(
				R.drawable.pic_flow_calendar_item_color_normal);
		mayButton.findViewById(R.id.calendar_month_rl).setBackgroundResource(
				R.drawable.pic_flow_calendar_item_color_normal);
		juneButton.findViewById(R.id.calendar_month_rl).setBackgroundResource(
				R.drawable.pic_flow_calendar_item_color_normal);
		julyButton.findViewById(R.id.calendar_month_rl).setBackgroundResource(
				R.drawable.pic_flow_calendar_item_color_normal);
		augustButton.findViewById(R.id.calendar_month_rl).setBackgroundResource(
				R.drawable.pic_flow_calendar_item_color_normal);
		septemberButton.findViewById(R.id.calendar_month_rl).setBackgroundResource(
				R.drawable.pic_flow_calendar_item_color_normal);
		octoberButton.findViewById(R.id.calendar_month_rl).setBackgroundResource(
				R.drawable.pic_flow_calendar_item_color_normal);
		novemberButton.findViewById(R.id.calendar_month_rl).setBackgroundResource(
				R.drawable.pic_flow_calendar_item_color_normal);
		decemberButton.findViewById(R.id.calendar_month_rl).setBackgroundResource(
				R.drawable.pic_flow_calendar_item_color_normal);

		januaryText1.setEnabled(true);
		januaryText2.setEnabled(true);
		februaryText1.setEnabled(true);
		februaryText2.setEnabled(true);
		marchText1.setEnabled(true);
		marchText2.setEnabled(true);
		aprilText1.setEnabled(true);
		aprilText2.setEnabled(true);
		mayText1.setEnabled(true);
		mayText2.setEnabled(true);
		juneText1.setEnabled(true);
		juneText2.setEnabled(true);
		julyText1.setEnabled(true);
		julyText2.setEnabled(true);
		augustText1.setEnabled(true);
		augustText2.setEnabled(true);
		septemberText1.setEnabled(true);
		septemberText2.setEnabled(true);
		octoberText1.setEnabled(true);
		octoberText2.setEnabled(true);
		novemberText1.setEnabled(true);
		novemberText2.setEnabled(true);
		decemberText1.setEnabled(true);
		decemberText2.setEnabled(true);

		januaryButton.setTag(null);
		februaryButton.setTag(null);
		marchButton.setTag(null);
		aprilButton.setTag(null);
		mayButton.setTag(null);
		juneButton.setTag(null);
		julyButton.setTag(null);
		augustButton.setTag(null);
		septemberButton.setTag(null);
		octoberButton.setTag(null);
		novemberButton.setTag(null);
		decemberButton.setTag(null);
	}

	/**
	 * Each month's slot count is rounded up to a multiple of this in paddingForMonth; changing it
	 * changes every position onClick broadcasts.
	 */
	private int groupSize = 4;

	/**
	 * Registered on each month button through setOnLeftRequestFocusListener; it moves focus back
	 * to the year list.
	 */
	@Override
	public void requestFocus() {
		yearListView.requestFocus();
	}

	/**
	 * A tagged month button becomes a flat position by summing count + padding + 1 over every
	 * month of every earlier year, then over the earlier months of its own year. For example, if
	 * year 0 has months with 5 and 3 photos, they take 8 and 4 slots, so clicking the first month
	 * of year 1 gives 12. The position is broadcast and the activity finishes; an untagged month
	 * button does nothing here.
	 */
	@Override
	public void onClick(View v) {
		DateTag tag = (DateTag)v.getTag();
		if(tag != null){
			int position = 0;
			for (int yearPos = 0; yearPos < tag.yearPosition; yearPos++) {
				for (int monthPos = 0; monthPos < ((YearInfo) calendarData.getYearList()
						.get(yearPos)).getMonthList().size(); monthPos++) {
					position += ((MonthInfo) ((YearInfo) calendarData.getYearList().get(yearPos)).getMonthList()
							.get(monthPos)).getCount()
							+ paddingForMonth(yearPos, monthPos) + 1; // + 1 for the month title
					Logger.debug("count", ".getCount()" + ((MonthInfo) ((YearInfo) calendarData.getYearList().get(yearPos)).getMonthList()
							.get(monthPos)).getCount());
				}
			}
			for (int monthPos = 0; monthPos < tag.monthPosition; monthPos++) {
				position += ((MonthInfo) ((YearInfo) calendarData.getYearList().get(tag.yearPosition))
						.getMonthList().get(monthPos)).getCount()
						+ paddingForMonth(tag.yearPosition, monthPos) + 1; // + 1 for the month title
				Logger.debug("count", ".getCount()" + ((MonthInfo) ((YearInfo) calendarData.getYearList().get(tag.yearPosition))
						.getMonthList().get(monthPos)).getCount());
			}
			Logger.debug("count", "tag.yearPosition="+tag.yearPosition);
			Logger.debug("count", "tag.monthPositon="+tag.monthPosition);
			Logger.debug("count", "count="+position);
			// The receiving side must use this same action string and read the int from this same
			// extra key, or the position is lost.
			Intent intent = new Intent("broadcastReceiver_picFlow_selected_change");
			intent.putExtra("broadcastReceiverParam_picFlow_selected_change", position);
			sendBroadcast(intent);
			// Because the activity finishes here, the switch below only matters for the back
			// button, which is never given a tag in this class.
			finish();
		}
		switch (v.getId()) {
		case R.id.pic_flow_calendar_go_back:// 返回按钮点击事件
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the screen in a fixed order: background, back button, month buttons and their texts,
	 * listeners, then data and the year list. The month fields must be assigned before
	 * bindMonth(0) runs at the end, since it dereferences them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_flow_calendar);

		int bgHeight = NornevikApplication2.getInstance().getScreenHeight();
		// The background is decoded sampled to the screen height and cached under main_bg so later
		// lookups reuse it; if decoding yields null, the layout keeps its own background.
		BitmapCache mCache = BitmapCache.getInstance();
		Bitmap mBitmap = mCache.getBitmap("main_bg", 0, 0);
		if (mBitmap == null) {
			mBitmap = CommonUtils.decodeSampledResource(this.getResources(),
					R.drawable.main_bg, bgHeight);
			if (mBitmap != null) {
				mCache.putBitmap("main_bg", mBitmap);
			}
		}
		if (mBitmap != null) {
			ViewUtils.findView(this, R.id.pic_flow_calendar_ac).setBackgroundDrawable(
					new BitmapDrawable(getResources(), mBitmap));
		}// 为主体背景图添加图片
		ViewUtils.findView(this, R.id.pic_flow_calendar_go_back).setOnClickListener(this);// 返回按钮绑定事件
		ViewUtils.findView(this, R.id.pic_flow_calendar_go_back).setOnFocusChangeListener(this);// 返回按钮绑定获焦事件
		goBackImageView = (ImageView) ViewUtils.findView(this, R.id.pic_flow_calendar_go_back_img);
		photoCountText = (TextView) ViewUtils.findView(this, R.id.pic_flow_calendar_focus_month_photo_count);

		januaryButton = (PicFlowCalendarButton) ViewUtils
				.findView(this, R.id.calendar_January_rl);
		januaryButton.setOnLeftRequestFocusListener(this);
		januaryText1 = (TextView) ViewUtils.findChildView(januaryButton,
				R.id.calendar_month_text_1);
		januaryText2 = (TextView) ViewUtils.findChildView(januaryButton,
				R.id.calendar_month_text_2);

		februaryButton = (PicFlowCalendarButton) ViewUtils.findView(this,
				R.id.calendar_February_rl);
		februaryButton.setOnLeftRequestFocusListener(this);
		februaryText1 = (TextView) ViewUtils.findChildView(februaryButton,
				R.id.calendar_month_text_1);
		februaryText2 = (TextView) ViewUtils.findChildView(februaryButton,
				R.id.calendar_month_text_2);

		marchButton = (PicFlowCalendarButton) ViewUtils.findView(this,
				R.id.calendar_March_rl);
		marchButton.setOnLeftRequestFocusListener(this);
		marchText1 = (TextView) ViewUtils.findChildView(marchButton,
				R.id.calendar_month_text_1);
		marchText2 = (TextView) ViewUtils.findChildView(marchButton,
				R.id.calendar_month_text_2);

		aprilButton = (PicFlowCalendarButton) ViewUtils.findView(this,
				R.id.calendar_April_rl);
		aprilButton.setOnLeftRequestFocusListener(this);
		aprilText1 = (TextView) ViewUtils.findChildView(aprilButton,
				R.id.calendar_month_text_1);
		aprilText2 = (TextView) ViewUtils.findChildView(aprilButton,
				R.id.calendar_month_text_2);

		mayButton = (PicFlowCalendarButton) ViewUtils.findView(this,
				R.id.calendar_May_rl);
		mayButton.setOnLeftRequestFocusListener(this);
		mayText1 = (TextView) ViewUtils.findChildView(mayButton,
				R.id.calendar_month_text_1);
		mayText2 = (TextView) ViewUtils.findChildView(mayButton,
				R.id.calendar_month_text_2);

		juneButton = (PicFlowCalendarButton) ViewUtils.findView(this,
				R.id.calendar_June_rl);
		juneButton.setOnLeftRequestFocusListener(this);
		juneText1 = (TextView) ViewUtils.findChildView(juneButton,
				R.id.calendar_month_text_1);
		juneText2 = (TextView) ViewUtils.findChildView(juneButton,
				R.id.calendar_month_text_2);

		julyButton = (PicFlowCalendarButton) ViewUtils.findView(this,
				R.id.calendar_July_rl);
		julyButton.setOnLeftRequestFocusListener(this);
		julyText1 = (TextView) ViewUtils.findChildView(julyButton,
				R.id.calendar_month_text_1);
		julyText2 = (TextView) ViewUtils.findChildView(julyButton,
				R.id.calendar_month_text_2);

		augustButton = (PicFlowCalendarButton) ViewUtils.findView(this,
				R.id.calendar_August_rl);
		augustButton.setOnLeftRequestFocusListener(this);
		augustText1 = (TextView) ViewUtils.findChildView(augustButton,
				R.id.calendar_month_text_1);
		augustText2 = (TextView) ViewUtils.findChildView(augustButton,
				R.id.calendar_month_text_2);

		septemberButton = (PicFlowCalendarButton) ViewUtils.findView(this,
				R.id.calendar_September_rl);
		septemberButton.setOnLeftRequestFocusListener(this);
		septemberText1 = (TextView) ViewUtils.findChildView(septemberButton,
				R.id.calendar_month_text_1);
		septemberText2 = (TextView) ViewUtils.findChildView(septemberButton,
				R.id.calendar_month_text_2);

		octoberButton = (PicFlowCalendarButton)ViewUtils.findView(this,
				R.id.calendar_October_rl);
		octoberButton.setOnLeftRequestFocusListener(this);
		octoberText1 = (TextView) ViewUtils.findChildView(octoberButton,
				R.id.calendar_month_text_1);
		octoberText2 = (TextView) ViewUtils.findChildView(octoberButton,
				R.id.calendar_month_text_2);

		novemberButton = (PicFlowCalendarButton)ViewUtils.findView(this,
				R.id.calendar_November_rl);
		novemberButton.setOnLeftRequestFocusListener(this);
		novemberText1 = (TextView) ViewUtils.findChildView(novemberButton,
				R.id.calendar_month_text_1);
		novemberText2 = (TextView) ViewUtils.findChildView(novemberButton,
				R.id.calendar_month_text_2);

		decemberButton = (PicFlowCalendarButton)ViewUtils.findView(this,
				R.id.calendar_December_rl);
		decemberButton.setOnLeftRequestFocusListener(this);
		decemberText1 = (TextView) ViewUtils.findChildView(decemberButton,
				R.id.calendar_month_text_1);
		decemberText2 = (TextView) ViewUtils.findChildView(decemberButton,
				R.id.calendar_month_text_2);

		januaryButton.setOnClickListener(this);
		februaryButton.setOnClickListener(this);
		marchButton.setOnClickListener(this);
		aprilButton.setOnClickListener(this);
		mayButton.setOnClickListener(this);
		juneButton.setOnClickListener(this);
		julyButton.setOnClickListener(this);
		augustButton.setOnClickListener(this);
		septemberButton.setOnClickListener(this);
		octoberButton.setOnClickListener(this);
		novemberButton.setOnClickListener(this);
		decemberButton.setOnClickListener(this);

		januaryButton.setOnFocusChangeListener(this);
		februaryButton.setOnFocusChangeListener(this);
		marchButton.setOnFocusChangeListener(this);
		aprilButton.setOnFocusChangeListener(this);
		mayButton.setOnFocusChangeListener(this);
		juneButton.setOnFocusChangeListener(this);
		julyButton.setOnFocusChangeListener(this);
		augustButton.setOnFocusChangeListener(this);
		septemberButton.setOnFocusChangeListener(this);
		octoberButton.setOnFocusChangeListener(this);
		novemberButton.setOnFocusChangeListener(this);
		decemberButton.setOnFocusChangeListener(this);

		calendarData = PicFlowManager.getInstance().getPhotoList();

		yearListView = (ListView) ViewUtils.findView(this, R.id.calendar_years_listview);
		yearAdapter = new YearListAdapter(this);
		yearListView.setAdapter(yearAdapter);
		yearListView.setOnItemSelectedListener(this);
		yearListView.setOnFocusChangeListener(new PicFlowFocusListener(this));
		selectedYearPosition = -1;

		// The first year is bound directly so its months show before any selection event arrives;
		// with an empty year list every button keeps its layout state and no tag is set.
		if (calendarData.getYearList().size() > 0) {
			bindMonth(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Serves the back button and the twelve month buttons; the year list has its own focus
	 * listener. On focus a month button gets a highlighted border child, and the status line shows
	 * either its photo count, built from two string resources around the number, or the no-photos
	 * text when the button has no tag. On losing focus the border is cleared and the status line
	 * hidden. The back button only swaps its icon between the focused and normal images.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			switch (v.getId()) {
			default:
				// The default label is written first, but switch matching does not depend on
				// order, so the back button still goes to its own case below.
				DateTag tag = (DateTag) v.getTag();
				photoCountText.setVisibility(View.VISIBLE);
				if (tag != null) {
					ViewUtils.findChildView(v, R.id.border).setBackgroundResource(R.drawable.pic_flow_gridview_item_bg_border);
					StringBuilder title = new StringBuilder();
					title.append(getResources().getString(
									R.string.pic_flow_calendar_photo_count_1));
					title.append(((MonthInfo) ((YearInfo) calendarData.getYearList()
											.get(tag.yearPosition))
											.getMonthList()
											.get(tag.monthPosition)).getCount());
					title.append(getResources().getString(
									R.string.pic_flow_calendar_photo_count_2));
					photoCountText.setText(title.toString());
				}else{
					if(v.getId() != R.id.pic_flow_calendar_go_back){
						ViewUtils.findChildView(v, R.id.border).setBackgroundResource(R.drawable.pic_flow_gridview_item_bg_border);
					}
					
					photoCountText.setText(R.string.pic_flow_calendar_photo_count_none);
				}
				break;
			case R.id.pic_flow_calendar_go_back:
				goBackImageView.setImageResource(R.drawable.kb_ic_back_fouced);
				break;
			}
		} else {
			if(v.getId() != R.id.pic_flow_calendar_go_back){
				// A color of 0 makes the border fully transparent while leaving the border view in
				// place.
				ViewUtils.findChildView(v, R.id.border).setBackgroundColor(0);
			}
			photoCountText.setVisibility(View.GONE);
			switch (v.getId()) {
			case R.id.pic_flow_calendar_go_back:
				goBackImageView.setImageResource(R.drawable.kb_ic_back);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Selection events for the year already selected are ignored. The month grid update is
		// deferred through monthHandler, and until then the text prompts for a year.
		if (selectedYearPosition != position) {
			selectedYearPosition = position;
			photoCountText.setVisibility(View.VISIBLE);
			photoCountText.setText(R.string.pic_flow_calendar_photo_select_year);
			monthHandler.rebindMonthsDelayed();
		}
	}

	/**
	 * Only logs; the months bound for the last selected year stay as they are.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		Logger.debug(TAG, "onNothingSelected");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Focus is put on the year list every time the activity resumes, so navigation starts from
	 * choosing a year.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		yearListView.requestFocus();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
