/*
 * Drives the account layer end to end: each test gets a fresh copy of the sample data behind a
 * StandInServer and calls the singleton NornevikController. Results are checked in the callback
 * events, the local provider records and the server state. The shared listener turns each callback
 * that carries a code or an exception into a string in a blocking queue, and expect takes these
 * strings in arrival order with a timeout, so a test must await events in the order the controller
 * delivers them. signIn comes first in most tests because the later jobs need the member id and
 * session id it leaves in the session manager.
 */
package com.nornevik.tv.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.nornevik.tv.TvDevice;
import com.nornevik.tv.account.CommonUtils;
import com.nornevik.tv.callback.ActionCallback;
import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.http2.ServerUrls;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.lib.login.PhotoTimeLine;
import com.nornevik.tv.lib.login.auth.TokenInfo;
import com.nornevik.tv.lib.notice.NoticeClientImpl;
import com.nornevik.tv.lib.provider.AlbumRecord;
import com.nornevik.tv.lib.provider.PhotoRecord;
import com.nornevik.tv.lib.provider.TimelineEntry;
import com.nornevik.tv.lib.transport.ResultException;
import com.nornevik.tv.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The account layer's jobs through NornevikController, called as the screens call it, against the stand-in
 * server on a copy of the sample data. Each callback the screens listen on puts "name:code" (plus its extra)
 * into a queue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NornevikApplication2.class)
public class AccountJobsTest {

    /**
     * A new folder for each test, removed afterwards, so deletions never touch the sample data
     * itself.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    /**
     * Filled from the controller's callbacks and drained by the test thread; the blocking queue
     * lets expect wait for events that arrive asynchronously.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    /**
     * Obtained through getInstance, so the same controller serves every test and a listener stays
     * registered unless stopServer removes it.
     */
    private final NornevikController controller = NornevikController.getInstance();

    /**
     * Each override passes a fixed name and, for callbacks with a result flag, ":" plus that flag,
     * giving events such as "albums:100:true".
     */
    private final NornevikCallback listener = new NornevikCallback() {
        @Override
        public void onLoginOauth(ResultException e, int code) {
            add("oauth", e, code, "");
        }

        @Override
        public void onLoginByToken(ResultException e, int code) {
            add("token", e, code, "");
        }

        @Override
        public void onFlagsResult(ResultException e, int code, boolean ok, boolean exif) {
            add("albums", e, code, ":" + ok);
        }

        @Override
        public void onStatusChanged(ResultException e, int code, boolean changed) {
            add("albumPhotos", e, code, ":" + changed);
        }

        @Override
        public void onItemLoaded(ResultException e, int code, PhotoTimeLine timeLine) {
            add("timeline", e, code, ":" + (timeLine != null));
        }

        @Override
        public void onBooleanResult(ResultException e, int code, boolean ok) {
            add("stream", e, code, ":" + ok);
        }

        @Override
        public void onDeleteStreamPhotos(ResultException e, int code, boolean changed) {
            add("delStream", e, code, ":" + changed);
        }

        @Override
        public void onDeleteAlbumPhotos(ResultException e, int code) {
            add("delAlbum", e, code, "");
        }
    };

    private void add(String name, ResultException e, int code, String extra) {
        // Callbacks with code 0 and no exception are dropped and never reach expect. An exception
        // hides the code: a refused oauth gives "oauth:error" whatever its code, while success
        // with code 100 gives "oauth:100".
        if (code != 0 || e != null) {
            events.add(name + (e != null ? ":error" : ":" + code) + extra);
        }
    }

    private void expect(String event) throws InterruptedException {
        // poll returns null after 20 seconds without an event, so a missing callback fails as a
        // mismatch against null instead of hanging the test.
        assertEquals(event, events.poll(20, TimeUnit.SECONDS));
    }

    @Before
    public void startServer() throws Exception {
        Path data = tmp.newFolder("data").toPath();
        // The data is copied before the server starts because the server is started on that
        // folder.
        TvDevice.copySampleData(data.toFile());
        server = StandInServer.start(data.toFile());
        controller.addListener(listener);
    }

    @After
    public void stopServer() {
        // The listener is removed before the server stops, so this instance no longer receives
        // callbacks from the shared controller.
        controller.removeListener(listener);
        server.stop();
    }

    // LoginActivity: loginToGetToken, then on onLoginOauth(100) loginWithToken with the stored access token
    private LoginResult signIn(String name, String password) throws Exception {
        controller.loginToGetToken(name, password, "", null);
        expect("oauth:100");
        // The access token is read from the TokenInfo singleton only after oauth:100 confirms the
        // first step finished.
        controller.loginWithToken(name, TokenInfo.getInstance().getAccessToken());
        expect("token:100");
        return SessionManager.getInstance().getUser();
    }

    private static int count(Cursor c) {
        // Closes the cursor after counting, so callers can pass a fresh query inline.
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void passwordSignInStoresTheSession() throws Exception {
        LoginResult user = signIn("alice", "alice123");
        assertEquals("10001", user.getMemberId());
        assertEquals("0", user.getAvatarUrl());
        assertTrue(server.sessionLive(user.getSessionId()));
        assertTrue(SessionManager.getInstance().isUserReady());

        // A wrong password reports through the exception path, so the event is "oauth:error" and
        // no token step follows.
        controller.loginToGetToken("alice", "wrong-password", "", null);
        expect("oauth:error");
    }

    @Test
    public void albumsFillTheProviderAndAnAlbumPhotoIsDeleted() throws Exception {
        LoginResult user = signIn("alice", "alice123");
        controller.loadAlbumList(user.getMemberId(), user.getSessionId());
        expect("albums:100:true");
        // Queried only after the callback, when the albums are expected to be in the provider.
        Cursor albums = AlbumRecord.queryAll();
        assertTrue(albums.moveToFirst());
        AlbumRecord album = new AlbumRecord().fromCursor(albums);
        albums.close();
        // The stored photo count must match what the server holds for that album.
        assertEquals(server.albumPhotoCount("alice", album.name), album.count);

        // ImageSlideActivity.refreshAlbum, then its delete of the shown photo (GalleryImageInfo.path)
        controller.loadPhotoList(user.getMemberId(), user.getSessionId(), album.albumId, 0);
        expect("albumPhotos:100:true");
        Cursor photos = PhotoRecord.queryByAlbum(album.albumId);
        assertEquals(album.count, photos.getCount());
        photos.moveToFirst();
        PhotoRecord photo = new PhotoRecord().fromCursor(photos);
        photos.close();
        assertNotNull(photo.gcid);

        // Deletion is keyed by the photo's path; the asserts check that the server and the local
        // provider each lose exactly one photo.
        ArrayList<String> keys = new ArrayList<String>();
        keys.add(photo.path);
        controller.deleteAlbumPhotos(user.getMemberId(), user.getSessionId(), album.albumId, keys);
        expect("delAlbum:100");
        assertEquals(album.count - 1, server.albumPhotoCount("alice", album.name));
        assertEquals(album.count - 1, count(PhotoRecord.queryByAlbum(album.albumId)));
    }

    @Test
    public void streamMonthFillsTheProviderAndAStreamPhotoIsDeleted() throws Exception {
        LoginResult user = signIn("alice", "alice123");
        // A last update time of 0 asks for the full timeline, as on a first load.
        controller.loadTimeLine(user.getMemberId(), user.getSessionId(), 0);
        expect("timeline:100:true");
        ArrayList<TimelineEntry> months = TimelineEntry.queryAll();
        assertFalse(months.isEmpty());

        // PicFlowFragment: the month asked for, and neighbours not loaded yet, in one request
        String month = months.get(0).time;
        controller.loadPhotoStream(user.getMemberId(), user.getSessionId(), month);
        expect("stream:100:true");
        // Only the first month was requested; its rows must match the month's count, and a null
        // time query must match every photo alice has on the server.
        int inMonth = count(PhotoRecord.queryByTime(month));
        assertEquals(months.get(0).count, inMonth);
        assertEquals(server.photoCount("alice"), count(PhotoRecord.queryByTime(null)));

        Cursor c = PhotoRecord.queryByTime(month);
        c.moveToFirst();
        PhotoRecord photo = new PhotoRecord().fromCursor(c);
        c.close();
        // Counted before the delete so the asserted drop is exactly one.
        int onServer = server.photoCount("alice");
        ArrayList<String> keys = new ArrayList<String>();
        keys.add(photo.path);
        controller.deleteStreamPhotos(user.getMemberId(), user.getSessionId(), keys);
        expect("delStream:100:true");
        assertEquals(onServer - 1, server.photoCount("alice"));
        assertEquals(inMonth - 1, count(PhotoRecord.queryByTime(month)));
    }

    @Test
    public void signOutEndsTheSessionOnTheServer() throws Exception {
        LoginResult user = signIn("alice", "alice123");
        String sid = user.getSessionId();
        // onFinish can be called off the test thread, so a blocking queue carries it back with a
        // 20 second timeout.
        final BlockingQueue<String> done = new LinkedBlockingQueue<String>();
        // SettingFragment's sign-out
        CommonUtils.startTask(new ActionCallback() {
            @Override
            public void onFinish() {
                done.add("finish");
            }
        });
        assertEquals("finish", done.poll(20, TimeUnit.SECONDS));
        // The local session is expected to be cleared by the time onFinish runs.
        assertFalse(SessionManager.getInstance().isUserReady());
        // The server may end the session after the callback; this polls every 100 ms for at most
        // 100 rounds, about 10 seconds, and stops early once the session is gone.
        for (int i = 0; i < 100 && server.sessionLive(sid); i++) {
            Thread.sleep(100);
        }
        assertFalse(server.sessionLive(sid));
    }

    @Test
    public void noticeClientReceivesTheSessionForItsTvKey() throws Exception {
        String deviceId = "test-device";
        // The TV key is the decimal string of the hash of the device id and is sent with the
        // phone's form.
        String tvKey = String.valueOf(CommonUtil.hashString(deviceId));
        NoticeClientImpl client = new NoticeClientImpl();
        // LoginFromQRCode.onResume
        CommonUtils.subscribe(client, ServerUrls.noticeUrl, deviceId);
        try {
            // the phone opens the QR's URL and signs in; retried until the TV's socket has sent its key
            String page = "";
            // Retries up to 100 times, 100 ms apart, until the page reports the sign-in; on
            // failure the assert below shows the last page.
            for (int i = 0; i < 100 && !page.contains("signed in on your TV"); i++) {
                Thread.sleep(100);
                page = post("http://www.vendor.example/app/index/?TvKey=" + tvKey + "&DeviceId=" + deviceId,
                        "TvKey=" + tvKey + "&DeviceId=" + deviceId + "&username=alice&password=alice123");
            }
            assertTrue(page, page.contains("signed in on your TV"));
            // Waits until the session manager's user holds a session that the server reports live.
            for (int i = 0; i < 100 && !server.sessionLive(SessionManager.getInstance().getUser().getSessionId()); i++) {
                Thread.sleep(100);
            }
            LoginResult user = SessionManager.getInstance().getUser();
            assertEquals("10001", user.getMemberId());
            assertTrue(server.sessionLive(user.getSessionId()));
        } finally {
            // Stopping in finally ends the notice client even when an assertion fails.
            client.stop();
        }
        assertFalse(client.isRunning());
    }

    private static String post(String url, String form) throws Exception {
        // Sends the form as a URL-encoded UTF-8 POST body and returns the reply;
        // HttpURLConnection's getInputStream throws IOException for an error status, so such
        // replies fail the caller.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
