/*
 * Builds MessagePack replies by hand and passes them to each TV parser, then checks which getter
 * of the app's model objects each positional field lands in. Several getters return fields their
 * names do not suggest, so the assertions pin the mapping down. Names travel Base64-encoded and
 * come back decoded. The last test shows that a reply holding only a non-zero errno is accepted.
 */
package com.nornevik.tv.lib.parser;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.nornevik.tv.lib.login.FileEntry;
import com.nornevik.tv.lib.login.MapResponse;
import com.nornevik.tv.lib.login.MonthInfo;
import com.nornevik.tv.lib.login.PhotoDetail;
import com.nornevik.tv.lib.login.PhotoInfo;
import com.nornevik.tv.lib.login.PhotoListResponse;
import com.nornevik.tv.lib.login.PhotoListResponseByTime;
import com.nornevik.tv.lib.login.PhotoSummary;
import com.nornevik.tv.lib.login.PhotoTimeLine;
import com.nornevik.tv.lib.login.YearInfo;
import com.nornevik.tv.lib.parser.tv.AlbumListParser;
import com.nornevik.tv.lib.parser.tv.AlbumPhotoListParser;
import com.nornevik.tv.lib.parser.tv.PhotoStreamMonthListParser;
import com.nornevik.tv.lib.parser.tv.PhotoTimeLineParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.MessagePack;
import org.msgpack.packer.BufferPacker;
import org.robolectric.RobolectricTestRunner;

/** The MessagePack replies of the TV calls (consecutive values: errno, then the body), read by the app's parsers. */
@RunWith(RobolectricTestRunner.class)
public class TvParsersTest {

    /**
     * Writes each argument as its own top-level value, so pack(0, body) gives two consecutive
     * values, not an array of two.
     */
    public static byte[] pack(Object... values) throws Exception {
        BufferPacker packer = new MessagePack().createBufferPacker();
        for (Object value : values) {
            packer.write(value);
        }
        return packer.toByteArray();
    }

    /**
     * Base64.DEFAULT wraps long text and ends with a newline, so the parsers get encoded names
     * with a trailing newline and still yield the plain text.
     */
    static String b64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
    }

    // photo = [b64(name), size, mtime, path, type, hidden]; a trailing extra element is skipped
    public static Object photo(String name, String path) {
        // 2048 and 1396000000000 are the size and mtime that the assertions check. The tests pass
        // short ids such as g1 as path.
        return asList(b64(name), 2048L, 1396000000000L, path, 1, 0, "extra");
    }

    @Test
    public void albumList() throws Exception {
        // The body is 1 followed by the album list. Each album is a positional array that ends
        // with its covers, and each cover is a Base64 path, an id string and a number.
        PhotoListResponse r = (PhotoListResponse) new AlbumListParser().parse(pack(0, asList(1, asList(
                asList(7L, b64("Holiday"), 3, 100L, 0, "key", 5L, asList(asList(b64("/h/beach.jpg"), "g1", 0)))))));
        assertEquals(0, r.getErrorCode());
        assertTrue(r.isExif());
        PhotoDetail album = (PhotoDetail) r.getItems().get(0);
        // The getters do not match the fields they return: album id 7 comes back through
        // getFileSize, the decoded name through getPath and the count 3 through getWidth.
        assertEquals(7L, album.getFileSize());
        assertEquals("Holiday", album.getPath());
        assertEquals(3, album.getWidth());
        assertTrue(album.isSelected());
        // Each cover array becomes a PhotoInfo, with the decoded path as title and the second
        // element as summary.
        PhotoInfo cover = (PhotoInfo) album.getTags().get(0);
        assertEquals("/h/beach.jpg", cover.getTitle());
        assertEquals("g1", cover.getSummary());
    }

    @Test
    public void albumPhotoList() throws Exception {
        // The body is the last update time 99, then the photo arrays, which are read in order into
        // FileEntry items.
        PhotoListResponseByTime r = (PhotoListResponseByTime) new AlbumPhotoListParser().parse(
                pack(0, asList(99L, asList(photo("/h/beach.jpg", "g1"), photo("/h/boat.jpg", "g2")))));
        assertEquals(99L, r.getLastUpdateTime());
        assertEquals(2, r.getItems().size());
        // Index 1 is the second photo. Its name is decoded to /h/boat.jpg, path g2 is kept as it
        // is, and size 2048 comes from photo().
        FileEntry second = (FileEntry) r.getItems().get(1);
        assertEquals("/h/boat.jpg", second.getName());
        assertEquals("g2", second.getPath());
        assertEquals(2048L, second.getSize());
    }

    @Test
    public void timeline() throws Exception {
        // The body is total count 5, last update time 77, a 0, then the years. Each year is its
        // name plus month arrays of month name, time and count.
        PhotoTimeLine r = (PhotoTimeLine) new PhotoTimeLineParser().parse(pack(0, asList(5, 77L, 0,
                asList(asList("2014", asList(asList("03", 70L, 2), asList("04", 71L, 3)))))));
        assertEquals(5, r.getTotalCount());
        assertEquals(77L, r.getLastUpdateTime());
        YearInfo year = (YearInfo) r.getYearList().get(0);
        assertEquals("2014", year.getYear());
        // Index 1 of the 2014 months is 04, whose count 3 is the third element of its array.
        MonthInfo april = (MonthInfo) year.getMonthList().get(1);
        assertEquals("04", april.getMonth());
        assertEquals(3, april.getCount());
    }

    @Test
    public void streamPage() throws Exception {
        // The body is one list of month entries: key 201403, time 70, count 2 and that month's
        // photo arrays. The result map is keyed by the first element.
        MapResponse r = (MapResponse) new PhotoStreamMonthListParser().parse(pack(0, asList(asList(
                asList("201403", 70L, 2, asList(photo("/a.jpg", "g1"), photo("/b.jpg", "g2")))))));
        PhotoSummary march = (PhotoSummary) r.getData().get("201403");
        assertEquals(70L, march.getLastUpdateTime());
        // getMonths holds that month's photos, two here, in reply order.
        assertEquals(2, march.getMonths().size());
        assertEquals("/b.jpg", ((FileEntry) march.getMonths().get(1)).getName());
    }

    @Test
    public void nonZeroErrnoEndsTheReply() throws Exception {
        // pack(10001) holds no body value at all. The parser still returns a result with errno
        // 10001 and null items rather than failing at the end of input.
        PhotoListResponse albums = (PhotoListResponse) new AlbumListParser().parse(pack(10001));
        assertEquals(10001, albums.getErrorCode());
        assertNull(albums.getItems());
        assertEquals(10001, ((PhotoTimeLine) new PhotoTimeLineParser().parse(pack(10001))).getErrorCode());
    }
}
