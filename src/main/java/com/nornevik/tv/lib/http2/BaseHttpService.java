/*
 * Builds requests and turns their replies into bytes, text or parsed objects; subclasses supply
 * execute and executeChecked. Every path except executeRaw goes through readBody, which checks the
 * status and copies the whole body into a growable buffer. Checked exceptions from readBody or a
 * parser are rethrown unchecked, which fits the interface's undeclared throws. All instances share
 * one static NetworkConfig.
 */
package com.nornevik.tv.lib.http2;

import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.ResponseBase;
import com.nornevik.tv.lib.net.ByteBufferOutputStream;
import com.nornevik.tv.lib.net.NetworkConfig;
import com.nornevik.tv.lib.response.ResponseParser;
import com.nornevik.tv.lib.transport.AuthException;
import com.nornevik.tv.lib.transport.ServerException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Runs requests on one Apache client. A reply other than HTTP 200 is a ServerException (401 and
 * 403 an AuthException); a 200 body is read whole and handed to the parser.
 */
public abstract class BaseHttpService implements NornevikHttpClient {
    private static final String TAG = "BaseHttpService";
    private static final NetworkConfig config = new NetworkConfig();

    private final DefaultHttpClient httpClient;

    public BaseHttpService(DefaultHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * A client with NetworkConfig's timeout, buffer size and connection count; its pooled
     * connections may be used from several threads at once.
     */
    public static DefaultHttpClient createHttpClient() {
        PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
        // The total and the per-route limit take the same count, so one host can use the whole
        // pool; Apache's per-route default would cap it at two.
        manager.setMaxTotal(config.getMaxConnections());
        manager.setDefaultMaxPerRoute(config.getMaxConnections());
        DefaultHttpClient client = new DefaultHttpClient(manager);
        HttpParams params = client.getParams();
        // The same value limits both connecting and each wait for data on the socket.
        HttpConnectionParams.setConnectionTimeout(params, config.getTimeoutMillis());
        HttpConnectionParams.setSoTimeout(params, config.getTimeoutMillis());
        HttpConnectionParams.setSocketBufferSize(params, config.getBufferSize());
        return client;
    }

    @Override
    public HttpGet createGet(String url) {
        return new HttpGet(url);
    }

    @Override
    public HttpPost createFormPost(String url, String body) {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(body, ContentType.create("application/x-www-form-urlencoded", "UTF-8")));
        return post;
    }

    @Override
    public HttpPost createPost(String url, byte[] body) {
        HttpPost post = new HttpPost(url);
        post.setEntity(new ByteArrayEntity(body, ContentType.APPLICATION_OCTET_STREAM));
        return post;
    }

    @Override
    public String postString(String url, String body) {
        try {
            // The body is decoded as UTF-8, whatever charset the reply declares.
            return new String(readBody(createFormPost(url, body)), "UTF-8");
        } catch (Throwable e) {
            // rethrow does the throwing itself; this throw only tells the compiler that the method
            // ends here.
            throw rethrow(e);
        }
    }

    @Override
    public HttpResponse executeRaw(HttpRequestBase request) throws IOException {
        // There is no status check and nothing is read here: the caller owns the entity and must
        // consume or close it, or its connection stays leased from the pool.
        return httpClient.execute(request);
    }

    protected ResponseBase executeNormal(HttpRequestBase request, ResponseParser parser) {
        try {
            return parser.parse(readBody(request));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * As executeNormal, and logs the size of the reply.
     */
    protected ResponseBase executeLogged(HttpRequestBase request, ResponseParser parser) {
        try {
            byte[] body = readBody(request);
            Logger.debug(TAG, request.getURI() + " answered " + body.length + " bytes");
            return parser.parse(body);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Example: a 403 reply has its body drained and throws AuthException "HTTP 403 from <uri>",
     * which a catch of ServerException also takes; a 200 with no entity gives an empty array.
     */
    private byte[] readBody(HttpRequestBase request) throws IOException {
        HttpResponse response = httpClient.execute(request);
        int status = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        if (status != 200) {
            if (entity != null) {
                // Draining the error body before throwing hands the connection back to the pool.
                entity.consumeContent();
            }
            if (status == 401 || status == 403) {
                throw new AuthException("HTTP " + status + " from " + request.getURI());
            }
            throw new ServerException("HTTP " + status + " from " + request.getURI());
        }
        ByteBufferOutputStream out = new ByteBufferOutputStream();
        if (entity != null) {
            InputStream in = entity.getContent();
            try {
                byte[] chunk = new byte[config.getChunkSize()];
                int count;
                while ((count = in.read(chunk)) != -1) {
                    out.write(chunk, 0, count);
                }
            } finally {
                // Closing in finally releases the stream and its connection even when a read fails
                // partway through the body.
                in.close();
            }
        }
        out.flipBuffer();
        byte[] body = new byte[out.remaining()];
        out.getBuffer().get(body);
        return body;
    }

    // Rethrows any throwable, checked ones included, without declaring it (as ApiClient does).
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable passes on unchanged; T is
        // inferred as RuntimeException at the call sites, so nothing has to be declared.
        throw (T) thrown;
    }
}
