/*
 * Binds the two abstract request entry points of BaseHttpService to its inherited helpers. execute
 * runs a request through executeNormal and executeChecked runs it through executeLogged, each
 * returning the ResponseBase built by the given parser.
 */
package com.nornevik.tv.lib.http2;

import com.nornevik.tv.lib.login.ResponseBase;
import com.nornevik.tv.lib.response.ResponseParser;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApacheHttpApi extends BaseHttpService {

    public ApacheHttpApi(DefaultHttpClient defaultHttpClient) {
        super(defaultHttpClient);
    }

    @Override
    public ResponseBase execute(HttpRequestBase post, ResponseParser resultParser) {
        return executeNormal(post, resultParser);
    }

    @Override
    public ResponseBase executeChecked(HttpRequestBase post, ResponseParser resultParser) {
        return executeLogged(post, resultParser);
    }
}
