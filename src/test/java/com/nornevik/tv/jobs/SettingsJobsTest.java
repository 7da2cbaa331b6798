/*
 * Drives the settings screen, the PIN lock, session refresh and the system account's broadcasts
 * end to end through TvDevice, each test starting a device on its own copy of the sample data.
 * copyData resets the process and copies the data, then clears TvDevice.server so that
 * TvDevice.start launches a server on that copy. stopServer stops whatever server a test left
 * behind and drops the reference kept in the system properties. The helpers navigate (signIn,
 * settings, pin, away), read state (sid, files) and check the top activity and the texts in its
 * screen dump (assertShows).
 */
package com.nornevik.tv.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;

import com.nornevik.tv.TvDevice;
import com.nornevik.tv.account.ThumbnailCache;
import com.nornevik.tv.activity.LockScreenActivity;
import com.nornevik.tv.activity.MainActivity;
import com.nornevik.tv.activity.Welcome;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.login.auth.TokenInfo;
import com.nornevik.tv.lib.provider.PhotoRecord;
import com.nornevik.tv.standin.StandInServer;
import com.nornevik.tv.standin.TvBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Settings, the PIN lock, auto sign-in and the account broadcasts, run as a user runs them
 * on the TV (TvDevice) against the stand-in server on a copy of the sample data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-hdpi", instrumentedPackages = "com.nornevik.tv")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {

    /**
     * Each test gets its own root folder, so data copied under it does not reach the next test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The per-test data copy; signIn starts the server on it, and the cache test sums the photo
     * files under it for the expected sizes.
     */
    private File data;

    @Before
    public void copyData() throws Exception {
        TvDevice.newProcess();
        data = TvDevice.copySampleData(new File(tmp.getRoot(), "data"));
        TvDevice.server = null; // TvDevice.start then starts one on this copy
    }

    @After
    public void stopServer() {
        // Null when a test failed before TvDevice.start ran, so the stop is guarded.
        if (TvDevice.server != null) {
            TvDevice.server.stop(); // the port is free for the tests with a server of their own
        }
        // Also drops the server that a test published under this key, as
        // autoSignInRefreshesTheSessionAndARefusalSignsOut does after replacing it.
        System.getProperties().remove(StandInServer.class.getName());
    }

    // Welcome → QR screen → "other way" → password sign-in → main screen
    private TvDevice signIn() throws Exception {
        // false starts without the TV box's system account, so btn_login on Welcome opens the QR
        // screen rather than quick sign-in.
        TvDevice tv = TvDevice.start(data, false);
        tv.click("btn_login");
        tv.click("linear_login");
        tv.text("et_account", "alice");
        tv.text("et_pwd", "alice123");
        // The same id, btn_login, now submits the password form, where before it left Welcome.
        tv.click("btn_login");
        // Fails with the screen dump if sign-in did not reach the main screen, so each test goes
        // on signed in.
        assertShows(tv, MainActivity.class);
        return tv;
    }

    private static void settings(TvDevice tv) {
        tv.find("nav_setting_btn").requestFocus(); // the left navigation switches on focus
        // Lets the switch that the focus starts finish before the caller clicks or reads the
        // screen.
        tv.waitIdle();
    }

    private static void pin(TvDevice tv, String digits) {
        // One keypad click per character: "1234" clicks pin1, pin2, pin3 and pin4, so every
        // character needs a matching button.
        for (char c : digits.toCharArray()) {
            tv.click("pin" + c);
        }
    }

    private static void assertShows(TvDevice tv, Class<? extends Activity> screen, String... texts) {
        // The dump is the failure message of each check, so a failed check prints what was on
        // screen; with no texts only the class is checked.
        String shown = tv.screen();
        assertEquals(shown, screen, tv.activity().getClass());
        for (String text : texts) {
            assertTrue(shown, shown.contains(text));
        }
    }

    private static String sid() {
        // Taken before a step that may change or end the session, to compare with the server or
        // with a later call.
        return SessionManager.getInstance().getUser().getSessionId();
    }

    private static Stream<File> files(File dir) throws Exception {
        // The walk stream is closed when the try ends, so its paths are collected into a list and
        // a new stream is built from that list.
        try (Stream<Path> all = Files.walk(dir.toPath())) {
            return all.filter(Files::isRegularFile).map(Path::toFile).collect(Collectors.toList()).stream();
        } catch (NoSuchFileException e) {
            // A missing folder yields an empty stream, so counts read 0 before the cache folder
            // exists and after it is deleted.
            return Stream.empty();
        }
    }

    /** The user leaves the app (another app on top) for that long and comes back. */
    private static void away(TvDevice tv, long ms) {
        // Pauses and resumes the top activity through Instrumentation, with tv.pass moving time
        // between the two, so the lock sees a gap of ms; the lock test uses 30000 to stay unlocked
        // and 61000 to be asked for the PIN.
        Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        Activity top = tv.activity();
        instrumentation.callActivityOnPause(top);
        tv.pass(ms);
        instrumentation.callActivityOnResume(top);
        tv.waitIdle();
    }

    @Test
    public void settingsShowTheAccountClearTheCacheAndSignOut() throws Exception {
        TvDevice tv = signIn();
        // The thumbnail cache is a .thumbnail folder under the path getRefreshToken returns;
        // sign-out must delete it.
        File thumbnails = new File(SessionManager.getInstance().getUser().getRefreshToken(), ".thumbnail");
        File[] photos = files(new File(data, "photos/alice")).toArray(File[]::new);
        // used is the byte total of the account's photo files, the figure the Used: text must
        // show.
        long used = Stream.of(photos).mapToLong(File::length).sum();
        // Polls at most 100 times, 100 ms apart (about 10 s); if fewer thumbnails land, the loop
        // ends without failing and the cache text is checked against what landed.
        for (int i = 0; i < 100 && files(thumbnails).count() < photos.length; i++) { // the stream's thumbnails land
            Thread.sleep(100);
            tv.waitIdle();
        }
        settings(tv);
        // Each expected text comes from the same source as the app: the package's version name,
        // the formatted photo total, and the thumbnail files' size as ThumbnailCache formats it.
        assertShows(tv, MainActivity.class, "#user_name \"alice@example.com\"", "#tv_version_code \""
                + tv.app.getPackageManager().getPackageInfo(tv.app.getPackageName(), 0).versionName + "\"",
                "#space \"Used: " + CommonUtil.formatFileSize(used) + " / 5.0 GB\"", // alice's total in the data
                "#cache \" is " + ThumbnailCache.formatSize(files(thumbnails).mapToLong(File::length).sum()) + "\"");

        tv.click("rela_clear_cache");
        assertShows(tv, MainActivity.class, "#cache \" is 0 B\"", "The cache is cleared.");
        // Clearing must both reset the label to 0 B and delete every file under the thumbnail
        // folder.
        assertEquals(0, files(thumbnails).count());

        String sid = sid();
        tv.click("lin_logout");
        // Cancel must close the dialog and leave the server session live.
        tv.click("cancel");
        assertFalse(tv.screen().contains("#logout"));
        assertTrue(TvDevice.server.sessionLive(sid));
        tv.click("lin_logout");
        tv.click("logout");
        assertShows(tv, Welcome.class, "You are signed out.");
        // Confirming ends the server session, the local user, the photo records (queryByTime(null)
        // counts zero rows) and the thumbnail folder itself.
        assertFalse(TvDevice.server.sessionLive(sid));
        assertFalse(SessionManager.getInstance().isUserReady());
        assertEquals(0, PhotoRecord.queryByTime(null).getCount());
        assertFalse(thumbnails.exists());
    }

    @Test
    public void pinIsSetChangedAndTurnedOffOnlyWithItsChecks() throws Exception {
        TvDevice tv = signIn();
        settings(tv);
        tv.click("lin_open_lock");
        pin(tv, "1234");
        pin(tv, "5678");
        // A mismatching second entry keeps the lock screen and goes back to the choose prompt, so
        // the next two entries set 1234.
        assertShows(tv, LockScreenActivity.class, "The PINs do not match", "\"Choose a 4-digit PIN\"");
        pin(tv, "1234");
        pin(tv, "1234");
        assertShows(tv, MainActivity.class, "PIN lock is on.", "#modify_lock", "#close_lock");

        tv.click("modify_lock");
        // Changing needs the current PIN first; 4321 is refused before it is set, then 1234 is
        // accepted and 4321 is entered twice.
        pin(tv, "4321");
        assertShows(tv, LockScreenActivity.class, "Wrong PIN", "\"Enter your current PIN\"");
        pin(tv, "1234");
        pin(tv, "4321");
        pin(tv, "4321");
        assertShows(tv, MainActivity.class, "The PIN is changed.");

        tv.click("close_lock");
        // Turning off needs the current PIN, now 4321; the old 1234 is refused.
        pin(tv, "1234");
        assertShows(tv, LockScreenActivity.class, "Wrong PIN");
        pin(tv, "4321");
        assertShows(tv, MainActivity.class, "PIN lock is off.", "#lin_open_lock");
        // With the lock off, screen-off leaves the main screen showing.
        tv.screenOff();
        assertShows(tv, MainActivity.class);
    }

    @Test
    public void lockedAppAsksForThePinAtStartAfterAMinuteAwayAndOnScreenOff() throws Exception {
        TvDevice tv = signIn();
        settings(tv);
        tv.click("lin_open_lock");
        pin(tv, "2580");
        pin(tv, "2580");

        // With a PIN set, screen-off shows the lock screen at once.
        tv.screenOff();
        assertShows(tv, LockScreenActivity.class, "\"Enter your PIN\"");
        pin(tv, "1111");
        assertShows(tv, LockScreenActivity.class, "Wrong PIN");
        pin(tv, "2580");
        assertShows(tv, MainActivity.class);

        // 30 s away keeps the app unlocked; 61 s is past the minute and locks it.
        away(tv, 30000);
        assertShows(tv, MainActivity.class);
        away(tv, 61000);
        assertShows(tv, LockScreenActivity.class);
        pin(tv, "2580");
        assertShows(tv, MainActivity.class);

        // A fresh launch of a locked app opens the lock screen with its forgot-PIN button.
        tv.activity().finish(); // the app is closed, then opened again from the home screen
        tv.waitIdle();
        tv.launch();
        assertShows(tv, LockScreenActivity.class, "#btn_lock_forget_password");
        pin(tv, "2580");
        assertShows(tv, MainActivity.class);

        String sid = sid();
        tv.screenOff();
        // Forgot-PIN leads to the sign-out dialog; confirming ends the server session as a normal
        // sign-out does.
        tv.click("btn_lock_forget_password");
        tv.click("logout");
        assertShows(tv, Welcome.class, "You are signed out.");
        assertFalse(TvDevice.server.sessionLive(sid));
    }

    @Test
    public void pinStoredUnderTheOldKeyStillUnlocksAfterTheSessionIsSavedAgain() throws Exception {
        TvDevice tv = signIn();
        tv.activity().finish();
        tv.waitIdle();
        // Writes the PIN under the older key names directly; commit makes it reach storage before
        // the next process reads it.
        tv.app.getSharedPreferences("com.nornevik.userinfo", 0).edit().putBoolean("pin_open", true)
                .putString("pin_password", "1357").commit();
        TvDevice.newProcess();
        SessionManager sessions = SessionManager.getInstance(); // loads the PIN
        // Saving the current session again is the step that must not lose the PIN stored under
        // those keys.
        sessions.setSession(sessions.getSession());
        TvDevice.newProcess();
        // onCreate is called by hand after the reset; the launch must then ask for that same PIN
        // and accept it.
        tv.app.onCreate(); // the app's next process
        tv.launch();
        assertShows(tv, LockScreenActivity.class);
        pin(tv, "1357");
        assertShows(tv, MainActivity.class);
    }

    @Test
    public void autoSignInRefreshesTheSessionAndARefusalSignsOut() throws Exception {
        TvDevice tv = signIn();
        // Kept to prove that the next start fetched a new access token.
        String access = TokenInfo.getInstance().getAccessToken();
        ShadowSystemClock.advanceBy(Duration.ofHours(3)); // the access token (2 h) has expired
        tv.activity().finish();
        tv.waitIdle();
        // With an expired access token, the start must reach the main screen by refreshing rather
        // than stop at Welcome.
        tv = TvDevice.start(data, false);
        assertShows(tv, MainActivity.class);
        assertNotEquals(access, TokenInfo.getInstance().getAccessToken()); // refresh grant
        String sid = sid();
        assertTrue(TvDevice.server.sessionLive(sid));

        tv.send(new Intent("nornevik.tv.action.AUTOLOGIN")); // within 24 h of the last sign-in
        // Within 24 h the broadcast keeps the same session.
        assertEquals(sid, sid());
        // a password session ignores the system account's broadcasts
        tv.send(new Intent("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT"));
        tv.send(new Intent("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST"));
        assertShows(tv, MainActivity.class);
        // 25 h on, the same broadcast signs in anew: a different session id that the server knows.
        ShadowSystemClock.advanceBy(Duration.ofHours(25));
        tv.send(new Intent("nornevik.tv.action.AUTOLOGIN"));
        assertNotEquals(sid, sid());
        assertTrue(TvDevice.server.sessionLive(sid()));

        // a new server knows no refresh token: the refresh is refused (40008) → the sign-out broadcast
        TvDevice.server.stop();
        // The new server is published both as TvDevice.server and under the property key, where
        // stopServer removes it.
        TvDevice.server = StandInServer.start(data);
        System.getProperties().put(StandInServer.class.getName(), TvDevice.server);
        // Another 25 h, so the broadcast tries the refresh that this server refuses.
        ShadowSystemClock.advanceBy(Duration.ofHours(25));
        tv.send(new Intent("nornevik.tv.action.AUTOLOGIN"));
        assertShows(tv, Welcome.class, "Your session has expired.");
        assertFalse(SessionManager.getInstance().isUserReady());
    }

    @Test
    public void systemAccountDeletedOrSwitchedSignsOut() throws Exception {
        // true starts with the system account, so btn_login signs in with it at once.
        TvDevice tv = TvDevice.start(data, true);
        tv.click("btn_login"); // quick sign-in with the TV's account
        assertShows(tv, MainActivity.class);
        // A login broadcast for the same account changes nothing; after the account is switched,
        // the same broadcast signs out.
        tv.send(new Intent("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST")); // the same account
        assertShows(tv, MainActivity.class);
        TvBox.SERVICE.setAccount("other-app-token", "someone@example.com");
        tv.send(new Intent("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST"));
        assertShows(tv, Welcome.class, "Your session has expired.");

        // Reinstalls the system account for the current server so quick sign-in works again before
        // the delete broadcast is sent.
        TvBox.install(TvDevice.server);
        tv.click("btn_login");
        assertShows(tv, MainActivity.class);
        tv.send(new Intent("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT"));
        assertShows(tv, Welcome.class);
        assertFalse(SessionManager.getInstance().isUserReady());
    }
}
