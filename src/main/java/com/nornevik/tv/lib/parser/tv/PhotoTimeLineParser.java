package com.nornevik.tv.lib.parser.tv;

import a.c.f.e;

import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.MonthInfo;
import com.nornevik.tv.lib.login.PhotoTimeLine;
import com.nornevik.tv.lib.login.ResponseBase;
import com.nornevik.tv.lib.login.YearInfo;

import java.io.IOException;
import java.util.ArrayList;

public class PhotoTimeLineParser extends TvBaseParser {
    @Override
    public ResponseBase parseReader(e reader) {
        return parseTimeLineList(reader);
    }

    /**
     * Header order must match the stream: error code, total, update time, exif flag, then year
     * groups.
     */
    public PhotoTimeLine parseTimeLineList(e reader) {
        PhotoTimeLine returnData = new PhotoTimeLine();

        try {
            returnData.setErrorCode(reader.c());
            reader.f();
            returnData.setTotalCount(reader.c());
            returnData.setLastUpdateTime(reader.d());
            // Only the value 1 counts as true.
            returnData.setExif(reader.c() == 1 ? true : false);

            int yearSize = reader.f();

            ArrayList<YearInfo> yearItems = new ArrayList<YearInfo>();

            for (int i = 0; i < yearSize; i++) {
                YearInfo yearInfo = readTimeLineDay(reader);

                yearItems.add(yearInfo);
            }

            reader.a();

            reader.a();

            returnData.setYearList(yearItems);
        } catch (IOException e) {
            Logger.error("PhotoTimeLineTVParser", "parser photo time line error : ", e);
        }

        return returnData;
    }

    /**
     * Reads one year: its label, then the number of months, then each month record.
     */
    public YearInfo readTimeLineDay(e reader) throws IOException {
        YearInfo yearInfo = new YearInfo();

        reader.f();

        yearInfo.setYear(reader.e());

        int monthSize = reader.f();

        ArrayList<MonthInfo> monthArray = new ArrayList<MonthInfo>();

        for (int i = 0; i < monthSize; i++) {
            MonthInfo monthInfo = readTimeLineItem(reader);
            monthArray.add(monthInfo);
        }

        // Both closing calls belong to this year's record and must stay after the month loop.
        reader.a();

        reader.a();

        yearInfo.setMonthList(monthArray);

        return yearInfo;
    }

    /**
     * Each month record is its label, update time and count, in that order.
     */
    public MonthInfo readTimeLineItem(e reader) throws IOException {
        MonthInfo monthInfo = new MonthInfo();

        reader.f();
        monthInfo.setMonth(reader.e());
        monthInfo.setLastUpdateTime(reader.d());
        monthInfo.setCount(reader.c());

        reader.a();

        return monthInfo;
    }
}
