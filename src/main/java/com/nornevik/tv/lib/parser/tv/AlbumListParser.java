/*
 * Decodes a MessagePack album-list response into a PhotoListResponse whose items are albums, each
 * with its own tag list. parseAlbumList reads the error code and header, then calls readAlbum once
 * per album, and readAlbum calls readAlbumItem once per tag. Every read must follow the exact
 * field order on the wire, because MessagePack arrays carry no field names.
 */
package com.nornevik.tv.lib.parser.tv;

import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.launch.Base64Codec;
import com.nornevik.tv.lib.login.PhotoDetail;
import com.nornevik.tv.lib.login.PhotoInfo;
import com.nornevik.tv.lib.login.PhotoListResponse;
import com.nornevik.tv.lib.login.ResponseBase;

import java.io.IOException;
import java.util.ArrayList;

import org.msgpack.unpacker.BufferUnpacker;

public class AlbumListParser extends TvBaseParser {
    @Override
    public ResponseBase parseReader(BufferUnpacker reader) {
        return parseAlbumList(reader);
    }

    public PhotoListResponse parseAlbumList(BufferUnpacker reader) {
        PhotoListResponse returnData = new PhotoListResponse();

        try {
            // The error code comes before the payload array and is still returned if an
            // IOException occurs later, with the items left unset.
            returnData.setErrorCode(reader.readInt());
            reader.readArrayBegin();
            returnData.setExif(reader.readInt() == 1);

            int size = reader.readArrayBegin();

            ArrayList<PhotoDetail> items = new ArrayList<PhotoDetail>();

            for (int i = 0; i < size; i++) {
                PhotoDetail detail = readAlbum(reader);

                items.add(detail);
            }

            reader.readArrayEnd();

            reader.readArrayEnd();

            returnData.setItems(items);
        } catch (IOException e) {
            Logger.error("AlbumListTVParser", "parser error : ", e);
        }

        return returnData;
    }

    private PhotoDetail readAlbum(BufferUnpacker reader) throws IOException {
        PhotoDetail detail = new PhotoDetail();

        PhotoInfo info = null;

        reader.readArrayBegin();
        detail.setFileSize(reader.readLong());
        detail.setPath(new String(Base64Codec.decode(reader.readString())));
        detail.setWidth(reader.readInt());
        detail.setDateTaken(reader.readLong());
        // The flag is inverted: a stored 0 means selected, and any other value means not selected.
        detail.setSelected(reader.readInt() == 0);
        detail.setThumbUrl(reader.readString());
        detail.setLastModified(reader.readLong());

        // The tag count comes from the nested array header, and a count of zero gives an empty tag
        // list.
        int size = reader.readArrayBegin();

        ArrayList<PhotoInfo> items = new ArrayList<PhotoInfo>();

        for (int i = 0; i < size; i++) {
            info = readAlbumItem(reader);

            items.add(info);
        }

        reader.readArrayEnd();

        // This second end closes the album's own array, which was opened at the top of the method.
        reader.readArrayEnd();

        detail.setTags(items);

        return detail;
    }

    private PhotoInfo readAlbumItem(BufferUnpacker reader) throws IOException {
        PhotoInfo info = new PhotoInfo();

        reader.readArrayBegin();

        // Titles arrive Base64-encoded and are decoded with the platform charset; the summary is
        // read as is.
        info.setTitle(new String(Base64Codec.decode(reader.readString())));
        info.setSummary(reader.readString());
        info.setCount(reader.readInt());

        reader.readArrayEnd();

        return info;
    }
}
