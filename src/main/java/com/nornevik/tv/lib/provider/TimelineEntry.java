/*
 * Maps rows of the provider's timeline table to objects and back, always through the
 * ContentResolver at TIMELINE_URI rather than the database directly. The static queries read every
 * row, the rows for one time value, or the distinct years. buildTimeline combines queryYears with
 * one query per year to fill a PhotoTimeLine of YearInfo and MonthInfo with a summed photo count.
 * toContentValues and readFrom convert one entry to and from the column layout of PROJECTION.
 */
package com.nornevik.tv.lib.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.login.MonthInfo;
import com.nornevik.tv.lib.login.PhotoTimeLine;
import com.nornevik.tv.lib.login.YearInfo;

import java.util.ArrayList;

public class TimelineEntry extends ProviderRecord {
    /**
     * Built on the shared base URI; the constructor stores it in tableUri so the inherited record
     * code works against this table.
     */
    public static final Uri TIMELINE_URI = Uri.parse(ProviderRecord.baseUri + "/timeline");

    /**
     * queryAll and readFrom read cursor columns by index 0 to 4, so this order must match the
     * order of the fields they fill.
     */
    public static final String[] PROJECTION = new String[]{
        "year",
        "month",
        "count",
        "lasttime",
        "time",
    };

    public String year;

    public String month;

    public int count;

    public long lasttime;

    public String time;

    public TimelineEntry() {
        tableUri = TIMELINE_URI;
    }

    /**
     * An empty or null time queries every row. The time value is passed as a selection argument.
     */
    public static Cursor queryByTime(String time) {
        String where = null;
        String[] whereArgs = null;
        if (!TextUtils.isEmpty(time)) {
            where = "time" + "=?";
            whereArgs = new String[] { time };
        }
        ContentResolver cr = NornevikApplication2.getInstance().getApplicationContext().getContentResolver();
        // The cursor is returned open and the caller must close it; ContentResolver.query can also
        // return null.
        return cr.query(TIMELINE_URI, PROJECTION, where, whereArgs, null);
    }

    /**
     * Returns null when queryYears gives null or no years. Every year still gets a YearInfo, but
     * if its month query returns null, that YearInfo never has a month list set.
     */
    public static PhotoTimeLine buildTimeline() {
        ArrayList<String> photoYears = queryYears();
        PhotoTimeLine photoTimeline = null;
        if (photoYears != null && photoYears.size() != 0) {
            photoTimeline = new PhotoTimeLine();
            String projection[] = {
                "month",
                "count",
                "lasttime"
            };

            ContentResolver cr = NornevikApplication2.getInstance().getApplicationContext().getContentResolver();
            ArrayList<YearInfo> yearInfoList = new ArrayList<YearInfo>();
            int photoTotalCount = 0;
            for(String year : photoYears) {
                YearInfo yearInfo = new YearInfo();
                yearInfo.setYear(year);

                ArrayList<MonthInfo> monthList = new ArrayList<MonthInfo>();

                // Unlike queryByTime, the year goes into the selection text itself, unquoted,
                // instead of being passed as an argument.
                String where = "year" + "=" + year;
                Cursor cursor = cr.query(TIMELINE_URI, projection, where, null, null);
                if (cursor != null) {
    	            while(cursor.moveToNext()) {
    	                MonthInfo monthInfo = new MonthInfo();
    	                String month = cursor.getString(0);
    	                monthInfo.setMonth(month);
    	                int count = cursor.getInt(1);
    	                monthInfo.setCount(count);
    	                long lasttime = cursor.getLong(2);
    	                monthInfo.setLastUpdateTime(lasttime);

    	                monthList.add(monthInfo);
    	                // The total runs across all months of all years; for example, months with
    	                // 3 and 5 photos give 8.
    	                photoTotalCount = photoTotalCount + count;
    	            }
    	            yearInfo.setMonthList(monthList);
    	            cursor.close();
                }
                yearInfoList.add(yearInfo);
            }

            photoTimeline.setTotalCount(photoTotalCount);
            photoTimeline.setYearList(yearInfoList);
        }
        return photoTimeline;
    }

    /**
     * Returns each year once, in cursor order, with duplicates dropped by a linear contains check
     * per row. The result is null when the query returns null and an empty list when the table has
     * no rows.
     */
    public static ArrayList<String> queryYears() {
        ArrayList<String> result = null;
        String projection[] = {
            "year"
        };

        ContentResolver cr = NornevikApplication2.getInstance().getApplicationContext().getContentResolver();
        Cursor cursor = cr.query(TIMELINE_URI, projection, null, null, null);
        if (cursor != null) {
            result = new ArrayList<String>();
            while(cursor.moveToNext()) {
                String year = cursor.getString(0);
                if (!result.contains(year)) {
                    result.add(year);
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Builds a fresh entry per row using the PROJECTION indexes, and returns null when the query
     * returns null.
     */
    public static ArrayList<TimelineEntry> queryAll() {
        ArrayList<TimelineEntry> result = null;
        ContentResolver cr = NornevikApplication2.getInstance().getApplicationContext().getContentResolver();
        Cursor cursor = cr.query(TIMELINE_URI, PROJECTION, null, null, null);
        if (cursor != null) {
            result = new ArrayList<TimelineEntry>();
            while(cursor.moveToNext()) {
                TimelineEntry entry = new TimelineEntry();
                entry.year = cursor.getString(0);
                entry.month = cursor.getString(1);
                entry.count = cursor.getInt(2);
                entry.lasttime = cursor.getLong(3);
                entry.time = cursor.getString(4);
                result.add(entry);
            }
            cursor.close();
        }
        return result;
    }


    /**
     * Packs all five fields; an unset count or lasttime goes in as 0, and an unset string field
     * goes in as null.
     */
    public ContentValues toContentValues() {
        ContentValues contentvalues = new ContentValues();

        contentvalues.put("year", year);
        contentvalues.put("month", month);
        contentvalues.put("count", count);
        contentvalues.put("lasttime", lasttime);
        contentvalues.put("time", time);

        return contentvalues;
    }

    // Returns null when the cursor row cannot be read.
    public TimelineEntry readFrom(Cursor cur) {
		// Reads columns 0 to 4, so the cursor must have been queried with PROJECTION. Fields
		// assigned before a failing read keep their new values even though null is returned.
		try {
            year = cur.getString(0);
            month = cur.getString(1);
            count = cur.getInt(2);
            lasttime = cur.getLong(3);
            time = cur.getString(4);
        } catch (Exception e) {
            return null;
        }
		return this;
	}
}
