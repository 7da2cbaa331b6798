package com.nornevik.tv.lib.parser.tv;

import a.c.f.e;

import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.launch.Base64Codec;
import com.nornevik.tv.lib.login.FileEntry;
import com.nornevik.tv.lib.login.PhotoListResponseByTime;
import com.nornevik.tv.lib.login.ResponseBase;

import java.io.IOException;
import java.util.ArrayList;

public class AlbumPhotoListParser extends TvBaseParser {
    @Override
    public ResponseBase parseReader(e reader) {
        return parseAlbumPhotoList(reader);
    }

    /**
     * The read order must match the stream: error code, update time, count, entries, then the
     * closing calls.
     */
    public PhotoListResponseByTime parseAlbumPhotoList(e reader) {
        PhotoListResponseByTime returnData = new PhotoListResponseByTime();

        try {
            returnData.setErrorCode(reader.c());
            reader.f();
            returnData.setLastUpdateTime(reader.d());

            int size = reader.f();

            ArrayList<FileEntry> items = new ArrayList<FileEntry>();

            for (int i = 0; i < size; i++) {
                FileEntry entry = readPhoto(reader);

                items.add(entry);
            }

            reader.a();
            // Items are set only after the loop finishes, so a failure while reading entries
            // leaves them unset.
            returnData.setItems(items);
            reader.a();
        } catch (IOException e) {
            Logger.error("AlbumPhotoListTVParser", "parser album photo list error : ", e);
        }

        return returnData;
    }

    /**
     * Names are Base64-decoded, but paths are not; only hidden flag value 1 means true.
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
