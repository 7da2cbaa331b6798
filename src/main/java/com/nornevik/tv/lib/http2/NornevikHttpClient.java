package com.nornevik.tv.lib.http2;

import com.nornevik.tv.lib.login.ResponseBase;
import com.nornevik.tv.lib.response.ResponseParser;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * The transport ApiClient talks through. The execute and post methods declare no checked
 * exceptions but throw IOException, ServerException, AuthException (HTTP 401/403) and
 * ResponseParseException undeclared, as ApiClient.rethrow does.
 */
public interface NornevikHttpClient {

    /**
     * Only builds the request; nothing is sent until it is executed.
     */
    HttpGet createGet(String url);

    /** A POST whose body is the given text: a form query or JSON text. */
    HttpPost createFormPost(String url, String body);

    /** A POST whose body is the given bytes (MessagePack). */
    HttpPost createPost(String url, byte[] body);

    ResponseBase execute(HttpRequestBase request, ResponseParser parser);

    ResponseBase executeChecked(HttpRequestBase request, ResponseParser parser);

    /** Posts the text and returns the response body as text. */
    String postString(String url, String body);

    /** Runs the request and hands back the response as it is, whatever its status. */
    HttpResponse executeRaw(HttpRequestBase request) throws IOException;
}
