package com.nornevik.tv.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornevik.tv.R;
import com.nornevik.tv.TvDevice;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.provider.PhotoRecord;
import com.nornevik.tv.lib.provider.TimelineLoadedRecord;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen's jobs on the TV device, signed in through the password screen: the
 * sample data (alice: 9 photos in 2013-12..2014-03, albums Family/Garden/Holiday) plus dave, an
 * account with neither photos nor albums.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-hdpi", instrumentedPackages = "com.nornevik.tv")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenJobsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File data;
    private TvDevice tv;

    /** On a failure, what the TV showed. */
    @Rule
    public TestWatcher screen = new TestWatcher() {
        @Override
        protected void failed(Throwable e, Description d) {
            // tv is still null when signIn failed before the TV started.
            System.out.println(d.getMethodName() + " failed on this screen:\n" + (tv == null ? "" : tv.screen()));
        }
    };

    /** One data folder for the class: the server runs once per JVM (and a JVM per test class). */
    private static File data() throws Exception {
        // Built on the first call only. Later tests of the class reuse the same copy, which the
        // once-per-JVM server already serves.
        if (data == null) {
            Path to = TvDevice.copySampleData(tmp.newFolder("data")).toPath();
            Path accounts = to.resolve("accounts.json");
            String json = new String(Files.readAllBytes(accounts), StandardCharsets.UTF_8).trim();
            // Drops the closing ']' of the accounts array and appends dave's entry. This relies on
            // the trimmed file ending in ']': "[{…}]" becomes "[{…}, {dave}]".
            Files.write(accounts, (json.substring(0, json.length() - 1) + ", {\"login\": \"dave\", \"password\":"
                    + " \"dave1234\", \"uid\": \"10005\", \"email\": \"dave@example.com\"}]").getBytes(StandardCharsets.UTF_8));
            data = to.toFile();
        }
        return data;
    }

    /**
     * Starts the TV and signs in on the password screen, as a user does. The TV is a new device: the test
     * sandbox keeps the app's singletons (and the provider's open database) from the test before, so they
     * go first; its heap is a TV box's (Robolectric's 16 MB leaves the thumbnail cache room for two).
     */
    private void signIn(String login, String password) throws Exception {
        // This must come before start, or the singletons and open database left by the test before
        // would carry over.
        TvDevice.newProcess();
        tv = TvDevice.start(data(), false);
        tv.click("btn_login");
        tv.click("linear_login");
        tv.text("et_account", login);
        tv.text("et_pwd", password);
        tv.click("btn_login");
        // Reaching MainActivity proves the password sign-in went through.
        assertEquals("MainActivity", tv.activity().getClass().getSimpleName());
    }

    private boolean shown(String id) {
        // find may return null or throw IllegalArgumentException for an absent view. Both count as
        // not shown.
        try {
            return tv.find(id) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private String text(String id) {
        return ((TextView) tv.find(id)).getText().toString();
    }

    /** The texts of the shown views of that id inside the view of the other id. */
    private List<String> texts(String in, int id) {
        List<String> texts = new ArrayList<String>();
        ViewGroup group = (ViewGroup) tv.find(in);
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView t = group.getChildAt(i).findViewById(id);
            // isShown skips children that exist but are hidden.
            if (t != null && t.isShown()) {
                texts.add(t.getText().toString());
            }
        }
        return texts;
    }

    /** The cells at those positions show thumbnails of the stand-in's grid size (640), not the placeholder. */
    private static void assertThumbnails(ViewGroup grid, int id, int... positions) {
        for (int i : positions) {
            ImageView image = grid.getChildAt(i).findViewById(id);
            assertTrue(image.getDrawable() instanceof BitmapDrawable);
            // A width of 640 tells a real thumbnail from the placeholder bitmap.
            assertEquals(640, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        }
    }

    private static int photosOfMonth(String month) {
        // try-with-resources closes the cursor after counting.
        try (Cursor c = PhotoRecord.queryByTime(month)) {
            return c.getCount();
        }
    }

    @Test
    public void navigationSwitchesByFocusAndTabsByClick() throws Exception {
        signIn("alice", "alice123");
        // Focus alone switches the panels, so DPAD_DOWN shows the account (user_name) without a
        // click.
        assertTrue(tv.find("nav_albums_btn").isFocused());
        tv.key("DPAD_DOWN");
        assertTrue(tv.find("nav_setting_btn").isFocused());
        assertEquals("alice@example.com", text("user_name"));
        assertFalse(shown("flow_btn"));
        tv.key("DPAD_UP");
        assertTrue(shown("flow_btn") && !shown("user_name"));
        tv.click("albums_btn");
        assertTrue(shown("fl_albs") && !shown("fl_pics") && shown("albums_view_switcher_btn"));
        tv.click("flow_btn");
        assertTrue(shown("fl_pics") && !shown("fl_albs") && shown("pic_flow_view_switcher_btn"));
    }

    @Test
    public void photoStreamShowsMonthsWithThumbnailsAndFetchesAMonthWhenReached() throws Exception {
        signIn("alice", "alice123");
        // Months are listed newest first.
        assertEquals(Arrays.asList("March", "February", "January"), texts("gridview", R.id.month));
        assertEquals("March 2014", text("current_month1") + " " + text("current_year"));
        assertThumbnails((ViewGroup) tv.find("gridview"), R.id.icon1, 1, 2, 3);
        // December as a month beyond the first page (500 photos) is: not on the TV yet
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Both the rows and the loaded record for 201312 go, so December must be fetched from the
        // server when the grid reaches it.
        resolver.delete(PhotoRecord.photoUri, "time=?", new String[] {"201312"});
        resolver.delete(TimelineLoadedRecord.timelineLoadedUri, "time=?", new String[] {"201312"});
        // One step right, then four down, scrolls the stream until February is current and
        // December comes into view.
        tv.key("DPAD_RIGHT");
        for (int i = 0; i < 4; i++) {
            tv.key("DPAD_DOWN");
        }
        assertEquals("February", text("current_month1"));
        assertEquals(Arrays.asList("February", "January", "December"), texts("gridview", R.id.month));
        // December's 2 photos are back in the provider, fetched on reaching it.
        assertEquals(2, photosOfMonth("201312"));
        assertThumbnails((ViewGroup) tv.find("gridview"), R.id.icon1, 9, 10);
    }

    @Test
    public void calendarListsYearsAndCountsAndJumpsToTheChosenMonth() throws Exception {
        signIn("alice", "alice123");
        tv.click("pic_flow_view_switcher_btn");
        assertEquals(Arrays.asList("2014", "2013"), texts("calendar_years_listview", R.id.left_year));
        // Three steps right from the first focus land on March of 2014.
        for (int i = 0; i < 3; i++) {
            tv.key("DPAD_RIGHT");
        }
        assertTrue(tv.find("calendar_March_rl").isFocused());
        assertEquals("This month has 3 photos.", text("pic_flow_calendar_focus_month_photo_count"));
        tv.key("BACK");
        tv.key("DPAD_DOWN");
        tv.click("calendar_December_rl");
        assertEquals("MainActivity", tv.activity().getClass().getSimpleName());
        AbsListView grid = (AbsListView) tv.find("gridview");
        assertTrue(grid.hasFocus());
        assertEquals("December 2013", ((TextView) grid.getSelectedView().findViewById(R.id.month)).getText() + " "
                + ((TextView) grid.getSelectedView().findViewById(R.id.year)).getText());
    }

    @Test
    public void albumsShowGridAndCoverFlowWithNamesCountsAndCovers() throws Exception {
        signIn("alice", "alice123");
        tv.click("albums_btn");
        assertEquals(Arrays.asList("Holiday", "Garden", "Family"), texts("albums_grid_view", R.id.album_name));
        assertEquals(Arrays.asList("3", "3", "3"), texts("albums_grid_view", R.id.album_count));
        assertThumbnails((ViewGroup) tv.find("albums_grid_view"), R.id.album_image, 0, 1, 2);
        tv.click("albums_view_switcher_btn");
        assertFalse(shown("albums_grid_view"));
        assertEquals("Holiday", texts("albums_coverflow", R.id.album_name).get(0));
        assertEquals("1/3", text("albums_coverflow_current_count") + "/" + text("albums_coverflow_all_count"));
        tv.click("albums_view_switcher_btn");
        assertTrue(shown("albums_grid_view") && !shown("albums_coverflow"));
    }

    @Test
    public void anAccountWithoutPhotosShowsTheEmptyViews() throws Exception {
        signIn("dave", "dave1234");
        assertTrue(shown("empty_ok_btn") && !shown("gridview"));
        // an empty stream hides the albums tab; the albums fragment behind it is empty too
        assertFalse(shown("albums_btn"));
        View albums = tv.activity().findViewById(R.id.fl_albs);
        assertEquals(View.VISIBLE, albums.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, albums.findViewById(R.id.albums_grid_view).getVisibility());
    }

    @Test
    public void backAsksBeforeExitingAndTheStartReportsTheOpening() throws Exception {
        // The server may not exist yet in this JVM and is shared by the class, so counting first
        // locates this start's entry.
        int before = TvDevice.server == null ? 0 : TvDevice.server.stats().size();
        // a TV whose telephony id is blank is reported by its Wi-Fi MAC address
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId(" ");
        signIn("alice", "alice123");
        List<String> stats = TvDevice.server.stats();
        // Signing in adds exactly one stats entry, the opening report.
        assertEquals(before + 1, stats.size());
        assertTrue(stats.get(before), stats.get(before).startsWith("{\"open\":{\"ID\":\""
                + CommonUtil.getMacAddress(RuntimeEnvironment.getApplication()) + "\""));
        tv.key("BACK");
        assertEquals("Exit Nornevik TV?", text("msg1"));
        tv.click("ok"); // labelled "Stay"
        assertFalse(shown("msg1"));
        assertEquals("MainActivity", tv.activity().getClass().getSimpleName());
        tv.key("BACK");
        tv.click("cancel"); // labelled "Exit"
        // No activity left means the app exited.
        assertEquals(null, tv.activity());
        // opened again, still signed in: the stream, not the first-use view
        tv = TvDevice.start(data(), false);
        assertEquals(Arrays.asList("March", "February", "January"), texts("gridview", R.id.month));
    }
}
