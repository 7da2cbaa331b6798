package com.nornevik.tv.lib.parser.tv;

import a.c.f.e;

import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.launch.Base64Codec;
import com.nornevik.tv.lib.login.PhotoDetail;
import com.nornevik.tv.lib.login.PhotoInfo;
import com.nornevik.tv.lib.login.PhotoListResponse;
import com.nornevik.tv.lib.login.ResponseBase;

import java.io.IOException;
import java.util.ArrayList;

public class AlbumListParser extends TvBaseParser {
    @Override
    public ResponseBase parseReader(e reader) {
        return parseAlbumList(reader);
    }

    /**
     * The calls on reader must follow the exact order of the encoded fields; skipping or
     * reordering one shifts every value after it.
     */
    public PhotoListResponse parseAlbumList(e reader) {
        PhotoListResponse returnData = new PhotoListResponse();

        try {
            returnData.setErrorCode(reader.c());
            reader.f();
            // Only the value 1 counts as true; any other number gives false.
            returnData.setExif(reader.c() == 1);

            // The returned count sets how many album records follow; zero gives an empty list.
            int size = reader.f();

            ArrayList<PhotoDetail> items = new ArrayList<PhotoDetail>();

            for (int i = 0; i < size; i++) {
                PhotoDetail detail = readAlbum(reader);

                items.add(detail);
            }

            // These two closing calls must stay after the loop so the reader leaves this structure
            // where the caller expects.
            reader.a();

            reader.a();

            returnData.setItems(items);
        } catch (IOException e) {
            Logger.error("AlbumListTVParser", "parser error : ", e);
        }

        return returnData;
    }

    /**
     * Field order here must match the stream exactly: size, path, width, date, selection flag,
     * thumbnail, modified time, then tags.
     */
    private PhotoDetail readAlbum(e reader) throws IOException {
        PhotoDetail detail = new PhotoDetail();

        PhotoInfo info = null;

        reader.f();
        detail.setFileSize(reader.d());
        String temp = reader.e();
        // The path arrives Base64-encoded and is decoded with the platform default charset.
        detail.setPath(new String(Base64Codec.decode(temp)));
        detail.setWidth(reader.c());
        detail.setDateTaken(reader.d());
        // The test is inverted compared with the other flags: 0 means selected.
        detail.setSelected(reader.c() == 0 ? true : false);
        detail.setThumbUrl(reader.e());
        detail.setLastModified(reader.d());

        int size = reader.f();

        ArrayList<PhotoInfo> items = new ArrayList<PhotoInfo>();

        for (int i = 0; i < size; i++) {
            info = readAlbumItem(reader);

            items.add(info);
        }

        reader.a();

        reader.a();

        detail.setTags(items);

        return detail;
    }

    /**
     * Titles are Base64-decoded, but summaries are stored exactly as read.
     */
    private PhotoInfo readAlbumItem(e reader) throws IOException {
        PhotoInfo info = new PhotoInfo();

        reader.f();

        String temp = reader.e();
        info.setTitle(new String(Base64Codec.decode(temp)));
        info.setSummary(reader.e());
        info.setCount(reader.c());

        reader.a();

        return info;
    }
}
