/*
 * Decodes a MessagePack photo stream into a MapResponse that maps each month title to a
 * PhotoSummary with its photos. After the error code, the payload array holds an array of month
 * entries, each laid out as title, last update time, count and photo array. Photos are read with
 * the inherited readPhoto.
 */
package com.nornevik.tv.lib.parser.tv;

import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.FileEntry;
import com.nornevik.tv.lib.login.MapResponse;
import com.nornevik.tv.lib.login.PhotoSummary;
import com.nornevik.tv.lib.login.ResponseBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.msgpack.unpacker.BufferUnpacker;

public class PhotoStreamMonthListParser extends TvBaseParser {
    @Override
    public ResponseBase parseReader(BufferUnpacker reader) {
        return parseStreamMonthList(reader);
    }

    public MapResponse parseStreamMonthList(BufferUnpacker reader) {
        MapResponse returnData = new MapResponse();
        HashMap<String, PhotoSummary> map = new HashMap<String, PhotoSummary>();

        try {
            returnData.setErrorCode(reader.readInt());
            reader.readArrayBegin();

            int size = reader.readArrayBegin();

            for (int i = 0; i < size; i++) {
                PhotoSummary summary = new PhotoSummary();

                reader.readArrayBegin();
                String key = reader.readString();
                summary.setTitle(key);
                summary.setLastUpdateTime(reader.readLong());
                // This count, not the photo array's own header, decides how many photos are read,
                // so the two must agree or later reads fall out of step.
                int monthSize = reader.readInt();
                summary.setCount(monthSize);

                reader.readArrayBegin();

                ArrayList<FileEntry> photoItems = new ArrayList<FileEntry>();

                for (int j = 0; j < monthSize; j++) {
                    FileEntry entry = readPhoto(reader);
                    photoItems.add(entry);
                }

                reader.readArrayEnd();

                summary.setMonths(photoItems);
                reader.readArrayEnd();
                // A repeated title replaces the earlier summary in the map.
                map.put(key, summary);
            }

            reader.readArrayEnd();
            reader.readArrayEnd();

            // The map is set only after everything has been read; on an IOException the data is
            // left unset.
            returnData.setData(map);
        } catch (IOException e) {
            Logger.error("PhotoStreamMonthListTVParser", "parser photo stream error : ", e);
        }

        return returnData;
    }
}
