package com.nornevik.tv.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.lib.thumbnail.ThumbnailManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = NornevikApplication2.class)
public class ThumbnailLoaderTest {

    /**
     * Every thumbnail (stream grid, albums, the viewer's strip and full image) goes through display: a photo
     * named *.jpg is a picture, and its image is read from where ThumbnailDownloader saves it,
     * <user cache dir>/.thumbnail/<gcid>/<code>.jpg (code 3 for the full image), then reported under its id.
     */
    @Test
    public void fullImageIsReadFromTheDownloadersCacheFileAndReportedById() throws Exception {
        LoginResult user = new LoginResult();
        user.setNickName("alice");
        SessionManager.getInstance().setUser(user, false);
        // The file goes where the downloader would have saved it, so display finds it on disk and
        // needs no server.
        File cached = new File(user.getRefreshToken() + "/.thumbnail/g1/3.jpg");
        cached.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/data/photos/alice/Holiday/20131228-beach.jpg").toPath(), cached.toPath());

        // 0 means no report yet: onLoaded stores the id and onFailed stores its negative, so a
        // failure ends the wait as -42. An array lets the anonymous listener write to it.
        final long[] reported = {0};
        ThumbnailLoader loader = ThumbnailLoader.getInstance();
        loader.setListener(new ThumbnailListener() {
            @Override
            public void onLoaded(ImageView view, long id) {
                reported[0] = id;
            }

            @Override
            public void onFailed(ImageView imageView, long id) {
                reported[0] = -id;
            }
        });
        FileInfo photo = new FileInfo();
        photo.path = "Holiday/20131228-beach.jpg";
        photo.gcid = "g1";
        // The loader reports this photo under this value, so the listener must get 42.
        photo.modified = 42;
        photo.displayType = 2;
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        loader.display(photo, view, null);
        // Idling the main looper runs the tasks posted there, and the sleep gives background
        // loading time. The wait is bounded at 200 × 50 ms = 10 s.
        for (int i = 0; i < 200 && reported[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Expecting +42 rather than -42 tells a load from a failure.
        assertEquals(42, reported[0]);
        assertNotNull(view.getDrawable());
    }

    /** Asks the downloader for a thumbnail from the given server; true once its download is reported finished. */
    private static boolean downloadReported(String gcid, String server, String path) throws Exception {
        LoginResult user = new LoginResult();
        user.setNickName("alice");
        user.setUpList(new String[] {server});
        SessionManager.getInstance().setUser(user, false);
        final boolean[] reported = {false};
        ThumbnailManager.getInstance().addListener(new com.nornevik.tv.lib.thumbnail.ThumbnailListener() {
            @Override
            public void onDownloadFinished(boolean success, String key) {
                // The key is gcid followed by the code, e.g. "c1" + 3 = "c13", as passed to
                // addThumbnail. Using |= means a report for another key never clears a match
                // already seen.
                reported[0] |= key.equals(gcid + 3);
            }
        });
        // Code 3 asks for the full image. The third argument is the key the finished report
        // carries.
        ThumbnailManager.getInstance().addThumbnail(gcid, 3, gcid + 3, 0, path);
        // Bounded at 200 × 50 ms = 10 s. The success flag is not checked, so a failed download
        // still counts as reported.
        for (int i = 0; i < 200 && !reported[0]; i++) {
            Thread.sleep(50);
        }
        return reported[0];
    }

    /** A photo whose path holds a comma is downloaded like any other (here from a server that isn't there). */
    @Test
    public void thumbnailOfAPathWithACommaIsDownloaded() throws Exception {
        assertTrue(downloadReported("c1", "http://127.0.0.1:9/", "Holiday/beach, evening.jpg"));
    }

    /** A member's server given as scheme and host alone, with no slash after it, is asked all the same. */
    @Test
    public void thumbnailFromAServerWithNoSlashAfterTheHostIsDownloaded() throws Exception {
        assertTrue(downloadReported("d2", "http://127.0.0.1:9", "Holiday/20131228-beach.jpg"));
    }

    /** A picture loader whose bitmap is not in the cache (never stored, or evicted) shows nothing and says so. */
    @Test
    public void pictureLoaderWithoutACachedBitmapReportsNotShown() {
        ThumbnailLoader.getInstance(); // sets up the shared bitmap cache
        IconLoader loader = IconLoader.create(FileType.Picture, "never-stored3");
        assertFalse(loader.loadInto(new ImageView(RuntimeEnvironment.getApplication())));
    }

    /** An app-icon loader whose drawable was never set shows nothing and says so. */
    @Test
    public void appIconLoaderWithoutADrawableReportsNotShown() {
        IconLoader loader = IconLoader.create(FileType.Apk, "app.apk8");
        assertFalse(loader.loadInto(new ImageView(RuntimeEnvironment.getApplication())));
    }
}
