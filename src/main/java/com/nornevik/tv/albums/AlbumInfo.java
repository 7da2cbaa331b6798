/*
 * Expands one album database record into display entries for the album views. fromAlbumDb copies
 * the record's id, name, picture count and last time into each entry, making one entry per cover
 * reference, or a single entry with no cover fields when there are none. CoverFlowAdapter reads
 * the first entry for the album's text and up to three entries for thumbnails.
 */
package com.nornevik.tv.albums;

import java.util.ArrayList;

import com.nornevik.tv.event.FileInfo;
import com.nornevik.tv.lib.login.PhotoInfo;
import com.nornevik.tv.lib.provider.AlbumRecord;

/**
 * An info unit describing an album record.
 */
class AlbumInfo extends FileInfo {

    public String albumName;

    public int albumPicCount;
    
    public long albumId;

    /**
     * Never returns an empty list: a record with no cover references still yields one entry, so
     * callers can read index 0. Every entry gets displayType 4 and the record's row id as
     * modified. A record with three references gives three entries that differ only in path, gcid
     * and hostId.
     */
    public static ArrayList fromAlbumDb( AlbumRecord rec) {
        ArrayList list = new ArrayList();
        ArrayList<PhotoInfo> refs = rec.coverRefs;
        if ( refs.size() == 0) {
            AlbumInfo info = new AlbumInfo();
            info.modified = rec.rowId;
            info.albumId = rec.albumId;
            info.albumName = rec.name;
            info.albumPicCount = rec.count;
            info.timestamp = rec.lastTime;
            info.displayType = 4;
            list.add( info);
        } else {
            for ( int i = 0; i < refs.size(); i++) {
                AlbumInfo info = new AlbumInfo();
                info.modified = rec.rowId;
                info.albumId = rec.albumId;
                info.albumName = rec.name;
                info.albumPicCount = rec.count;
                info.timestamp = rec.lastTime;
                info.displayType = 4;
                // The reference's title becomes the path and its summary the gcid;
                // CoverFlowAdapter loads a thumbnail only for entries whose gcid is non-null.
                info.path = refs.get( i).getTitle();
                info.gcid = refs.get( i).getSummary();
                // The reference's count is stored as type.
                info.hostId = refs.get( i).getCount();
                list.add( info);
            }
        }
        return list;
    }

	@Override
	public String toString() {
		// Labels do not match the field names; for example modified prints as dbId and selected as
		// IsDir.
		return "AlbumInfo [albumsName=" + albumName + ", albumsPicCount="
				+ albumPicCount + ", albumsId=" + albumId + ", fileName="
				+ name + ", fileSize=" + size + ", filePath=" + path + ", dbId=" + modified
				+ ", IsDir="
				+ selected + ", modifiedDate=" + timestamp + ", gcid=" + gcid
				+ ", hostId=" + hostId + ", type=" + displayType + ", dirType="
				+ dirType + "]";
	}   
}
