/*
 * Tests ApiClient against an in-process HTTP server that answers every path with a preset status
 * and body and records the last request body. Each test sets reply, and sometimes status, before a
 * call, then decodes request to check what was sent. ServerUrls' static base URLs point at this
 * server during a test and are restored afterwards.
 */
package com.nornevik.tv.lib.http2;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nornevik.tv.lib.account.TokenEntry;
import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.lib.login.MapResponse;
import com.nornevik.tv.lib.login.PhotoSummary;
import com.nornevik.tv.lib.parser.TvParsersTest;
import com.nornevik.tv.lib.transport.AuthException;
import com.nornevik.tv.lib.transport.ServerException;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.MessagePack;
import org.msgpack.unpacker.BufferUnpacker;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** ApiClient's calls over HTTP to a small local server: request bodies, replies, HTTP errors, downloads. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private HttpServer server;
    private String base;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile; the same
     * holds for reply and the recorded request.
     */
    private volatile int status = 200;
    private volatile byte[] reply;
    private volatile byte[] request;
    /**
     * Captured when the instance is built, before startServer overwrites the static URLs, so
     * stopServer can restore them.
     */
    private final String tvUrl = ServerUrls.tvUrl;
    private final String handsetUrl = ServerUrls.handsetUrl;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free loopback port; the real port is read back for base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            request = exchange.getRequestBody().readAllBytes();
            // reply must be set before any request, since its length is sent as the content
            // length.
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        ServerUrls.tvUrl = base + "/tv";
        ServerUrls.handsetUrl = base + "/handset";
    }

    @After
    public void stopServer() {
        server.stop(0);
        ServerUrls.tvUrl = tvUrl;
        ServerUrls.handsetUrl = handsetUrl;
    }

    @Test
    public void streamPageSendsTheMonthsAndReadsThePhotos() throws Exception {
        // Built with TvParsersTest.pack: error code 0 and a single month entry holding one photo.
        reply = TvParsersTest.pack(0, asList(asList(asList("201403", 70L, 1, asList(TvParsersTest.photo("/a.jpg", "g1"))))));
        ArrayList months = new ArrayList();
        months.add(new TokenEntry("201403", 0));
        months.add(new TokenEntry("201402", 0));
        MapResponse page = new ApiClient().getPhotoStreamPage("42", "S1", months);
        assertEquals(1, ((PhotoSummary) page.getData().get("201403")).getCount());

        // Read back as MessagePack: the action name, member id and session id strings, then an
        // array of the two months, each a two-element array of month and 0.
        BufferUnpacker sent = new MessagePack().createBufferUnpacker(request);
        assertEquals("getPhotoStreamPageTV", sent.readString());
        assertEquals("42", sent.readString());
        assertEquals("S1", sent.readString());
        assertEquals(2, sent.readArrayBegin());
        assertEquals(2, sent.readArrayBegin());
        assertEquals("201403", sent.readString());
        assertEquals(0L, sent.readLong());
    }

    @Test
    public void signInPostsJsonAndHttpErrorsBecomeServerOrAuthExceptions() throws Exception {
        reply = "{\"ERRNO\":0,\"DATA\":{\"uid\":\"42\",\"sid\":\"S1\",\"optCode\":\"1\"}}".getBytes(StandardCharsets.UTF_8);
        LoginResult user = new ApiClient().loginByToken("T1", "1.0");
        // The optCode value "1" in DATA is returned by getAvatarUrl.
        assertEquals("1", user.getAvatarUrl());
        JSONObject sent = new JSONObject(new String(request, StandardCharsets.UTF_8));
        assertEquals("loginByToken", sent.getString("ACTION"));
        assertEquals("T1", sent.getJSONObject("PARA").getString("token"));

        // A 401 surfaces as AuthException and a 500 as ServerException; for the 500 case the
        // AuthException catch comes first, so the test fails if that status is reported as an auth
        // error.
        status = 401;
        try {
            new ApiClient().getAccountInfo("42", "S1");
            fail();
        } catch (AuthException expected) {
        }
        status = 500;
        try {
            new ApiClient().getAccountInfo("42", "S1");
            fail();
        } catch (AuthException e) {
            fail();
        } catch (ServerException expected) {
        }
    }

    @Test
    public void downloadWritesTheWholeBodyAndFailsOnAnErrorPage() throws Exception {
        // 100000 bytes with a non-zero last byte, so a body that is cut short or padded does not
        // compare equal.
        reply = new byte[100000];
        reply[99999] = 7;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ApiClient().createDownloadTask(base + "/thumbnail?type=3", null).download(out, 0L);
        assertArrayEquals(reply, out.toByteArray());

        // After a 404 the download throws IOException and the stream stays empty, so no part of
        // the error page is written.
        status = 404;
        out.reset();
        try {
            new ApiClient().createDownloadTask(base + "/thumbnail?type=3", null).download(out, 0L);
            fail();
        } catch (IOException expected) {
        }
        assertTrue(out.size() == 0);
    }
}
