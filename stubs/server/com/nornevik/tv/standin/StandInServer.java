// Stand-in for the app's cloud service: a small working replacement on 127.0.0.1 (HTTP on port 80, the notice
// socket on port 8090) that serves every host of ServerUrls/OAuthConfig from a data folder of accounts and photos.
package com.nornevik.tv.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.msgpack.type.Value;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Data folder:
 * <ul>
 * <li>{@code accounts.json}: an array of objects {@code login, password, uid} (digits), {@code optCode}
 * (bind status "0", "1" activate, "2" merge), {@code email, phone, total} (space in bytes), optional
 * {@code memberList} (objects {@code havanaId, accessType} ("2" = own), {@code email, phone, nickName});
 * without one the list is the account itself with havanaId "h" + uid. The box's system account has
 * {@code "system": true, appToken, loginId}; loginByToken takes its appToken.</li>
 * <li>{@code photos/<login>/<album>/<file>.jpg}: one folder per album. A photo's time is the date of a
 * leading {@code yyyyMMdd-} in its file name (noon, local time; git keeps no file times), else the file's
 * last-modified time. Names hold no spaces or commas (the app stores covers as "path,gcid,host").</li>
 * </ul>
 * Changes (deletes, activations, sessions) are kept in memory only; the folder is never written.
 * A photo travels as {@code [b64(gcid), size, time, "<album>/<file>", 0, 0]} (the app keeps the first as the
 * gcid and the fourth as the path it sends back); requests may name it by either
 * of the two strings.
 */
public class StandInServer {

    static final String CLIENT_ID = "nornevik-tv";
    static final String CLIENT_SECRET = "nornevik-tv-secret";
    static final String THUMB_HOST = "http://thumb.vendor.example/up";
    static final int ERR_ACTION = 10001;
    static final int ERR_SESSION = 10100;
    static final int ERR_TOKEN = 10201;
    static final int ERR_NO_USER = 10203;
    static final int ERR_PHOTO = 10302;

    private final List<Account> accounts = new ArrayList<Account>();
    private final Map<String, Account> accessTokens = new HashMap<String, Account>();
    private final Map<String, Account> refreshTokens = new HashMap<String, Account>();
    private final Map<String, Account> sessions = new HashMap<String, Account>();
    private final Map<String, String> checkCodes = new HashMap<String, String>();
    private final Map<String, byte[]> thumbnails = new ConcurrentHashMap<String, byte[]>();
    private final List<String> stats = Collections.synchronizedList(new ArrayList<String>());
    private final Random random = new Random();
    private long lastStamp;
    private long loadStamp;
    private HttpServer http;
    private ExecutorService pool;
    private NoticeSocket notice;

    static final class Account {
        String login, password, uid, optCode, email, phone, appToken, loginId, ccId;
        boolean system;
        long total, version;
        int wrongTries;
        List<Object> members;
        final List<Album> albums = new ArrayList<Album>();
        final List<Photo> photos = new ArrayList<Photo>();
        final Map<String, Long> monthVersions = new HashMap<String, Long>();
    }

    static final class Album {
        long id, version;
        String name;
    }

    static final class Photo {
        String key, gcid, month;
        File file;
        long size, time;
        Album album;
    }

    public static StandInServer start(File dataDir) throws Exception {
        System.setProperty("java.awt.headless", "true");
        StandInServer s = new StandInServer();
        s.load(dataDir);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-http");
            t.setDaemon(true);
            return t;
        });
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 50);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(s.pool);
        s.http.start();
        s.notice = new NoticeSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8090));
        try {
            s.notice.startAndWait();
        } catch (Exception e) {
            s.stop();
            throw e;
        }
        return s;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
        try {
            if (notice != null) {
                notice.stop(1000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "stubs/server/data"));
        System.out.println("stand-in server on port 80, notice socket on port 8090");
        Thread.currentThread().join();
    }

    // ---- what the tests may inspect ----

    /** The stat posts received, their bodies in order. */
    public List<String> stats() {
        return new ArrayList<String>(stats);
    }

    /** Photos left in the account's photo stream. */
    public synchronized int photoCount(String login) {
        return account(login).photos.size();
    }

    /** Photos left in the account's album of that folder name. */
    public synchronized int albumPhotoCount(String login, String album) {
        int n = 0;
        for (Photo p : account(login).photos) {
            n += p.album != null && p.album.name.equals(album) ? 1 : 0;
        }
        return n;
    }

    public synchronized boolean sessionLive(String sid) {
        return sessions.containsKey(sid);
    }

    /** The check code the account must type now, or null when none is asked. */
    public synchronized String checkCode(String login) {
        return checkCodes.get(account(login).ccId);
    }

    /** The app token and login id of the box's system account. */
    public synchronized String[] systemAccount() {
        for (Account a : accounts) {
            if (a.system) {
                return new String[] {a.appToken, a.loginId};
            }
        }
        return null;
    }

    // ---- data ----

    @SuppressWarnings("unchecked")
    private void load(File dir) throws IOException {
        long now = stamp();
        loadStamp = now;
        long albumId = 1000;
        String text = new String(Files.readAllBytes(new File(dir, "accounts.json").toPath()), StandardCharsets.UTF_8);
        for (Object o : (List<Object>) Codec.readJson(text)) {
            Map<String, Object> m = (Map<String, Object>) o;
            Account a = new Account();
            a.login = str(m.get("login"));
            a.password = str(m.get("password"));
            a.uid = str(m.get("uid"));
            a.optCode = m.containsKey("optCode") ? str(m.get("optCode")) : "0";
            a.email = String.valueOf(m.getOrDefault("email", ""));
            a.phone = String.valueOf(m.getOrDefault("phone", ""));
            a.total = m.containsKey("total") ? num(m.get("total")) : 10L << 30;
            a.members = (List<Object>) m.get("memberList");
            a.system = Boolean.TRUE.equals(m.get("system"));
            a.appToken = str(m.get("appToken"));
            a.loginId = str(m.get("loginId"));
            a.version = now;
            File[] folders = new File(dir, "photos/" + a.login).listFiles(File::isDirectory);
            folders = folders == null ? new File[0] : folders;
            Arrays.sort(folders);
            for (File folder : folders) {
                Album album = new Album();
                album.id = ++albumId;
                album.name = folder.getName();
                album.version = now;
                a.albums.add(album);
                File[] files = folder.listFiles((d, n) -> n.matches("(?i).*\\.(jpe?g|png)"));
                Arrays.sort(files);
                for (File f : files) {
                    Photo p = new Photo();
                    p.album = album;
                    p.file = f;
                    p.key = album.name + "/" + f.getName();
                    p.gcid = sha1(a.login + "/" + p.key);
                    p.size = f.length();
                    p.time = f.lastModified();
                    if (f.getName().matches("\\d{8}-.*")) {
                        try {
                            p.time = new SimpleDateFormat("yyyyMMddHH").parse(f.getName().substring(0, 8) + "12").getTime();
                        } catch (java.text.ParseException e) {
                            throw new IOException(e);
                        }
                    }
                    p.month = new SimpleDateFormat("yyyyMM").format(new Date(p.time));
                    a.photos.add(p);
                }
            }
            // newest first, as the service lists them
            a.photos.sort((x, y) -> Long.compare(y.time, x.time));
            accounts.add(a);
        }
    }

    private synchronized long stamp() {
        lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis());
        return lastStamp;
    }

    private Account account(String login) {
        for (Account a : accounts) {
            if (a.login.equals(login) || login.equals(a.email) || login.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private List<Object> members(Account a) {
        if (a.members != null && !a.members.isEmpty()) {
            return a.members;
        }
        return Collections.<Object>singletonList(Codec.map("havanaId", "h" + a.uid, "accessType", "2",
                "email", a.email, "phone", a.phone, "nickName", a.login));
    }

    private Account byHavanaId(String id) {
        for (Account a : accounts) {
            for (Object m : members(a)) {
                if (id != null && id.equals(((Map<?, ?>) m).get("havanaId"))) {
                    return a;
                }
            }
        }
        return null;
    }

    private Account session(String uid, String sid) {
        Account a = sid == null ? null : sessions.get(sid);
        return a != null && a.uid.equals(uid) ? a : null;
    }

    private String newSession(Account a) {
        String sid = newId();
        sessions.put(sid, a);
        return sid;
    }

    private Photo photo(Account a, String key) {
        for (Photo p : a.photos) {
            if (p.key.equals(key) || p.gcid.equals(key)) {
                return p;
            }
        }
        return null;
    }

    private void delete(Account a, Photo p) {
        long s = stamp();
        a.photos.remove(p);
        a.monthVersions.put(p.month, s);
        if (p.album != null) {
            p.album.version = s;
        }
        a.version = s;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = Codec.form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String text = new String(body, StandardCharsets.UTF_8);
            switch (path) {
            case "/oauth/token":
                reply(ex, 200, "application/json", Codec.writeJson(oauth(Codec.form(text))));
                break;
            case "/handset":
                reply(ex, 200, "application/json", Codec.writeJson(handset(text)));
                break;
            case "/tv":
                reply(ex, 200, "application/x-msgpack", tv(body));
                break;
            case "/thumbnail":
                thumbnail(ex, query);
                break;
            case "/checkcode":
                String code = checkCodeById(query.get("cc_id"));
                if (code == null) {
                    reply(ex, 404, "text/plain", "no such check code".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(ex, 200, "image/png", Images.textPng(code));
                }
                break;
            case "/qrencode_server/qr.png":
                int size = query.containsKey("size") ? Math.min(2000, Integer.parseInt(query.get("size"))) : 642;
                reply(ex, 200, "image/png", Images.qrPng(query.get("qr"), size));
                break;
            case "/app/index":
            case "/app/index/":
                reply(ex, 200, "text/html; charset=utf-8", phoneSignIn(ex.getRequestMethod(), query, Codec.form(text)));
                break;
            case "/android_new":
                stats.add(text);
                reply(ex, 200, "application/json", Codec.writeJson(Codec.map("ERRNO", 0)));
                break;
            case "/related/agreement":
                reply(ex, 200, "text/html; charset=utf-8", page("Service agreement",
                        "<p>This stand-in service keeps your photos for you and shows them on your TV.</p>"
                        + "<p>You may delete them at any time.</p>"));
                break;
            default:
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    // ---- OAuth ----

    private synchronized Map<String, Object> oauth(Map<String, String> f) {
        if (!CLIENT_ID.equals(f.get("client_id")) || !CLIENT_SECRET.equals(f.get("client_secret"))) {
            return oauthError(40001, "invalid_client", "Unknown client");
        }
        if ("refresh_token".equals(f.get("grant_type"))) {
            Account a = refreshTokens.get(f.get("refresh_token"));
            return a == null ? oauthError(40008, "invalid_grant", "The sign-in has expired")
                    : token(a, f.get("refresh_token"));
        }
        if (!"password".equals(f.get("grant_type"))) {
            return oauthError(40000, "unsupported_grant_type", "Unsupported grant type");
        }
        Account a = f.get("username") == null ? null : account(f.get("username"));
        if (a == null) {
            return oauthError(40002, "invalid_user", "The account does not exist");
        }
        if (a.wrongTries >= 3 && (a.ccId == null || !a.ccId.equals(f.get("cc_id"))
                || !checkCodes.get(a.ccId).equalsIgnoreCase(String.valueOf(f.get("check_code"))))) {
            return askCheckCode(a, "Enter the code shown in the picture");
        }
        if (!a.password.equals(f.get("password"))) {
            return ++a.wrongTries >= 3 ? askCheckCode(a, "Wrong password; enter the code shown in the picture")
                    : oauthError(40003, "invalid_grant", "Wrong login name or password");
        }
        a.wrongTries = 0;
        checkCodes.remove(a.ccId);
        a.ccId = null;
        String refresh = newId();
        refreshTokens.put(refresh, a);
        return token(a, refresh);
    }

    private Map<String, Object> token(Account a, String refresh) {
        String access = newId();
        accessTokens.put(access, a);
        return Codec.map("access_token", access, "expire_in", 7200, "member_id", a.uid, "re_expire_in", 2592000,
                "refresh_token", refresh, "username", a.login, "error_code", 0);
    }

    private Map<String, Object> askCheckCode(Account a, String description) {
        checkCodes.remove(a.ccId);
        a.ccId = newId();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        }
        checkCodes.put(a.ccId, code.toString());
        Map<String, Object> m = oauthError(40010, "need_check_code", description);
        m.put("cc_id", a.ccId);
        m.put("check_code_url", "http://oauth.vendor.example/checkcode?cc_id=" + a.ccId);
        return m;
    }

    private synchronized String checkCodeById(String ccId) {
        return checkCodes.get(ccId);
    }

    private static Map<String, Object> oauthError(int code, String error, String description) {
        return Codec.map("error_code", code, "error", error, "error_description", description);
    }

    // ---- handset (JSON) ----

    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> handset(String text) throws IOException {
        Map<String, Object> req = (Map<String, Object>) Codec.readJson(text.substring(Math.max(0, text.indexOf('{'))));
        String action = str(req.get("ACTION"));
        Map<String, Object> para = req.get("PARA") instanceof Map ? (Map<String, Object>) req.get("PARA")
                : new HashMap<String, Object>();
        if ("loginByToken".equals(action)) {
            Account a = accessTokens.get(str(para.get("token")));
            for (Account s : accounts) {
                if (a == null && s.appToken != null && s.appToken.equals(para.get("token"))) {
                    a = s;
                }
            }
            return a == null ? errno(ERR_TOKEN) : userInfo(a);
        } else if ("activeNornevik".equals(action) || "mergeAccount".equals(action)) {
            Account a = byHavanaId(str(para.get("activeNornevik".equals(action) ? "havanaId" : "KPID")));
            a = a != null ? a : byHavanaId(str(para.get("TBID")));
            if (a == null) {
                return errno(ERR_NO_USER);
            }
            a.optCode = "0";
            return userInfo(a);
        }
        Account a = session(str(para.get("uid")), str(para.get("sid")));
        if (a == null) {
            return errno(ERR_SESSION);
        }
        if ("getAcInfo".equals(action)) {
            long used = 0;
            for (Photo p : a.photos) {
                used += p.size;
            }
            return Codec.map("ERRNO", 0, "DATA", Codec.map("acInfo", Codec.map("total", a.total, "used", used),
                    "status", 0, "modiTime", a.version));
        } else if ("setAlbumPhoto".equals(action) && num(para.get("setType")) == 2) {
            long albumId = num(para.get("albumId"));
            boolean missing = false;
            for (Object o : (List<Object>) para.get("pathList")) {
                Photo p = photo(a, Codec.unb64(str(o)));
                if (p == null || p.album == null || p.album.id != albumId) {
                    missing = true;
                } else {
                    p.album.version = stamp();
                    p.album = null;
                }
            }
            return errno(missing ? ERR_PHOTO : 0);
        } else if ("delPhotoStream".equals(action)) {
            boolean missing = false;
            for (Object o : (List<Object>) para.get("pathList")) {
                Photo p = photo(a, Codec.unb64(str(o)));
                if (p == null) {
                    missing = true;
                } else {
                    delete(a, p);
                }
            }
            return errno(missing ? ERR_PHOTO : 0);
        } else if ("logout".equals(action)) {
            sessions.remove(str(para.get("sid")));
            return errno(0);
        }
        return errno(ERR_ACTION);
    }

    private Map<String, Object> userInfo(Account a) {
        return Codec.map("ERRNO", 0, "DATA", Codec.map("uid", a.uid, "sid", newSession(a), "optCode", a.optCode,
                "email", a.email, "phone", a.phone, "emAct", 1, "phAct", 1, "exif", "1",
                "upList", Collections.singletonList(Arrays.asList("0", THUMB_HOST)),
                "dlList", Collections.emptyList(), "memberList", members(a)));
    }

    private static Map<String, Object> errno(int errno) {
        return Codec.map("ERRNO", errno);
    }

    // ---- tv (MessagePack) ----

    private synchronized byte[] tv(byte[] body) throws IOException {
        List<Value> v = Codec.readPack(body);
        String action = v.isEmpty() ? "" : str(v.get(0));
        int i = 1;
        String uid = null;
        String sid = null;
        if (v.size() > 2 && v.get(1).isRawValue() && v.get(2).isRawValue()) {
            uid = str(v.get(1));
            sid = str(v.get(2));
            i = 3;
        }
        List<Value> para = i < v.size() && v.get(i).isArrayValue() ? v.get(i).asArrayValue()
                : Collections.<Value>emptyList();
        Account a = session(uid, sid);
        if (a == null) {
            return Codec.writePack(ERR_SESSION);
        }
        if ("getAlbumListTV".equals(action)) {
            List<Object> albums = new ArrayList<Object>();
            for (int k = a.albums.size() - 1; k >= 0; k--) {
                Album album = a.albums.get(k);
                List<Object> covers = new ArrayList<Object>();
                long last = 0;
                int count = 0;
                for (Photo p : a.photos) {
                    if (p.album == album) {
                        count++;
                        last = Math.max(last, p.time);
                        if (covers.size() < 3) {
                            covers.add(Arrays.asList(Codec.b64(p.key), p.gcid, 0));
                        }
                    }
                }
                if (count > 0) {
                    albums.add(Arrays.asList(album.id, Codec.b64(album.name), count, last, 1, "", 0, covers));
                }
            }
            return Codec.writePack(0, Arrays.asList(1, albums));
        } else if ("getPhotoList".equals(action) && para.size() >= 2) {
            long albumId = para.get(0).asIntegerValue().getLong();
            Album album = null;
            for (Album al : a.albums) {
                album = al.id == albumId ? al : album;
            }
            if (album == null) {
                return Codec.writePack(ERR_PHOTO);
            }
            List<Object> photos = new ArrayList<Object>();
            for (Photo p : a.photos) {
                if (p.album == album && para.get(1).asIntegerValue().getLong() != album.version) {
                    photos.add(record(p));
                }
            }
            return Codec.writePack(0, Arrays.asList(album.version, photos));
        } else if ("getPhotoTimeListTV".equals(action)) {
            boolean current = !para.isEmpty() && para.get(0).asIntegerValue().getLong() == a.version;
            Map<String, Map<String, Integer>> years = new TreeMap<String, Map<String, Integer>>(Collections.reverseOrder());
            for (Photo p : a.photos) {
                Map<String, Integer> months = years.computeIfAbsent(p.month.substring(0, 4),
                        y -> new TreeMap<String, Integer>(Collections.reverseOrder()));
                months.merge(p.month.substring(4), 1, Integer::sum);
            }
            if (current) {
                years.clear();
            }
            List<Object> yearList = new ArrayList<Object>();
            for (Map.Entry<String, Map<String, Integer>> y : years.entrySet()) {
                List<Object> monthList = new ArrayList<Object>();
                for (Map.Entry<String, Integer> m : y.getValue().entrySet()) {
                    monthList.add(Arrays.asList(m.getKey(), monthVersion(a, y.getKey() + m.getKey()), m.getValue()));
                }
                yearList.add(Arrays.asList(y.getKey(), monthList));
            }
            // exif 1: the account uses the photo service (0 shows the app's first-use view)
            return Codec.writePack(0, Arrays.asList(a.photos.size(), a.version, 1, yearList));
        } else if ("getPhotoStreamPageTV".equals(action)) {
            Map<String, List<Object>> groups = new LinkedHashMap<String, List<Object>>();
            for (Value entry : para) {
                groups.put(str(entry.asArrayValue().get(0)), new ArrayList<Object>());
            }
            for (Photo p : a.photos) {
                if (groups.containsKey(p.month)) {
                    groups.get(p.month).add(record(p));
                }
            }
            List<Object> out = new ArrayList<Object>();
            for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
                if (!g.getValue().isEmpty()) {
                    out.add(Arrays.asList(g.getKey(), monthVersion(a, g.getKey()), g.getValue().size(), g.getValue()));
                }
            }
            return Codec.writePack(0, Collections.singletonList(out));
        }
        return Codec.writePack(ERR_ACTION);
    }

    private static List<Object> record(Photo p) {
        return Arrays.<Object>asList(Codec.b64(p.gcid), p.size, p.time, p.key, 0, 0);
    }

    /** A month's version: when it last changed, else when the data was loaded. */
    private long monthVersion(Account a, String month) {
        Long v = a.monthVersions.get(month);
        return v != null ? v : loadStamp;
    }

    // ---- thumbnails ----

    private void thumbnail(HttpExchange ex, Map<String, String> q) throws IOException {
        Photo p;
        synchronized (this) {
            Account a = session(q.get("userid"), q.get("sessionid"));
            p = a == null ? null : photo(a, q.get("gcid"));
            if (p == null && a != null && q.get("path") != null) {
                p = photo(a, q.get("path"));
            }
            if (a == null || p == null) {
                reply(ex, a == null ? 403 : 404, "text/plain", "no such photo".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        String type = q.get("type");
        int side = "3".equals(type) ? 1280 : "9".equals(type) ? 640 : 320; // 3: full screen, 9: grid cells
        byte[] jpeg = thumbnails.get(p.gcid + side);
        if (jpeg == null) {
            jpeg = Images.thumbnailJpeg(p.file, side);
            thumbnails.put(p.gcid + side, jpeg);
        }
        reply(ex, 200, "image/jpeg", jpeg);
    }

    // ---- the phone's side of the QR sign-in ----

    private String tvKeyFrame(Account a) throws IOException {
        String refresh = newId();
        refreshTokens.put(refresh, a);
        return new String(Codec.writeJson(Codec.map("ERRNO", 0, "DATA", Codec.map("refreshToken", refresh,
                "uid", a.uid, "sid", newSession(a), "email", a.email, "phone", a.phone, "emAct", 1, "phAct", 1,
                "upList", Collections.singletonList(THUMB_HOST), "dlList", Collections.emptyList()))),
                StandardCharsets.UTF_8);
    }

    private synchronized byte[] phoneSignIn(String method, Map<String, String> query, Map<String, String> form)
            throws IOException {
        String tvKey = form.containsKey("TvKey") ? form.get("TvKey") : query.get("TvKey");
        String deviceId = form.containsKey("DeviceId") ? form.get("DeviceId") : query.get("DeviceId");
        String message = "";
        if ("POST".equalsIgnoreCase(method)) {
            Account a = form.get("username") == null ? null : account(form.get("username"));
            if (a == null || !a.password.equals(form.get("password"))) {
                message = "Wrong login name or password.";
            } else if (notice.push(tvKey, tvKeyFrame(a))) {
                return page("Signed in", "<p>You are signed in on your TV.</p>");
            } else {
                message = "No TV is waiting for this code.";
            }
        }
        return page("Sign in on your TV", "<p>" + esc(message) + "</p>"
                + "<form method=\"post\" action=\"/app/index/\">"
                + "<input type=\"hidden\" name=\"TvKey\" value=\"" + esc(tvKey) + "\">"
                + "<input type=\"hidden\" name=\"DeviceId\" value=\"" + esc(deviceId) + "\">"
                + "<p>Login name <input name=\"username\"></p>"
                + "<p>Password <input type=\"password\" name=\"password\"></p>"
                + "<p><input type=\"submit\" value=\"Sign in\"></p></form>");
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---- small helpers ----

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String str(Object o) {
        return o == null ? null : o instanceof Value ? ((Value) o).asRawValue().getString() : o.toString();
    }

    private static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : o == null ? 0 : Long.parseLong(o.toString().trim());
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String sha1(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
