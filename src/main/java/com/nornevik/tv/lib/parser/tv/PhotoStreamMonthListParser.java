package com.nornevik.tv.lib.parser.tv;

import a.c.f.e;

import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.launch.Base64Codec;
import com.nornevik.tv.lib.login.FileEntry;
import com.nornevik.tv.lib.login.MapResponse;
import com.nornevik.tv.lib.login.PhotoSummary;
import com.nornevik.tv.lib.login.ResponseBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PhotoStreamMonthListParser extends TvBaseParser {
    @Override
    public ResponseBase parseReader(e reader) {
        return parseStreamMonthList(reader);
    }

    /**
     * Builds a map from month title to its summary; a repeated title replaces the earlier entry.
     */
    public MapResponse parseStreamMonthList(e reader) {
        MapResponse returnData = new MapResponse();
        HashMap<String, ?> map = new HashMap<String, PhotoSummary>();

        try {
            returnData.setErrorCode(reader.c());
            reader.f();

            // Number of month groups that follow; zero gives an empty map.
            int size = reader.f();

            for (int i = 0; i < size; i++) {
                PhotoSummary summary = new PhotoSummary();

                reader.f();
                String key = reader.e();
                summary.setTitle(key);
                summary.setLastUpdateTime(reader.d());
                // The month count is used both as the stored count and as the number of entries to
                // read, so the two always agree.
                int monthSize = reader.c();
                summary.setCount(monthSize);

                reader.f();

                ArrayList<FileEntry> photoItems = new ArrayList<FileEntry>();

                for (int j = 0; j < monthSize; j++) {
                    FileEntry entry = readPhoto(reader);
                    photoItems.add(entry);
                }

                reader.a();

                summary.setMonths(photoItems);
                reader.a();
                ((HashMap<String, PhotoSummary>) map).put(key, summary);
            }

            reader.a();
            reader.a();

            // On a read error the data is never set, even for months already parsed.
            returnData.setData(map);
        } catch (IOException e) {
            Logger.error("PhotoStreamMonthListTVParser", "parser photo stream error : ", e);
        }

        return returnData;
    }

    /**
     * Same layout as in AlbumPhotoListParser.readPhoto; change both together if the format
     * changes.
     */
    public FileEntry readPhoto(e reader) throws IOException {
        FileEntry entry = new FileEntry();

        reader.f();
        String temp = reader.e();
        entry.setName(new String(Base64Codec.decode(temp)));
        entry.setSize(reader.d());
        entry.setModifiedTime(reader.d());
        entry.setPath(reader.e());
        entry.setType(reader.c());
        entry.setHidden(reader.c() == 1 ? true : false);

        reader.a();

        return entry;
    }
}
