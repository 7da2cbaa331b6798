/*
 * Builds the form body for a refresh_token grant. It joins the client id and secret from
 * OAuthConfig and the stored refresh token as key=value pairs separated by &, and toString returns
 * the same string.
 */
package com.nornevik.tv.lib.login.auth;

import com.nornevik.tv.lib.http2.OAuthConfig;

public class RefreshTokenRequest {

  private String tag = "RefreshTokenToHawanaInfo";
  private String refreshToken;

  public RefreshTokenRequest(String refreshToken) {
    this.refreshToken = refreshToken;
  }

  /**
   * A new buffer replaces this field on every buildQuery call, so repeated calls do not accumulate
   * text.
   */
  StringBuffer sb;

  public String buildQuery() {
    sb = new StringBuffer();
    // The refresh token is appended without URL encoding.
    sb.append("client_id")
        .append("=")
        .append(OAuthConfig.clientId)
        .append("&")
        .append("client_secret")
        .append("=")
        .append(OAuthConfig.clientSecret)
        .append("&")
        .append("refresh_token")
        .append("=")
        .append(refreshToken)
        .append("&")
        .append("grant_type")
        .append("=")
        .append("refresh_token");
    return sb.toString();
  }

  @Override
  public String toString() {
    return buildQuery();
  }

}
