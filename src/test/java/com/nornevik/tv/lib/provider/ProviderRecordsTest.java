/*
 * Writes each kind of provider record through Robolectric's ContentResolver and reads it back
 * through the record's own query helpers and cursor readers. The tests check which rows each query
 * selects: albums without covers, album photos versus stream photos, and timeline rows by time.
 * They also check that the timeline rows are rebuilt into year and month counts with a total.
 */
package com.nornevik.tv.lib.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;

import com.nornevik.tv.lib.login.MonthInfo;
import com.nornevik.tv.lib.login.PhotoInfo;
import com.nornevik.tv.lib.login.PhotoTimeLine;
import com.nornevik.tv.lib.login.YearInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The records the photo jobs store, written and read back through the provider. */
@RunWith(RobolectricTestRunner.class)
public class ProviderRecordsTest {
    /**
     * The exact counts asserted below rely on the provider holding only the rows that the same
     * test inserted.
     */
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void albumWithCoversRoundTrips() {
        AlbumRecord album = new AlbumRecord();
        album.albumId = 7;
        album.name = "Holiday";
        album.count = 3;
        album.shared = true;
        // coverRefs is a raw list of PhotoInfo. The title, summary and count of each cover must
        // survive the round trip through the stored row.
        album.coverRefs = new ArrayList();
        PhotoInfo cover = new PhotoInfo();
        cover.setTitle("/h/beach.jpg");
        cover.setSummary("g1");
        cover.setCount(1);
        album.coverRefs.add(cover);
        cr.insert(AlbumRecord.albumUri, album.toValues());
        // A second album with only an id and no covers is inserted too. queryAll is expected to
        // leave it out, so only Holiday comes back.
        AlbumRecord empty = new AlbumRecord();
        empty.albumId = 8;
        empty.coverRefs = new ArrayList();
        cr.insert(AlbumRecord.albumUri, empty.toValues());

        Cursor c = AlbumRecord.queryAll();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        AlbumRecord read = new AlbumRecord().fromCursor(c);
        c.close();
        assertEquals("Holiday", read.name);
        assertTrue(read.shared);
        assertEquals("g1", ((PhotoInfo) read.coverRefs.get(0)).getSummary());
        assertEquals(1, ((PhotoInfo) read.coverRefs.get(0)).getCount());
    }

    @Test
    public void albumAndStreamPhotosAreKeptApart() {
        PhotoRecord photo = new PhotoRecord();
        photo.albumId = 7;
        photo.gcid = "g1";
        photo.path = "/h/beach.jpg";
        photo.lastTime = 5;
        // The same record is stored twice: first as an album photo under album 7, then, after time
        // and gcid change, as a stream photo.
        cr.insert(PhotoRecord.photoUri, photo.toAlbumPhotoValues());
        photo.time = "201403";
        photo.gcid = "g2";
        cr.insert(PhotoRecord.photoUri, photo.toStreamPhotoValues());

        // queryByAlbum(7) returns only the album photo, although the record still had albumId 7
        // when its stream values were built.
        Cursor c = PhotoRecord.queryByAlbum(7);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("g1", new PhotoRecord().fromCursor(c).gcid);
        c.close();
        c = PhotoRecord.queryByTime("201403");
        c.moveToFirst();
        PhotoRecord stream = new PhotoRecord().fromCursor(c);
        c.close();
        // The stream photo is read back with type 2, which marks it apart from the album photo.
        assertEquals(2, stream.type);
        assertEquals("g2", stream.gcid);
    }

    @Test
    public void timelineRowsBuildTheYearAndMonthCounts() {
        // Each row is year, month and count. Time is year followed by month, so 2014 and 03 give
        // 201403.
        String[][] rows = {{"2014", "03", "2"}, {"2014", "04", "3"}, {"2013", "12", "1"}};
        for (String[] row : rows) {
            TimelineEntry entry = new TimelineEntry();
            entry.year = row[0];
            entry.month = row[1];
            entry.count = Integer.parseInt(row[2]);
            entry.time = row[0] + row[1];
            cr.insert(TimelineEntry.TIMELINE_URI, entry.toContentValues());
        }
        PhotoTimeLine timeline = TimelineEntry.buildTimeline();
        // The total is the sum of the counts, 2 + 3 + 1 = 6. The newest year, 2014, comes first
        // with its months in order, so index 1 is 04 with count 3.
        assertEquals(6, timeline.getTotalCount());
        YearInfo first = (YearInfo) timeline.getYearList().get(0);
        assertEquals("2014", first.getYear());
        assertEquals(3, ((MonthInfo) first.getMonthList().get(1)).getCount());

        Cursor c = TimelineEntry.queryByTime("201312");
        c.moveToFirst();
        assertEquals("12", new TimelineEntry().readFrom(c).month);
        c.close();

        // a time held as date text with a separator is matched as text too
        TimelineEntry dated = new TimelineEntry();
        dated.year = "2014";
        dated.month = "05";
        dated.time = "2014-05";
        cr.insert(TimelineEntry.TIMELINE_URI, dated.toContentValues());
        c = TimelineEntry.queryByTime("2014-05");
        assertEquals(1, c.getCount());
        c.close();
    }
}
