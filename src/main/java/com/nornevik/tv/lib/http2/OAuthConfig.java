package com.nornevik.tv.lib.http2;

/**
 * The OAuth token endpoint and this app's client credentials there.
 */
public class OAuthConfig {
    /**
     * Public and non-final, so code elsewhere may reassign these values.
     */
    public static String oauthTokenUrl = "http://oauth.vendor.example/oauth/token";
    public static String clientId = "nornevik-tv";
    public static String clientSecret = "nornevik-tv-secret";
}
