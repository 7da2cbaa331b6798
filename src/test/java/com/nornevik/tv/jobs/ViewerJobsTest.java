package com.nornevik.tv.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.nornevik.tv.R;
import com.nornevik.tv.TvDevice;
import com.nornevik.tv.cache.BitmapCache;
import com.nornevik.tv.event.FileInfo;
import com.nornevik.tv.gallery.BitmapPreloader;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.standin.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

/**
 * The photo viewer (ImageSlideActivity) as the launcher runs it: alice signs in with her password and
 * opens an album from the albums grid or a photo from the stream grid with the remote, against the stand-in
 * server on a fresh copy of the sample data (stream, newest first: 2014-03 pond, roses, tulips; 2014-02 park,
 * cake; 2014-01 dinner, hill; 2013-12 boat, beach; album Holiday: hill, boat, beach). Which photo the full
 * image shows is told by its average colour against the photo files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-hdpi", instrumentedPackages = "com.nornevik.tv")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private TvDevice tv;
    private StandInServer server;

    /**
     * A new TV (the test sandbox keeps the app's singletons and the provider's open database from the test
     * before, so they go first; a TV box's heap, where Robolectric's 16 MB leaves the bitmap cache too small
     * for one full image) and a new server on a fresh copy of the data; alice signs in on the password screen.
     */
    @Before
    public void signIn() throws Exception {
        // Robolectric's sandbox keeps the app's singletons and the provider's open database from
        // the previous test, so they are dropped first.
        TvDevice.newProcess();
        // Stops any earlier server and clears its system property, so this test's server runs on
        // this test's data.
        if (TvDevice.server != null) {
            TvDevice.server.stop();
            TvDevice.server = null;
            System.getProperties().remove(StandInServer.class.getName());
        }
        // A new folder for each test; newFolder fails if the folder already exists.
        data = tmp.newFolder("data");
        TvDevice.copySampleData(data);
        tv = TvDevice.start(data, false);
        server = TvDevice.server;
        tv.click("btn_login");
        tv.click("linear_login");
        tv.text("et_account", "alice");
        tv.text("et_pwd", "alice123");
        tv.click("btn_login");
        waitFor("#month \"March\""); // the stream grid has its photos; the left navigation has the focus
    }

    private void keys(String... names) {
        for (String name : names) {
            tv.key(name);
        }
    }

    private boolean shows(String text) {
        return tv.screen().contains(text);
    }

    /** Lets time pass until the screen shows the text (15 s at most). */
    private void waitFor(String text) {
        // 30 steps of 500 ms of device time. On a timeout, the assert prints the whole screen.
        for (int i = 0; i < 30 && !shows(text); i++) {
            tv.pass(500);
        }
        assertTrue(tv.screen(), shows(text));
    }

    /** MENU, then OK on the item (0 slideshow, 1 delete) counted from the top of the list. */
    private void menu(int item) {
        // Only 0 selects the first item; every other value acts as 1, the delete item.
        keys("MENU", "DPAD_UP", "DPAD_UP", item == 0 ? "DPAD_UP" : "DPAD_DOWN", "ENTER");
    }

    private ImageView fullImage() {
        // The pager is a ViewSwitcher; its current view is the page on screen, which holds the
        // full image.
        View page = ((ViewSwitcher) tv.activity().findViewById(R.id.pager)).getCurrentView();
        return (ImageView) page.findViewById(R.id.image);
    }

    private static long[] averageColour(Bitmap b) {
        long[] sum = new long[4];
        // Samples every 7th pixel in row order: i / width is the row and i % width the column. A
        // 100×100 bitmap gives samples 0, 7, …, 9996, which is 1429 samples. Alpha is ignored.
        for (int i = 0; i < b.getWidth() * b.getHeight(); i += 7, sum[3]++) {
            int c = b.getPixel(i % b.getWidth(), i / b.getWidth());
            sum[0] += (c >> 16) & 255;
            sum[1] += (c >> 8) & 255;
            sum[2] += c & 255;
        }
        // An empty bitmap leaves sum[3] at 0, and the division throws ArithmeticException.
        return new long[] {sum[0] / sum[3], sum[1] / sum[3], sum[2] / sum[3]};
    }

    /** The photo file the full image shows, once it has one (its download may still be on the way). */
    private String shownPhoto() throws Exception {
        // Real sleeps, since the download runs on other threads; waitIdle then runs what they
        // posted. That is 5 s at most.
        for (int i = 0; i < 50 && !(fullImage().getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(100);
            tv.waitIdle();
        }
        if (!(fullImage().getDrawable() instanceof BitmapDrawable)) {
            // Empty when no bitmap arrived, so the caller's assertEquals fails and shows "".
            return "";
        }
        long[] shown = averageColour(((BitmapDrawable) fullImage().getDrawable()).getBitmap());
        String best = "";
        long nearest = Long.MAX_VALUE;
        // Every file under photos/alice/<album> is scored by the sum of absolute RGB differences.
        // For example, (120,80,40) against (110,90,40) scores 20.
        for (File album : new File(data, "photos/alice").listFiles()) {
            for (File photo : album.listFiles()) {
                try (FileInputStream in = new FileInputStream(photo)) {
                    long[] c = averageColour(BitmapFactory.decodeStream(in));
                    long d = Math.abs(c[0] - shown[0]) + Math.abs(c[1] - shown[1]) + Math.abs(c[2] - shown[2]);
                    // best is updated before nearest, so the comparison uses the old minimum. On a
                    // tie, the file listed first stays.
                    best = d < nearest ? photo.getName() : best;
                    nearest = Math.min(d, nearest);
                }
            }
        }
        return best;
    }

    /** Two fingers on the middle of the screen move apart; gives the image's scale before and after. */
    private float[] pinchOut() {
        float[] before = new float[9];
        float[] after = new float[9];
        fullImage().getImageMatrix().getValues(before);
        View window = tv.activity().getWindow().getDecorView();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[0].id = 0;
        ids[1].id = 1;
        at[0].y = at[1].y = window.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        int middle = window.getWidth() / 2;
        // The first finger lands 100 px left of the middle; the second joins at step 0.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, middle - 100, at[0].y, 0));
        for (int step = 0; step <= 10; step++) {
            // Each step moves both fingers 20 px outward. The gap grows from 200 px to 600 px by
            // step 10.
            at[0].x = middle - 100 - 20 * step;
            at[1].x = middle + 100 + 20 * step;
            // Pointer index 1 goes into the action bits: step 0 puts it down, step 10 lifts it,
            // and the steps in between are moves.
            int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | second
                    : step == 10 ? MotionEvent.ACTION_POINTER_UP | second : MotionEvent.ACTION_MOVE;
            // Two pointers, no meta or button state, precision 1, with device, edge flags, source
            // and flags all 0.
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The remaining finger lifts where it stopped, 400 ms after the first touch.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, at[0].x, at[0].y, 0));
        tv.waitIdle();
        fullImage().getImageMatrix().getValues(after);
        // Only the X scale is returned, as before and after values.
        return new float[] {before[Matrix.MSCALE_X], after[Matrix.MSCALE_X]};
    }

    @Test
    public void albumPhotoShownAndRemovedFromTheAlbumOnly() throws Exception {
        keys("DPAD_RIGHT", "DPAD_UP", "DPAD_RIGHT", "ENTER", "DPAD_DOWN", "ENTER"); // the albums tab, Holiday
        // Holiday holds 3 photos and opens on the first, hill.
        assertTrue(tv.screen(), shows("#album_name \"Holiday\"") && shows("#pos \"1\"") && shows("#total \" / 3\""));
        assertEquals("20140104-hill.jpg", shownPhoto());
        tv.key("DPAD_RIGHT");
        assertEquals("20131230-boat.jpg", shownPhoto());
        // In an album, delete removes the photo from the album only, which the dialog text states.
        menu(1);
        assertTrue(tv.screen(), shows("#msg1 \"Remove this photo from the album?\"")
                && shows("#msg2 \"It stays in your photo stream.\""));
        tv.key("ENTER"); // Remove
        assertTrue(tv.screen(), shows("#msg1 \"The photo is deleted.\""));
        assertEquals(2, server.albumPhotoCount("alice", "Holiday"));
        // The album drops to 2, while the stream keeps all 9 photos.
        assertEquals(9, server.photoCount("alice"));
        tv.pass(3000);
        // A key brings the hidden controls back, so pos and total can be read.
        tv.key("DPAD_UP");
        assertTrue(tv.screen(), shows("#pos \"1\"") && shows("#total \" / 2\""));
        assertEquals("20140104-hill.jpg", shownPhoto());
        keys("DPAD_RIGHT", "DPAD_RIGHT"); // past the last: the end dialog, whose "Play again" shows the first
        assertTrue(tv.screen(), shows("#msg1 \"End of the slideshow\""));
        tv.key("ENTER");
        assertEquals("20140104-hill.jpg", shownPhoto());
        tv.key("BACK");
        // Back on the albums grid, Holiday still has the selection and now counts 2.
        assertTrue(tv.screen(), shows("#album_count \"2\" [selected]"));
    }

    @Test
    public void streamPhotoFullScreenMovesAcrossMonthsHidesControlsAndZooms() throws Exception {
        keys("DPAD_RIGHT", "DPAD_RIGHT", "ENTER"); // the grid's March header, its first photo
        // The total is the whole stream, not one month: 3 + 2 + 2 + 2 = 9.
        assertTrue(tv.screen(), shows("#pos \"1\"") && shows("#total \" / 9\"") && shows("ScaleGallery #gallery"));
        assertEquals("20140325-pond.jpg", shownPhoto());
        // Three steps right go past March's three photos to position 4, February's first.
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT");
        assertTrue(shows("#pos \"4\""));
        assertEquals("20140216-park.jpg", shownPhoto()); // February's first
        tv.key("DPAD_LEFT");
        assertTrue(shows("#pos \"3\""));
        assertEquals("20140302-tulips.jpg", shownPhoto());
        // the controls hide 5 s (a real-time Timer) after the last key and come back on a key
        Thread.sleep(5500);
        // The Timer fires on its own thread; waitIdle runs the hide it posted.
        tv.waitIdle();
        assertFalse(tv.screen(), shows("#pos") || shows("#gallery"));
        tv.key("DPAD_UP");
        assertTrue(shows("#pos \"3\"") && shows("#gallery"));
        float[] scale = pinchOut();
        // The pinch must enlarge the image by at least 20%.
        assertTrue(scale[0] + " -> " + scale[1], scale[1] > scale[0] * 1.2f);
    }

    @Test
    public void slideshowFromTheMenuStopsOnBackAndFromAMonthHeaderStartsAgainAfterTheLast() throws Exception {
        keys("DPAD_RIGHT", "DPAD_RIGHT", "ENTER");
        menu(0);
        assertTrue(shows("#msg1 \"Slideshow started\""));
        // 6 s of slideshow moves one photo, from pond to roses.
        tv.pass(6000);
        assertEquals("20140310-roses.jpg", shownPhoto());
        tv.key("BACK");
        // After BACK stops the slideshow, 12 s later the same photo is still shown.
        tv.pass(12000);
        assertEquals("20140310-roses.jpg", shownPhoto());
        // A second BACK leaves the viewer for the grid.
        tv.key("BACK");

        keys("DPAD_LEFT", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER"); // December's header
        waitFor("#msg1 \"Slideshow started\"");
        // Starting from a month header, the slideshow begins at that month's first photo, boat.
        assertEquals("20131230-boat.jpg", shownPhoto());
        waitFor("#msg1 \"Starting again from the first photo\"");
        // After the last photo, beach, the slideshow wraps to the stream's first photo, pond.
        assertEquals("20140325-pond.jpg", shownPhoto());
    }

    @Test
    public void streamPhotoDeletedAfterConfirmation() throws Exception {
        keys("DPAD_RIGHT", "DPAD_RIGHT", "ENTER");
        // Four steps from pond reach position 5: March's three photos, then park and cake.
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT");
        assertEquals("20140214-cake.jpg", shownPhoto());
        menu(1);
        assertTrue(tv.screen(), shows("#msg1 \"Delete this photo?\"") && shows("#msg2 \"It is removed from the photo stream.\""));
        keys("DPAD_RIGHT", "ENTER"); // Cancel
        assertFalse(shows("[popup]"));
        // With the network off, the delete fails and the server keeps all 9 photos.
        tv.network(false);
        menu(1);
        tv.key("ENTER");
        assertTrue(tv.screen(), shows("#msg1 \"Could not delete the photo.\""));
        assertEquals(9, server.photoCount("alice"));
        tv.network(true);
        tv.pass(3000);
        menu(1);
        tv.key("ENTER"); // Delete
        assertTrue(tv.screen(), shows("#msg1 \"The photo is deleted.\""));
        assertEquals(8, server.photoCount("alice"));
        tv.pass(3000);
        // Removing cake, February's last photo, leaves park at position 4 on screen.
        assertEquals("20140216-park.jpg", shownPhoto());
        tv.key("DPAD_UP");
        assertTrue(tv.screen(), shows("#pos \"4\"") && shows("#total \" / 8\""));
        tv.key("DPAD_RIGHT"); // the later months moved up by one
        assertEquals("20140115-dinner.jpg", shownPhoto());
        tv.key("BACK");
        String grid = tv.screen();
        String february = grid.substring(grid.indexOf("\"February\""), grid.indexOf("\"January\""));
        // Splitting on "#icon1" gives one more piece than the number of matches, so February has
        // one photo left.
        assertEquals(grid, 1, february.split("#icon1").length - 1);
    }

    /** The viewer's page cache, paused and then resumed, loads a page queued meanwhile from its cached file. */
    @Test
    public void pageCacheLoadsAQueuedPageOnceResumed() throws Exception {
        // The preloader looks for page p1's file under .thumbnail/p1 in that folder.
        File cached = new File(SessionManager.getInstance().getUser().getRefreshToken(), ".thumbnail/p1/3.jpg");
        cached.getParentFile().mkdirs();
        Files.copy(new File(data, "photos/alice/Holiday/20131228-beach.jpg").toPath(), cached.toPath());
        BitmapPreloader pages = BitmapPreloader.getInstance();
        // While paused, enqueue only queues; loading starts on resume.
        pages.pause();
        FileInfo page = new FileInfo();
        page.gcid = "p1";
        pages.enqueue(page);
        pages.resume();
        // Waits up to 5 s, running posted work on each pass.
        for (int i = 0; i < 50 && BitmapCache.getInstance().getBitmap("p13", 0, 0) == null; i++) {
            Thread.sleep(100);
            tv.waitIdle();
        }
        assertNotNull(BitmapCache.getInstance().getBitmap("p13", 0, 0));
    }
}
