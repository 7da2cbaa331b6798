/*
 * Builds each server call, sends it through one shared transport and returns the parsed result.
 * Handset and account actions go as JSON text of the form {"ACTION": ..., "PARA": ...}. Some of
 * them are form posts read by a response parser; the others are plain string posts whose ERRNO
 * decides a boolean. TV listing actions go as MessagePack bytes to the TV URL through
 * executeChecked. Every parsed call aborts its post once the result is in hand, and several
 * methods catch Throwable and hand it to rethrow, so checked exceptions leave them unchanged even
 * where none are declared.
 */
package com.nornevik.tv.lib.http2;

import android.text.TextUtils;

import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.http.HttpTransfer;
import com.nornevik.tv.lib.http.TransferCallback;
import com.nornevik.tv.lib.launch.Base64Codec;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.lib.login.MapResponse;
import com.nornevik.tv.lib.login.PhotoListResponse;
import com.nornevik.tv.lib.login.PhotoListResponseByTime;
import com.nornevik.tv.lib.login.PhotoTimeLine;
import com.nornevik.tv.lib.login.SpaceInfo;
import com.nornevik.tv.lib.login.auth.HawanaLoginRequest;
import com.nornevik.tv.lib.login.auth.RefreshTokenRequest;
import com.nornevik.tv.lib.login.auth.TokenInfo;
import com.nornevik.tv.lib.response.json.SpaceInfoParser;
import com.nornevik.tv.lib.response.json.UserInfoParser;
import com.nornevik.tv.lib.parser.hawana.HawanaTokenInfoParser;
import com.nornevik.tv.lib.parser.tv.AlbumListParser;
import com.nornevik.tv.lib.parser.tv.AlbumPhotoListParser;
import com.nornevik.tv.lib.parser.tv.PhotoStreamMonthListParser;
import com.nornevik.tv.lib.parser.tv.PhotoTimeLineParser;
import com.nornevik.tv.lib.transport.AuthException;
import com.nornevik.tv.lib.transport.ResponseParseException;
import com.nornevik.tv.lib.transport.ServerException;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.msgpack.MessagePack;
import org.msgpack.packer.BufferPacker;

public class ApiClient {
    /**
     * Built in the constructor and handed to the transport; nothing else here reads it.
     */
    private final DefaultHttpClient httpClient;
    private NornevikHttpClient transport;
    /**
     * Lazily created shared instance; the constructor is public too, so callers can also make
     * their own instances.
     */
    private static ApiClient instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static ApiClient getInstance() {
        if (null == instance) {
            instance = new ApiClient();
        }
        return instance;
    }

    public ApiClient() {
        httpClient = ApacheHttpApi.createHttpClient();
        transport = new ApacheHttpApi(httpClient);
    }

    /**
     * Wraps the parameters as {"ACTION": action, "PARA": jobject}; putOpt leaves PARA out when
     * jobject is null, so action "logout" with no parameters gives {"ACTION":"logout"}.
     */
    private String buildRequest(String action, JSONObject jobject) throws JSONException {
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("ACTION", action);
        jsonobject.putOpt("PARA", jobject);
        return jsonobject.toString();
    }

    /**
     * Packs a MessagePack sequence: the action string, then uid and sid only when both are
     * non-empty, then the parameter list only when it has elements. getPhotoList with album 5 and
     * page 1 packs action, uid, sid, [5, 1]. Returns null when action is empty or packing fails,
     * and callers pass that result straight to createPost.
     */
    private byte[] encodeRequest(String action, String uid, String sid, ArrayList para) {
        byte[] data = null;
        try {
            BufferPacker packer = new MessagePack().createBufferPacker();
            if (TextUtils.isEmpty(action)) {
                Logger.error("msgpack", "creat request error, action is null");
            } else {
                packer.write(action);
                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sid)) {
                    packer.write(uid);
                    packer.write(sid);
                }
                if (para != null && para.size() > 0) {
                    packer.write(para);
                }
                data = packer.toByteArray();
            }
        } catch (IOException e) {
            Logger.error("msgpack", "creat request error : ", e);
        }

        return data;
    }

    /**
     * Throws JSONException when the body is not a JSON object or has no ERRNO value that converts
     * to an int.
     */
    private int parseErrno(String responseBody) throws JSONException {
        return new JSONObject(responseBody).getInt("ERRNO");
    }

    /**
     * Builds a GET for url on the shared transport and wraps it, the transport and the callback in
     * an HttpTransfer.
     */
    public HttpTransfer createDownloadTask(String url, TransferCallback callback) {
        return new HttpTransfer(transport, transport.createGet(url), callback);
    }

    /**
     * Sends the query from buildQuery as a form post to the OAuth token URL and casts the parser's
     * result to TokenInfo; a result of any other ResponseBase type makes the cast throw
     * ClassCastException.
     */
    public TokenInfo login(HawanaLoginRequest loginInfo) throws AuthException, ResponseParseException, ServerException, IOException {
        Logger.debug("NornevikClientHttpApi", "loginInfo:" + loginInfo.toString());
        String query = loginInfo.buildQuery();
        HttpPost loginPost = transport.createFormPost(OAuthConfig.oauthTokenUrl, query);
        TokenInfo tokenInfo = (TokenInfo) transport.execute(loginPost, new HawanaTokenInfoParser());
        // Reached only after execute has returned the parsed result; if execute throws, the post
        // is not aborted here.
        loginPost.abort();
        Logger.debug("NornevikClientHttpApi", tokenInfo.toString());
        return tokenInfo;
    }

    /**
     * Synchronized on this ApiClient, so concurrent refreshes run one at a time. A request goes
     * out only when CommonUtil.isLoginValid() is false; otherwise the session SessionManager
     * already holds is returned and nothing is sent.
     */
    public synchronized TokenInfo refreshToken(RefreshTokenRequest refreshTokenInfo) {
        if (!CommonUtil.isLoginValid()) {
            Logger.debug("NornevikClientHttpApi","refreshTokenInfo:" + refreshTokenInfo);
            String query = refreshTokenInfo.buildQuery();
            HttpPost loginPost = transport.createFormPost(OAuthConfig.oauthTokenUrl, query);
            TokenInfo tokenInfo = (TokenInfo) transport.execute(loginPost, new HawanaTokenInfoParser());
            loginPost.abort();
            Logger.debug("NornevikClientHttpApi", tokenInfo.toString());
            return tokenInfo;
        } else {
            return SessionManager.getInstance().getSession();
        }
    }

    /**
     * Sends [albumId, pageNo] as the MessagePack parameter list to the TV URL, and executeChecked
     * runs AlbumPhotoListParser on the reply.
     */
    public PhotoListResponseByTime getPhotoList(String uid, String sid, long albumId, long pageNo) {
        ArrayList para = new ArrayList();
        para.add(albumId);
        para.add(pageNo);
        byte[] data = encodeRequest("getPhotoList", uid, sid, para);
        HttpPost post = transport.createPost(ServerUrls.tvUrl, data);
        PhotoListResponseByTime response = (PhotoListResponseByTime) transport.executeChecked(post, new AlbumPhotoListParser());
        post.abort();
        return response;
    }

    /**
     * Same path as getPhotoList, with a single parameter, the last update time, for action
     * getPhotoTimeListTV.
     */
    public PhotoTimeLine getPhotoTimeList(String uid, String sid, long lastRequestUpdateTime) {
        ArrayList para = new ArrayList();
        para.add(lastRequestUpdateTime);
        byte[] data = encodeRequest("getPhotoTimeListTV", uid, sid, para);
        HttpPost post = transport.createPost(ServerUrls.tvUrl, data);
        PhotoTimeLine response = (PhotoTimeLine) transport.executeChecked(post, new PhotoTimeLineParser());
        post.abort();
        return response;
    }

    /**
     * A null havanaid throws ServerException inside the try; the catch hands it, like any failure
     * from building, sending or parsing, unchanged to rethrow.
     */
    public LoginResult activeNornevik(String havanaid) throws AuthException, ResponseParseException, ServerException, JSONException, IOException {
        try {
            if (havanaid != null) {
                JSONObject para = new JSONObject();
                para.put("havanaId", havanaid);

                String requestJson = buildRequest("activeNornevik", para);
                Logger.debug("NornevikClientHttpApi",requestJson);

                HttpPost loginPost = transport.createFormPost(ServerUrls.handsetUrl, requestJson);
                LoginResult response = (LoginResult) transport.execute(loginPost, new UserInfoParser());
                loginPost.abort();
                Logger.debug("NornevikClientHttpApi",response.toString());
                return response;
            } else {
                throw new ServerException("activeNornevik action getHavanaId error ");
            }
        } catch (Throwable ex) {
            // rethrow never returns; the throw statement tells the compiler that no return value
            // is missing.
            throw rethrow(ex);
        }
    }

    /**
     * Declares no checked exceptions, yet a JSONException from building the request still reaches
     * the caller, undeclared, through rethrow.
     */
    public LoginResult loginByToken(String xiamiToken, String xiamiVersion) {
        try {
            Logger.debug("NornevikClientHttpApi","in loginByToken");
            JSONObject para = new JSONObject();
            para.put("token", xiamiToken);
            para.put("ver", xiamiVersion);
            // site is sent as the fixed string "11", and v as the channel number read from the
            // application context.
            para.put("site","11");
            para.put("v", CommonUtil.getChannelNo(NornevikApplication2.getInstance().getApplicationContext()));
            String requestJson = buildRequest("loginByToken", para);
            // the request carries the token, so it is not written to the log
            Logger.debug("NornevikClientHttpApi","loginByToken request built");
            HttpPost loginPost = transport.createFormPost(ServerUrls.handsetUrl, requestJson);
            LoginResult response = (LoginResult) transport.execute(loginPost, new UserInfoParser());
            loginPost.abort();
            Logger.debug("NornevikClientHttpApi",response.toString());
            return response;
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Calls setAlbumPhoto with setType 2 and returns its result, which is true only when the
     * server answers ERRNO 0.
     */
    public boolean addAlbumPhoto(String uid, String sid, long albumId, ArrayList pathList) throws JSONException {
        return setAlbumPhoto(uid, sid, 2, albumId, pathList);
    }

    /**
     * Unlike the form-post calls, this posts JSON text through postString and judges success only
     * by ERRNO, with uid and sid carried inside PARA. pathList must be non-null and hold only
     * Strings, or the loop throws NullPointerException or ClassCastException; an empty list sends
     * an empty array.
     */
    private boolean setAlbumPhoto(String uid, String sid, int type, long albumId, ArrayList pathList) throws JSONException {
        JSONObject para = new JSONObject();
        para.put("uid", uid);
        para.put("sid", sid);
        para.put("setType", type);
        para.put("albumId", albumId);
        JSONArray pathArray = new JSONArray();
        for (int i = 0; i < pathList.size(); i++) {
            String cameraPath = (String) pathList.get(i);
            // Each path is encoded from its bytes in the platform default charset with flags 0,
            // and whitespace around the encoded text is trimmed off.
            pathArray.put(Base64Codec.encodeToString(cameraPath.getBytes(), 0).trim());
        }
        para.put("pathList", pathArray);
        JSONObject json = new JSONObject();
        json.put("ACTION", "setAlbumPhoto");
        json.putOpt("PARA", para);
        String responseJsonStr = transport.postString(ServerUrls.handsetUrl, json.toString());
        // Any non-zero ERRNO gives false; a reply that is not a JSON object throws JSONException
        // instead.
        if (parseErrno(responseJsonStr) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Same shape as setAlbumPhoto but for action delPhotoStream, with the encoded paths added
     * without trimming.
     */
    public boolean deletePhotoStream(String uid, String sid, ArrayList pathList) throws JSONException {
        JSONObject para = new JSONObject();
        para.put("uid", uid);
        para.put("sid", sid);
        JSONArray pathArray = new JSONArray();
        for (int i = 0; i < pathList.size(); i++) {
            String cameraPath = (String) pathList.get(i);
            pathArray.put(Base64Codec.encodeToString(cameraPath.getBytes(), 0));
        }
        para.put("pathList", pathArray);
        JSONObject json = new JSONObject();
        json.put("ACTION", "delPhotoStream");
        json.putOpt("PARA", para);
        String responseJsonStr = transport.postString(ServerUrls.handsetUrl,
                json.toString());
        if (parseErrno(responseJsonStr) == 0) {
            return true;
        }
        return false;
    }

    /**
     * para goes straight to encodeRequest, so a null or empty list sends only action, uid and sid.
     */
    public MapResponse getPhotoStreamPage(String uid, String sid, ArrayList para) {
        byte[] data = encodeRequest("getPhotoStreamPageTV", uid, sid, para);
        HttpPost post = transport.createPost(ServerUrls.tvUrl, data);
        MapResponse response = (MapResponse) transport.executeChecked(post, new PhotoStreamMonthListParser());
        post.abort();
        return response;
    }

    /**
     * Both ids must be non-null. If either is null, a ServerException is thrown, and rethrow
     * passes it on unchanged along with any other failure.
     */
    public LoginResult combineAccount(String taobaoId, String nornevikId) throws AuthException, ResponseParseException, ServerException, JSONException, IOException {
        try {
            Logger.debug("NornevikClientHttpApi","in combineCountToKanserver ");
            if (taobaoId != null && nornevikId != null) {
                JSONObject para = new JSONObject();
                para.put("TBID", taobaoId);
                para.put("KPID", nornevikId);
                String requestJson = buildRequest("mergeAccount", para);
                Logger.debug("NornevikClientHttpApi",requestJson);
                HttpPost loginPost = transport.createFormPost(ServerUrls.handsetUrl, requestJson);
                LoginResult response = (LoginResult) transport.execute(loginPost, new UserInfoParser());
                loginPost.abort();
                Logger.debug("NornevikClientHttpApi",response.toString());
                return response;
            } else {
                throw new ServerException("MergeAccount action getHavanaId error ");
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Posts {"open": {"ID", "ver", "cid"}} to a fixed statistics endpoint and logs the reply. It
     * returns true whenever postString returns, whatever the reply holds.
     */
    public boolean reportOpenStat() throws JSONException {

        JSONObject requestBody = new JSONObject();
        JSONObject loginStat = new JSONObject();
        loginStat.put("ID", CommonUtil.getDeviceId());
        loginStat.put("ver", CommonUtil.getAppVersionName(NornevikApplication2.getInstance().getApplicationContext()));
        loginStat.put("cid", CommonUtil.getChannelNo(NornevikApplication2.getInstance().getApplicationContext()));
        requestBody.put("open", loginStat);
        Logger.info("NornevikClientHttpApi",requestBody.toString());
        String response = transport.postString("http://stat.example/android_new", requestBody.toString());
        Logger.info("NornevikClientHttpApi",response);
        return true;
    }

    /**
     * Same ERRNO rule as setAlbumPhoto: true only for ERRNO 0, and a reply that is not JSON
     * throws.
     */
    public boolean logout(String uid, String sid) throws AuthException, ResponseParseException, ServerException, JSONException, IOException {
        JSONObject para = new JSONObject();
        para.put("uid", uid);
        para.put("sid", sid);
        JSONObject json = new JSONObject();
        json.put("ACTION", "logout");
        json.putOpt("PARA", para);
        String responseJsonStr = transport.postString(ServerUrls.handsetUrl, json.toString());
        if (parseErrno(responseJsonStr) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Form post of action getAcInfo, read by SpaceInfoParser; failures reach the caller unchanged
     * through rethrow.
     */
    public SpaceInfo getAccountInfo(String uid, String sid) throws AuthException, ResponseParseException, ServerException, JSONException, IOException {
        try {
            JSONObject para = new JSONObject();
            para.put("uid", uid);
            para.put("sid", sid);
            String requestJson = buildRequest("getAcInfo", para);
            // the request carries the session id, so it is not written to the log
            Logger.debug("NornevikClientHttpApi","getAcInfo request built");
            HttpPost post = transport.createFormPost(ServerUrls.handsetUrl, requestJson);
            SpaceInfo response = (SpaceInfo) transport.execute(post, new SpaceInfoParser());
            post.abort();
            return response;
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Passes null parameters, so the MessagePack body holds only action, uid and sid.
     */
    public PhotoListResponse getAlbumList(String uid, String sid) {
        byte[] data = encodeRequest("getAlbumListTV", uid, sid, null);
        HttpPost post = transport.createPost(ServerUrls.tvUrl, data);
        PhotoListResponse response = (PhotoListResponse) transport.executeChecked(post, new AlbumListParser());
        post.abort();
        return response;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site and the cast is erased at run time,
        // so the original throwable propagates as it is, with no checked-exception declaration
        // needed.
        throw (T) thrown;
    }
}
