/*
 * Runs ApiClient's requests against a StandInServer on a fresh copy of the sample data for each
 * test. oauth builds the password request, and signIn chains it with loginByToken to get the
 * member and session ids that the account, space, timeline and album calls need. Tests cover the
 * check-code step after repeated wrong passwords, token refresh, bind-status changes, space and
 * timeline totals, and the cover thumbnail download with a good and an unknown session id.
 */
package com.nornevik.tv.lib.http2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nornevik.tv.TvDevice;
import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.lib.login.PhotoDetail;
import com.nornevik.tv.lib.login.PhotoInfo;
import com.nornevik.tv.lib.login.PhotoTimeLine;
import com.nornevik.tv.lib.login.SpaceInfo;
import com.nornevik.tv.lib.login.auth.Account;
import com.nornevik.tv.lib.login.auth.HawanaLoginRequest;
import com.nornevik.tv.lib.login.auth.RefreshTokenRequest;
import com.nornevik.tv.lib.login.auth.TokenInfo;
import com.nornevik.tv.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * ApiClient's sign-in, account and timeline calls and HttpTransfer's thumbnail download against the
 * stand-in server on a copy of the sample data (alice: photos; bob: bind status 1; carol: status 2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NornevikApplication2.class)
public class StandInApiTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    /**
     * Kept so the space test can read the same photo files the server serves.
     */
    private Path data;
    private final ApiClient client = new ApiClient();

    @Before
    public void startServer() throws Exception {
        data = tmp.newFolder("data").toPath();
        TvDevice.copySampleData(data.toFile());
        server = StandInServer.start(data.toFile());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // LoginOauthTask's request: the check code in the check-code slot, the cc_id in the cc_id slot
    private TokenInfo oauth(String name, String password, String ccId, String checkCode) throws Exception {
        // A fresh request per call, so the check code and cc id of one attempt never carry into
        // the next; callers pass both explicitly.
        HawanaLoginRequest request = new HawanaLoginRequest(name, password);
        request.setCheckCode(checkCode);
        request.setCcId(ccId);
        return client.login(request);
    }

    // LoginActivity: password grant, then loginByToken with the access token (AutoLoginTask's version)
    private LoginResult signIn(String name, String password) throws Exception {
        TokenInfo token = oauth(name, password, null, "");
        // Each step must report 0, so a failure shows at the step that failed rather than in a
        // later call.
        assertEquals(0, token.getErrorCode());
        LoginResult user = client.loginByToken(token.getAccessToken(), "1.0");
        assertEquals(0, user.getErrno());
        return user;
    }

    private static byte[] download(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Collects the whole body in memory; an error status or a refused session surfaces as
        // IOException.
        new ApiClient().createDownloadTask(url, null).download(out, 0L);
        return out.toByteArray();
    }

    @Test
    public void threeWrongPasswordsAskForTheCheckCodeShownInTheImage() throws Exception {
        // A single wrong password is refused without a check code, so the TokenInfo singleton has
        // no cc id yet.
        assertNotEquals(0, oauth("alice", "wrong-1", null, "").getErrorCode());
        assertNull(TokenInfo.getInstance().getCcId());
        oauth("alice", "wrong-2", null, "");
        TokenInfo token = oauth("alice", "wrong-3", null, "");
        // The third wrong attempt in a row gives 40010 and a cc id that ties the next attempt to
        // the image.
        assertEquals(40010, token.getErrorCode());
        String ccId = token.getCcId();
        assertNotNull(ccId);

        // LoadImageTask fetches the image from check_code_url
        HttpURLConnection c = (HttpURLConnection) new URL(token.getCheckCodeUrl()).openConnection();
        byte[] png;
        try (InputStream in = c.getInputStream()) {
            png = in.readAllBytes();
        }
        // The first four bytes are the PNG file signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));

        // the right password alone, or with a wrong code, is still asked for a code
        token = oauth("alice", "alice123", ccId, "0000");
        // Once a code is required, even the right password fails without the matching code.
        assertEquals(40010, token.getErrorCode());
        // The retry uses the cc id from the latest reply and the code the server reports for
        // alice.
        token = oauth("alice", "alice123", token.getCcId(), server.checkCode("alice"));
        assertEquals(0, token.getErrorCode());
        assertEquals("10001", client.loginByToken(token.getAccessToken(), "1.0").getMemberId());
    }

    @Test
    public void expiredSessionIsRefreshedAndAnUnknownRefreshTokenIsRefused() throws Exception {
        TokenInfo token = oauth("alice", "alice123", null, "");
        // Stored as the session so refreshToken can answer from it while it is still valid.
        SessionManager.getInstance().setSession(token);
        String access = token.getAccessToken();
        // still valid: the stored session comes back without a request
        assertEquals(access, client.refreshToken(new RefreshTokenRequest(token.getRefreshToken())).getAccessToken());

        // Moving the timestamp back by expireIn seconds, times 1000 for milliseconds, makes the
        // stored session expired, so the next refresh goes to the server.
        token.setTimestamp(System.currentTimeMillis() - token.getExpireIn() * 1000);
        TokenInfo refreshed = client.refreshToken(new RefreshTokenRequest(token.getRefreshToken()));
        assertEquals(0, refreshed.getErrorCode());
        // A real refresh gives a new access token, which still signs in as alice with a live
        // session.
        assertNotEquals(access, refreshed.getAccessToken());
        LoginResult user = client.loginByToken(refreshed.getAccessToken(), "1.0");
        assertEquals("10001", user.getMemberId());
        assertTrue(server.sessionLive(user.getSessionId()));

        // Timestamp 0 marks the refreshed session as expired as well, so the unknown refresh token
        // is sent to the server and refused with 40008.
        refreshed.setTimestamp(0);
        assertEquals(40008, client.refreshToken(new RefreshTokenRequest("unknown")).getErrorCode());
    }

    @Test
    public void activationAndMergeSetTheBindStatusToZero() throws Exception {
        // ActivateAccount: memberList[0].havanaId
        LoginResult bob = signIn("bob", "bob12345");
        // Bob's bind status comes back through getAvatarUrl: "1" before activation.
        assertEquals("1", bob.getAvatarUrl());
        String havanaId = ((Account) bob.getDevices().get(0)).getHavanaId();
        // Activation takes the havana id of the first entry in the device list.
        LoginResult active = client.activeNornevik(havanaId);
        assertEquals(0, active.getErrno());
        assertEquals("0", active.getAvatarUrl());
        // Signing in again shows the new status is kept on the server, not only in the activation
        // reply.
        assertEquals("0", signIn("bob", "bob12345").getAvatarUrl());

        // MergeAccount.submitMerge: access type "2" is the kp id, the other the tb id
        LoginResult carol = signIn("carol", "carol123");
        assertEquals("2", carol.getAvatarUrl());
        String kp = "";
        String tb = "";
        for (Object o : carol.getDevices()) {
            Account a = (Account) o;
            // Access type "2" gives the kp id and any other type the tb id; if several entries
            // share a kind, the last one wins.
            if ("2".equals(a.getAccessType())) {
                kp = a.getHavanaId();
            } else {
                tb = a.getHavanaId();
            }
        }
        // tb must have been found; kp is not checked.
        assertNotEquals("", tb);
        LoginResult merged = client.combineAccount(tb, kp);
        assertEquals(0, merged.getErrno());
        assertEquals("0", merged.getAvatarUrl());
        assertEquals("0", signIn("carol", "carol123").getAvatarUrl());
    }

    @Test
    public void spaceAndTimelineFollowThePhotosAndTheTimelineIsEmptyWhenCurrent() throws Exception {
        LoginResult user = signIn("alice", "alice123");
        long used = 0;
        int photos = 0;
        // Sums the size and count of regular files under alice's photo folder in the copied data,
        // skipping directories; try-with-resources closes the walk.
        try (Stream<Path> files = Files.walk(data.resolve("photos/alice"))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(p)) {
                    used += Files.size(p);
                    photos++;
                }
            }
        }
        SpaceInfo space = client.getAccountInfo(user.getMemberId(), user.getSessionId());
        assertEquals(used, space.getUsedSpace());
        // The total is a fixed value in the reply, and free space is total minus used: 1000 bytes
        // used would give 5368708120.
        assertEquals(5368709120L, space.getTotalSpace());
        assertEquals(5368709120L - used, space.getFreeSpace());

        // PhotoTimeLineTask sends the lastUpdateTime it received before; 0 at first
        PhotoTimeLine first = client.getPhotoTimeList(user.getMemberId(), user.getSessionId(), 0);
        assertEquals(0, first.getErrorCode());
        assertEquals(photos, first.getTotalCount());
        assertTrue(first.getYearList().size() > 0);
        // Sending back the first reply's lastUpdateTime, with no photo changes since, yields an
        // empty year list.
        PhotoTimeLine again = client.getPhotoTimeList(user.getMemberId(), user.getSessionId(), first.getLastUpdateTime());
        assertEquals(0, again.getErrorCode());
        assertEquals(0, again.getYearList().size());
    }

    @Test
    public void coverThumbnailDownloadsAsJpegAndAnUnknownSessionIsRefused() throws Exception {
        LoginResult user = signIn("alice", "alice123");
        // The first album in the list; its first tag is read as the cover photo.
        PhotoDetail album = (PhotoDetail) client.getAlbumList(user.getMemberId(), user.getSessionId()).getItems().get(0);
        PhotoInfo cover = (PhotoInfo) album.getTags().get(0);
        // ThumbnailDownloader.downloadThumbnail: host of upList[hostIndex], type 3 (the smallest size)
        String host = user.getUpItem(cover.getCount());
        String url = host.substring(0, host.indexOf('/', 7)) + "/thumbnail?type=3&gcid=" + cover.getSummary()
                + "&path=" + URLEncoder.encode(cover.getTitle(), "utf-8") + "&userid=" + user.getMemberId()
                + "&sessionid=";
        byte[] jpeg = download(url + user.getSessionId());
        assertTrue(jpeg.length > 100);
        // FF D8 is the JPEG start-of-image marker, and ImageIO must also decode the whole body.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
        assertNotNull(ImageIO.read(new ByteArrayInputStream(jpeg)));

        try {
            // An unknown session id is refused, which download reports as IOException.
            download(url + "unknown");
            fail();
        } catch (IOException expected) {
        }
    }
}
