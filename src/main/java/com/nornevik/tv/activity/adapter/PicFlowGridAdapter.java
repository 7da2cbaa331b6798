/*
 * Lays out a photo timeline as a grid in which each month takes one header cell, then one cell per
 * photo, then blank padding cells that fill out the last row. The timeline and a copy of the
 * cursor cache come from the PicFlowManager singleton, fetched in getCount after
 * notifyDataSetChanged has marked the adapter dirty. computePosition maps a grid index to a
 * PicFlowPosition, and getView uses its flowPosition to build a header, blank or photo cell. Photo
 * cells read a cached month cursor; when a month has no cursor or a row count that differs from
 * the timeline, the callback is asked to reload it.
 */
package com.nornevik.tv.activity.adapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornevik.tv.NornevikApplication;
import com.nornevik.tv.R;
import com.nornevik.tv.event.ThumbnailLoader;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.MonthInfo;
import com.nornevik.tv.lib.login.PhotoTimeLine;
import com.nornevik.tv.lib.login.YearInfo;

import java.util.HashMap;

public class PicFlowGridAdapter extends BaseAdapter {
	private static final String TAG = PicFlowGridAdapter.class.getSimpleName();
	private PhotoTimeLine photoList;
	// key: year + month
	private HashMap cache;
	/**
	 * May be null, in which case no reload is requested.
	 */
	private PicFlowCallback callback;
	/**
	 * Cells per row; padding rounds each month's header plus photos up to a multiple of this.
	 */
	private int columns = 4;
	/**
	 * Set by notifyDataSetChanged and cleared by the next getCount, which refetches the timeline
	 * first.
	 */
	private boolean dirty;
	/**
	 * Month key of the last photo cell built, so that a run of cells from one month requests a
	 * reload only once.
	 */
	private String currentKey = null;
	/**
	 * Width and height, in pixels, given to every cell's layout params.
	 */
	private int itemSize = 0;

	public PicFlowGridAdapter(PicFlowCallback callback, int itemSize) {
		this.cache = new HashMap();
		this.dirty = false;
		this.itemSize = itemSize;

		this.callback = callback;
	}

	/**
	 * Counts the header with the month's photos and returns how many blank cells complete the row:
	 * with 4 columns and 5 photos, total is 6, mod is 2, padding is 2. Returns 0 when no timeline
	 * is loaded.
	 */
	private int getPadding(int yearPosition, int monthPosition) {
		int padding = 0;
		if (photoList != null) {
			int total = ((MonthInfo) ((YearInfo) photoList.getYearList().get(yearPosition))
					.getMonthList().get(monthPosition)).getCount() + 1; //gridview自带一个图标
			int mod = total % columns;
			padding = mod == 0 ? 0 : columns - mod;
		}
		return padding;
	}

	/**
	 * Returns the month's photo count, or 0 when either index is past the end of its list; the
	 * timeline must be non-null.
	 */
	public int getItemSize(int yearPosition, int monthPosition) {
		return yearPosition + 1 <= photoList.getYearList().size()
				&& monthPosition + 1 <= ((YearInfo) photoList.getYearList()
						.get(yearPosition)).getMonthList().size() ? ((MonthInfo) ((YearInfo) photoList
				.getYearList().get(yearPosition)).getMonthList().get(
						monthPosition)).getCount() : 0;
	}

	/**
	 * getCount may first refresh the timeline and cache when dirty; with an empty grid this
	 * returns null without reading the cursor.
	 */
	public PicFileInfo createFileInfo(Cursor cursor) {
		return getCount() > 0 ? PicFileInfo.fromCursor(cursor) : null;
	}

	public PicFlowPosition getPositionInfo(int gridPosition) {
		return computePosition(gridPosition);
	}

	/**
	 * Walks the months in order, keeping tmpGridPosition as the distance from the current month's
	 * header and subtracting each month's header, photos and padding until the index falls inside
	 * one. With 4 columns and 5 photos per month, index 0 is the header, 1 to 5 are photos 0 to 4,
	 * 6 and 7 are padding, and 8 is the next header.
	 */
	protected PicFlowPosition computePosition(int gridPosition) {
		int count = photoList.getYearList().size();
		// With no years, any index above 0 gets -1 fields, while index 0 keeps its own value as
		// flow and picture position.
		if (count == 0) {
			PicFlowPosition pos = null;
			if (gridPosition > count)
				pos = new PicFlowPosition(this, 0, -1, -1, gridPosition, -1,
						-1, null, null);
			else
				pos = new PicFlowPosition(this, 0, -1, -1, gridPosition,
						gridPosition, gridPosition, null, null);
			return pos;
		}

		int header = 0;
		int tmpGridPosition = gridPosition;
		int flowPosition = gridPosition;

		for (int yearPosition = 0; yearPosition < photoList.getYearList().size(); yearPosition++) {
			// /（0(header) ~ size - 1）
			for (int monthPosition = 0; monthPosition < ((YearInfo) photoList
					.getYearList().get(yearPosition)).getMonthList().size(); monthPosition++) {
				int size = getItemSize(yearPosition, monthPosition);
	
				// A distance of 0 lands on this month's header, marked by -2 in both flow and
				// picture positions.
				if (tmpGridPosition == 0) // 文件夹头
					return new PicFlowPosition(
							this,
							header,
							yearPosition,
							monthPosition,
							gridPosition,
							-2,
							-2,
							((YearInfo) photoList.getYearList().get(yearPosition))
									.getYear(),
							((MonthInfo) ((YearInfo) photoList.getYearList()
									.get(yearPosition)).getMonthList().get(
									monthPosition)).getMonth());
				// Steps past the header, so flowPosition ends as the index among all photos with
				// headers and padding left out; in the example above, index 9 gives photo 0 of the
				// second month with flowPosition 5.
				flowPosition--;
				if (--tmpGridPosition < size) {
					return new PicFlowPosition(
							this,
							header,
							yearPosition,
							monthPosition,
							gridPosition,
							flowPosition,
							tmpGridPosition,
							((YearInfo) photoList.getYearList().get(yearPosition))
									.getYear(),
							((MonthInfo) ((YearInfo) photoList.getYearList()
									.get(yearPosition)).getMonthList().get(
									monthPosition)).getMonth());
				}

				int padding = getPadding(yearPosition, monthPosition);

				flowPosition -= padding;
				tmpGridPosition -= size + padding;
				// A negative remainder means the index hit this month's padding; for index 7, the
				// distance goes to 6, then 6 minus 7 gives -1.
				if (tmpGridPosition < 0)
					return new PicFlowPosition(this, header, -1, -1,
							gridPosition, -1, -1, null, null);
				// header counts the months fully passed before the cell.
				header++;
			}
		}
		// Indexes past the last month also come back with -1 fields.
		return new PicFlowPosition(this, header, -1, -1, gridPosition, -1, -1,
				null, null);
	}

	@Override
	public int getCount() {
		int count = 0;
		// The timeline is refetched here; the cache copy is taken only when a timeline exists, and
		// dirty is cleared either way.
		if (dirty) {
			photoList = PicFlowManager.getInstance().getPhotoList();
			if (photoList != null) {
				cache = PicFlowManager.getInstance().copyCache();
			}
			dirty = false;
		}

		// Each month adds its header, photos and padding, the same cells that computePosition
		// walks.
		if (photoList != null) {
			// / 总数是每月文件夹个数的个数
			for (int i = 0; i < photoList.getYearList().size(); i++) {
				for (int j = 0; j < ((YearInfo) photoList.getYearList().get(i))
						.getMonthList().size(); j++)
					count += ((MonthInfo) ((YearInfo) photoList.getYearList()
							.get(i)).getMonthList().get(j)).getCount()
							+ getPadding(i, j) + 1;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Going back to the first cell forgets the last month key, so the next photo cell may
		// request its month again.
		if (position == 0)
			currentKey = null;

		View view = null;

		PicFlowPosition pos = computePosition(position);
		// -2 marks a month header.
		if (pos.flowPosition == -2) {
			view = LayoutInflater.from(NornevikApplication.getInstance().getApplicationContext()).inflate(
					R.layout.fragment_pic_flow_grid_head_item, null);
			TextView textMonth = (TextView) view.findViewById(R.id.month);
			// Month codes 01 to 12 map to string resources and any other value is shown as is; a
			// null month hides the month and year views.
			if (pos.month != null) {
				if(pos.month.equals("01"))
					textMonth.setText(R.string.pic_flow_calendar_month_1);
				else if(pos.month.equals("02"))
					textMonth.setText(R.string.pic_flow_calendar_month_2);
				else if(pos.month.equals("03"))
					textMonth.setText(R.string.pic_flow_calendar_month_3);
				else if(pos.month.equals("04"))
					textMonth.setText(R.string.pic_flow_calendar_month_4);
				else if(pos.month.equals("05"))
					textMonth.setText(R.string.pic_flow_calendar_month_5);
				else if(pos.month.equals("06"))
					textMonth.setText(R.string.pic_flow_calendar_month_6);
				else if(pos.month.equals("07"))
					textMonth.setText(R.string.pic_flow_calendar_month_7);
				else if(pos.month.equals("08"))
					textMonth.setText(R.string.pic_flow_calendar_month_8);
				else if(pos.month.equals("09"))
					textMonth.setText(R.string.pic_flow_calendar_month_9);
				else if(pos.month.equals("10"))
					textMonth.setText(R.string.pic_flow_calendar_month_10);
				else if(pos.month.equals("11"))
					textMonth.setText(R.string.pic_flow_calendar_month_11);
				else if(pos.month.equals("12"))
					textMonth.setText(R.string.pic_flow_calendar_month_12);
				else	
					textMonth.setText(pos.month);
				((TextView) view.findViewById(R.id.year)).setText(pos.year);
			} else {
				view.findViewById(R.id.month).setVisibility(View.GONE);
				view.findViewById(R.id.month_text).setVisibility(View.GONE);
				view.findViewById(R.id.year).setVisibility(View.GONE);
			}
			view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
		} else if (pos.flowPosition == -1) {
			// Padding and out-of-range cells become blank tiles with the normal item background.
			view = new View(NornevikApplication.getInstance().getApplicationContext());
			view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
			view.setBackgroundResource(R.drawable.albums_gridview_item_bg_normal);
			view.setTag(pos);
			return view;
		} else {
			CursorEntry cursorEntry = null;
			// Cache keys are the year string followed by the month string.
			if (cache.containsKey(pos.year + pos.month)) {
				cursorEntry = (CursorEntry) cache.get(pos.year + pos.month);
				// / 判断各个文件夹，如果该文件夹对应的cache中的文件个数和photoList中一致，则不刷新。
				if (pos.yearPosition > -1
						&& pos.monthPosition > -1
						&& cursorEntry.cursor != null
						&& cursorEntry.cursor.getCount() != ((MonthInfo) ((YearInfo) photoList
								.getYearList().get(pos.yearPosition))
								.getMonthList().get(pos.monthPosition))
								.getCount() && callback != null) {
					// A cursor whose row count differs from the month's count is stale: the
					// callback reloads and recaches the month unless the previous photo cell was
					// in the same month, and no thumbnail is drawn from it.
					if (currentKey == null
							|| !currentKey.equals(pos.year + pos.month)) {
						callback.reloadFromServer(pos.year + pos.month);
						callback.loadCache(pos.year + pos.month);
					}

					cursorEntry = null;
				}
			} else {
				// An uncached month is requested the same way, at most once per run of cells from
				// that month.
				if (currentKey == null
						|| !currentKey.equals(pos.year + pos.month)) {
					if (callback != null) {
						callback.reloadFromServer(pos.year + pos.month);
						callback.loadCache(pos.year + pos.month);
					}
				}

				cursorEntry = null;
			}
			currentKey = pos.year + pos.month;

			view = LayoutInflater.from(NornevikApplication.getInstance().getApplicationContext()).inflate(
					R.layout.fragment_pic_flow_grid_item, null);
			view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
			if (cursorEntry != null) {

				if (cursorEntry.cursor != null && cursorEntry != null) {
					// Only a cursor with rows is read; it is moved to the photo's index within the
					// month before the row becomes a PicFileInfo.
					if (cursorEntry.cursor.getCount() > 0) {
						cursorEntry.cursor
								.moveToPosition(pos.monthPicPosition);
						ImageView ivIcon = (ImageView) view
								.findViewById(R.id.icon1);
						PicFileInfo pfi = createFileInfo(cursorEntry.cursor);
						// Thumbnails load only for entries with a gcid.
						if (pfi != null && pfi.gcid != null) {
							ThumbnailLoader.getInstance().display(pfi, ivIcon, null);
							Logger.debug(TAG, pfi.toString());
						}

					}
				}
			}

		}

		view.setTag(pos);
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		// Makes the next getCount reload the timeline and cache before the views are rebuilt.
		dirty = true;
		super.notifyDataSetChanged();
	}
}
