/*
 * Decodes a MessagePack photo timeline into a PhotoTimeLine of years, each holding months with a
 * count. parseTimeLineList reads the error code and a payload array of total count, last update
 * time, exif flag and year array. readTimeLineYear reads one year and its month array, and
 * readTimeLineItem reads one month. The helpers throw IOException, which only parseTimeLineList
 * catches and logs.
 */
package com.nornevik.tv.lib.parser.tv;

import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.MonthInfo;
import com.nornevik.tv.lib.login.PhotoTimeLine;
import com.nornevik.tv.lib.login.ResponseBase;
import com.nornevik.tv.lib.login.YearInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.msgpack.unpacker.BufferUnpacker;

public class PhotoTimeLineParser extends TvBaseParser {
    @Override
    public ResponseBase parseReader(BufferUnpacker reader) {
        return parseTimeLineList(reader);
    }

    public PhotoTimeLine parseTimeLineList(BufferUnpacker reader) {
        PhotoTimeLine returnData = new PhotoTimeLine();

        try {
            returnData.setErrorCode(reader.readInt());
            reader.readArrayBegin();
            returnData.setTotalCount(reader.readInt());
            returnData.setLastUpdateTime(reader.readLong());
            // Only a stored 1 turns exif on.
            returnData.setExif(reader.readInt() == 1);

            int yearSize = reader.readArrayBegin();

            ArrayList<YearInfo> yearItems = new ArrayList<YearInfo>();

            for (int i = 0; i < yearSize; i++) {
                YearInfo yearInfo = readTimeLineYear(reader);

                yearItems.add(yearInfo);
            }

            reader.readArrayEnd();

            reader.readArrayEnd();

            // The year list is set after both arrays close, so a read failure leaves it unset
            // while the earlier header fields are kept.
            returnData.setYearList(yearItems);
        } catch (IOException e) {
            Logger.error("PhotoTimeLineTVParser", "parser photo time line error : ", e);
        }

        return returnData;
    }

    public YearInfo readTimeLineYear(BufferUnpacker reader) throws IOException {
        YearInfo yearInfo = new YearInfo();

        reader.readArrayBegin();

        yearInfo.setYear(reader.readString());

        int monthSize = reader.readArrayBegin();

        ArrayList<MonthInfo> monthArray = new ArrayList<MonthInfo>();

        for (int i = 0; i < monthSize; i++) {
            MonthInfo monthInfo = readTimeLineItem(reader);
            monthArray.add(monthInfo);
        }

        reader.readArrayEnd();

        // This second end closes the year's own array, which was opened before the year string.
        reader.readArrayEnd();

        yearInfo.setMonthList(monthArray);

        return yearInfo;
    }

    /**
     * Each month is a three-field array: month string, last update time and photo count.
     */
    public MonthInfo readTimeLineItem(BufferUnpacker reader) throws IOException {
        MonthInfo monthInfo = new MonthInfo();

        reader.readArrayBegin();
        monthInfo.setMonth(reader.readString());
        monthInfo.setLastUpdateTime(reader.readLong());
        monthInfo.setCount(reader.readInt());

        reader.readArrayEnd();

        return monthInfo;
    }
}
