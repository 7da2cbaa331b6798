/*
 * Describes where a grid cell falls in the photo timeline, as the adapter computes it.
 * flowPosition is -2 for a month header, -1 for a blank cell, and otherwise the photo's index
 * across all months, while monthPicPosition indexes the photo within its month's cursor.
 */
package com.nornevik.tv.activity.adapter;

public class PicFlowPosition {
	public String year, month;
	public int flowPosition, gridPosition, yearPosition, monthPosition,
			monthPicPosition;
	protected int header;
	final PicFlowGridAdapter adapter;

	protected PicFlowPosition(PicFlowGridAdapter adapter, int header,
			int yearPosition, int monthPosition, int gridPosition,
			int flowPosition, int monthPicPosition, String year, String month) {
		this.adapter = adapter;
		this.header = header;
		this.yearPosition = yearPosition;
		this.monthPosition = monthPosition;
		this.gridPosition = gridPosition;
		this.flowPosition = flowPosition;
		this.monthPicPosition = monthPicPosition;
		this.year = year;
		this.month = month;
	}

	@Override
	public String toString() {
		return "Position [mHeader=" + header + ", mPhotoLineYearPo="
				+ yearPosition + ", mPhotoLineMonthPo=" + monthPosition
				+ ", mGridViewPosition=" + gridPosition + ", mPicFlowPositon="
				+ flowPosition + ", mMonthPicPosition=" + monthPicPosition
				+ ", mYear=" + year + ", mMonth=" + month + "]";
	}
}
