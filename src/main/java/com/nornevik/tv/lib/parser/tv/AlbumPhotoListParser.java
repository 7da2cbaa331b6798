/*
 * Decodes a MessagePack album photo list into a PhotoListResponseByTime: an error code, then an
 * array holding the last update time and an array of photos, each read by the inherited readPhoto.
 */
package com.nornevik.tv.lib.parser.tv;

import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.FileEntry;
import com.nornevik.tv.lib.login.PhotoListResponseByTime;
import com.nornevik.tv.lib.login.ResponseBase;

import java.io.IOException;
import java.util.ArrayList;

import org.msgpack.unpacker.BufferUnpacker;

public class AlbumPhotoListParser extends TvBaseParser {
    @Override
    public ResponseBase parseReader(BufferUnpacker reader) {
        return parseAlbumPhotoList(reader);
    }

    public PhotoListResponseByTime parseAlbumPhotoList(BufferUnpacker reader) {
        PhotoListResponseByTime returnData = new PhotoListResponseByTime();

        try {
            // An IOException after this point is logged, and the partly filled response is
            // returned.
            returnData.setErrorCode(reader.readInt());
            reader.readArrayBegin();
            returnData.setLastUpdateTime(reader.readLong());

            int size = reader.readArrayBegin();

            ArrayList<FileEntry> items = new ArrayList<FileEntry>();

            for (int i = 0; i < size; i++) {
                FileEntry entry = readPhoto(reader);

                items.add(entry);
            }

            reader.readArrayEnd();
            // Items are stored before the outer array is closed, so a failure on that last read
            // still keeps the full list.
            returnData.setItems(items);
            reader.readArrayEnd();
        } catch (IOException e) {
            Logger.error("AlbumPhotoListTVParser", "parser album photo list error : ", e);
        }

        return returnData;
    }
}
