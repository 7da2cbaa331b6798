/*
 * Walks through each way into the app (launch, Welcome, QR sign-in and registration, password
 * sign-in with its input checks and check code, activation, account merge and the TV box's quick
 * sign-in), driving TvDevice as a user would and checking which activity ends up on top. freshData
 * resets the process, stops any server an earlier test left and copies the sample data, and each
 * test's TvDevice.start then serves that copy. post sends a form to the URL decoded from the
 * on-screen QR code, doing the phone's part of QR sign-in.
 */
package com.nornevik.tv.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nornevik.tv.TvDevice;
import com.nornevik.tv.activity.MainActivity;
import com.nornevik.tv.activity.Web;
import com.nornevik.tv.activity.Welcome;
import com.nornevik.tv.activity.login.ActivateAccount;
import com.nornevik.tv.activity.login.LoginActivity;
import com.nornevik.tv.activity.login.LoginFromQRCode;
import com.nornevik.tv.activity.login.MergeAccount;
import com.nornevik.tv.activity.login.MergeAccountSucceed;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.standin.StandInServer;
import com.nornevik.tv.standin.TvBox;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The sign-in jobs run as a user runs them on the device (TvDevice), against the stand-in server on
 * a fresh copy of the sample data for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-hdpi", instrumentedPackages = "com.nornevik.tv")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set in freshData; each test passes it to TvDevice.start.
     */
    private File data;

    @Before
    public void freshData() throws Exception {
        TvDevice.newProcess();
        // Cleanup happens before each test: a server the previous test left is stopped and its
        // property entry removed, so TvDevice.start makes a new one on this test's data.
        if (TvDevice.server != null) {
            TvDevice.server.stop();
            TvDevice.server = null;
            System.getProperties().remove(StandInServer.class.getName());
        }
        data = new File(tmp.getRoot(), "data");
        // The returned folder is not kept, since data already names it.
        TvDevice.copySampleData(data);
    }

    private static void assertScreen(Class<?> expected, TvDevice tv) {
        // The screen dump is the failure message, so a wrong screen prints what was shown.
        assertEquals(tv.screen(), expected, tv.activity().getClass());
    }

    private static String text(TvDevice tv, String id) {
        // The cast is unchecked, so id must name a TextView or a subclass.
        return ((TextView) tv.find(id)).getText().toString();
    }

    /** Welcome → QR sign-in → "other way" → password screen, then the account and password typed. */
    private static void signIn(TvDevice tv, String account, String password) {
        // Fills in and submits the form without checking the outcome, so callers can pass bad
        // input and assert the toast or the next screen themselves.
        tv.click("btn_login");
        tv.click("linear_login");
        assertScreen(LoginActivity.class, tv);
        tv.text("et_account", account);
        tv.text("et_pwd", password);
        tv.click("btn_login");
    }

    @Test
    public void launchOpensWelcomeWithoutSessionAndTheMainScreenWithOne() throws Exception {
        TvDevice tv = TvDevice.start(data, false);
        assertScreen(Welcome.class, tv);
        // Counts MainActivity creations through a dynamic proxy: only onActivityCreated with a
        // MainActivity increments it, and every other callback returns null, which suits their
        // void results; the one-element array lets the lambda change the count.
        int[] mains = {0};
        tv.app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                (proxy, m, args) -> m.getName().equals("onActivityCreated") && args[0] instanceof MainActivity
                        ? mains[0]++ : null));
        signIn(tv, "alice", "alice123");
        assertScreen(MainActivity.class, tv);
        // Exactly one creation shows sign-in opened the main screen once.
        assertEquals(1, mains[0]);

        tv.activity().finish();
        tv.waitIdle();
        // After closing and a fresh process, a start with the saved session must go straight to
        // the main screen, with MainActivity alone on the dump's activities line.
        TvDevice.newProcess();
        tv = TvDevice.start(data, false);
        assertScreen(MainActivity.class, tv);
        assertTrue(tv.screen(), tv.screen().startsWith("activities: MainActivity\n"));
    }

    @Test
    public void welcomeSwitchesItsBackgroundAndOpensQrRegister() throws Exception {
        TvDevice tv = TvDevice.start(data, false);
        ImageSwitcher background = (ImageSwitcher) tv.find("bg_switcher");
        // The switcher flips every 6 s between its two children, 0 to 1 and back or 1 to 0 and
        // back, which 1 - shown covers; the new child must have an image.
        int shown = background.getDisplayedChild();
        tv.pass(6000);
        assertEquals(1 - shown, background.getDisplayedChild());
        assertNotNull(((ImageView) background.getCurrentView()).getDrawable());
        tv.pass(6000);
        assertEquals(shown, background.getDisplayedChild());

        tv.click("btn_register");
        // Register opens the QR screen with its register texts; the final find only checks that
        // the QR image view exists.
        assertScreen(LoginFromQRCode.class, tv);
        assertEquals("Register with a QR code", text(tv, "btn_back"));
        assertEquals("Scan the code with your phone to create an account.", text(tv, "tv_declare"));
        assertEquals("Then follow the steps on your phone.", text(tv, "tv_login_tips"));
        tv.find("iv_qr_code");
    }

    @Test
    public void qrSignInShowsTheCodeThePhoneOpensOrTheDisconnectDialog() throws Exception {
        TvDevice tv = TvDevice.start(data, false);
        // With the network off, QR sign-in shows the disconnect dialog and a retry text; OK must
        // close the dialog before going back.
        tv.network(false);
        tv.click("btn_login");
        assertTrue(tv.screen(), tv.screen().contains("\"The network is disconnected.\""));
        assertEquals("No network. Trying again…", text(tv, "tv_qr_code"));
        tv.click("ok");
        assertFalse(tv.screen().contains("#ok"));
        tv.click("btn_back");
        tv.network(true);

        tv.click("btn_login");
        assertEquals("Then confirm the sign-in on your phone.", text(tv, "tv_login_tips"));
        // Reads the QR bitmap's pixels and decodes them with ZXing to get the URL a phone would
        // open.
        Bitmap qr = ((BitmapDrawable) ((ImageView) tv.find("iv_qr_code")).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(url, url.startsWith("http://www.vendor.example/app/index/?TvKey="));
        // The URL must carry the TV key and a real device id, not the text null.
        assertFalse(url, url.endsWith("DeviceId=null"));
        // Up to 50 posts 100 ms apart, each reusing the URL's query string as form fields plus the
        // account and password; the loop stops once the page confirms the sign-in.
        String page = "";
        for (int i = 0; i < 50 && !page.contains("signed in on your TV"); i++) {
            Thread.sleep(100); // until the TV's notice socket has sent its key
            page = post(url, url.substring(url.indexOf('?') + 1) + "&username=alice&password=alice123");
        }
        // Lets the TV handle the server's notice; the main screen must then show, with the member
        // id of that account.
        tv.waitIdle();
        assertScreen(MainActivity.class, tv);
        assertEquals("10001", SessionManager.getInstance().getUser().getMemberId());
    }

    @Test
    public void passwordSignInChecksInputThenAsksTheCheckCode() throws Exception {
        TvDevice tv = TvDevice.start(data, false);
        // Checks come in order: empty account, a password under 6 characters, then the server's
        // wrong-password answer; after three wrong-password submits the check-code image shows.
        signIn(tv, "", "");
        assertEquals("Enter your account.", text(tv, "toast_msg"));
        tv.text("et_account", "alice");
        tv.text("et_pwd", "abc");
        tv.click("btn_login");
        assertEquals("The password has at least 6 characters.", text(tv, "toast_msg"));
        tv.text("et_pwd", "wrong-password");
        tv.click("btn_login");
        assertEquals("Wrong login name or password", text(tv, "toast_msg"));
        tv.click("btn_login");
        tv.click("btn_login");
        assertTrue(tv.find("iv_verification_code").isShown());

        tv.text("et_pwd", "alice123");
        // The expected code is read from the server, so the test needs no image decoding.
        tv.text("et_verification_code", TvDevice.server.checkCode("alice"));
        tv.click("btn_login");
        assertScreen(MainActivity.class, tv);
    }

    @Test
    public void accountToActivateOpensTheAgreementAndActivates() throws Exception {
        TvDevice tv = TvDevice.start(data, false);
        signIn(tv, "bob", "bob12345");
        // This account needs activation: the agreement button opens the web screen on the
        // agreement page, BACK returns, and activating reaches the main screen.
        assertScreen(ActivateAccount.class, tv);
        tv.click("btn_protocol");
        assertScreen(Web.class, tv);
        assertEquals("http://www.vendor.example/related/agreement",
                shadowOf((WebView) tv.find("web")).getLastLoadedUrl());
        tv.key("BACK");
        assertScreen(ActivateAccount.class, tv);
        tv.click("btn_activate");
        assertScreen(MainActivity.class, tv);
    }

    @Test
    public void accountsToMergeAreListedAndMerged() throws Exception {
        TvDevice tv = TvDevice.start(data, false);
        signIn(tv, "carol", "carol123");
        // This account has two to merge; the merge screen lists both emails, the success screen
        // shows the merged name, and its button goes to the main screen.
        assertScreen(MergeAccount.class, tv);
        assertEquals("carol@example.com", text(tv, "tv_kp_email_name"));
        assertEquals("carol.shop@example.com", text(tv, "tv_tb_email_name"));
        tv.click("btn_merge");
        assertScreen(MergeAccountSucceed.class, tv);
        assertEquals("carol_shop", text(tv, "tv_tb_vip_name"));
        tv.click("btn_merge_susseed");
        assertScreen(MainActivity.class, tv);
    }

    @Test
    public void mergeScreenOfAUserWithoutAccountListAsksTheServerWithoutCrashing() throws Exception {
        TvDevice tv = TvDevice.start(data, false);
        signIn(tv, "carol", "carol123");
        // Clearing the user's device list and opening the merge screen again covers a user with no
        // list; the merge click must leave the app on the merge screen instead of crashing.
        SessionManager.getInstance().getUser().setDevices(null);
        MergeAccount.start(tv.activity(), "carol"); // the screen opened again on that user record
        tv.waitIdle();
        tv.click("btn_merge");
        assertScreen(MergeAccount.class, tv);
    }

    @Test
    public void tvBoxOffersQuickSignInWithItsSystemAccount() throws Exception {
        TvDevice tv = TvDevice.start(data, true);
        // With the TV box, Welcome offers the system account's quick sign-in; a token the server
        // rejects gives the failure toast and keeps Welcome.
        assertEquals("Sign in with this TV's account", text(tv, "btn_login"));
        assertEquals("tvbox@example.com", text(tv, "login_btn_tip"));
        TvBox.install("expired-token", "tvbox@example.com");
        tv.click("btn_login");
        assertEquals("Sign-in failed. Please try again.", text(tv, "toast_msg"));
        assertScreen(Welcome.class, tv);

        // Installing the account bound to the running server makes quick sign-in succeed, as
        // member id 10004 shows.
        TvBox.install(TvDevice.server);
        tv.click("btn_login");
        assertScreen(MainActivity.class, tv);
        assertEquals("10004", SessionManager.getInstance().getUser().getMemberId());
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes the connection send a POST with the form as its body; the reply is
        // read as UTF-8, and an error status makes getInputStream throw, which fails the test.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
