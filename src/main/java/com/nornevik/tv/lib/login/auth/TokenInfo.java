/*
 * Holds the current token response in a lazily created single instance reached through
 * getInstance. That response covers the access and refresh tokens, expiries, member id, username
 * and error fields, and the setters and getters all share the one object. clear wipes every field
 * except the refresh token. toString renders every field except timestamp as key:value lines
 * ending in CRLF. WebSocketLoginInfo.save writes a refresh token into the object returned by
 * SessionManager.getSession.
 */
package com.nornevik.tv.lib.login.auth;

import com.nornevik.tv.lib.login.Entity;

public class TokenInfo implements Entity {

  private static TokenInfo instance = null;

  /**
   * The constructor is private, so code outside this class can only get the object through
   * getInstance.
   */
  private TokenInfo() {
  };

  public static TokenInfo getInstance() {
    // The object is created on the first call, and every later call returns that same object.
    if (instance == null) {
      instance = new TokenInfo();
    }
    return instance;
  }

  private int errorCode;
  private long expireIn;
  private long memberId;
  private long reExpireIn;
  private String accessToken;
  private String refreshToken;
  private String username;
  private String error;
  private String errorDescription;
  private String ccId;
  private String checkCodeUrl;
  /**
   * Not printed by toString and reset to 0 by clear.
   */
  private long timestamp;

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  // the refresh token is kept
  public void clear() {
    // Writes through the static instance rather than this. The two are the same object, because
    // getInstance is the only place one is created. Numbers return to 0 and strings to null, which
    // matches a fresh object except for refreshToken.
    instance.accessToken = null;
    instance.expireIn = 0;
    instance.memberId = 0;
    instance.reExpireIn = 0;
    instance.username = null;
    instance.error = null;
    instance.errorCode = 0;
    instance.errorDescription = null;
    instance.ccId = null;
    instance.checkCodeUrl = null;
    instance.timestamp = 0;
  }

  public void setExpireIn(long expireIn) {
    this.expireIn = expireIn;
  }

  public void setRefreshToken(String refreshToken) {
    this.refreshToken = refreshToken;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setMemberId(long memberId) {
    this.memberId = memberId;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public void setReExpireIn(long reExpireIn) {
    this.reExpireIn = reExpireIn;
  }

  public void setError(String error) {
    this.error = error;
  }

  public long getExpireIn() {
    return expireIn;
  }

  public void setErrorDescription(String errorDescription) {
    this.errorDescription = errorDescription;
  }

  public long getMemberId() {
    return memberId;
  }

  public void setCcId(String ccId) {
    this.ccId = ccId;
  }

  public long getReExpireIn() {
    return reExpireIn;
  }

  public void setCheckCodeUrl(String checkCodeUrl) {
    this.checkCodeUrl = checkCodeUrl;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  public String getUsername() {
    return username;
  }

  public String getErrorDescription() {
    return errorDescription;
  }

  public String getCcId() {
    return ccId;
  }

  public String getCheckCodeUrl() {
    return checkCodeUrl;
  }

  public int getErrorCode() {
    return errorCode;
  }

  @Override
  public String toString() {
    // Every line ends in \r\n, including the last, and null strings print as "null". For example,
    // a cleared object starts with "access_token:null\r\n".
    StringBuilder sb = new StringBuilder();
    sb.append("access_token").append(":").append(accessToken).append("\r\n")
        .append("expire_in").append(":").append(expireIn).append("\r\n")
        .append("member_id").append(":").append(memberId).append("\r\n")
        .append("re_expire_in").append(":").append(reExpireIn).append("\r\n")
        .append("refresh_token").append(":").append(refreshToken).append("\r\n")
        .append("username").append(":").append(username).append("\r\n")
        .append("error").append(":").append(error).append("\r\n")
        .append("error_code").append(":").append(errorCode).append("\r\n")
        .append("error_description").append(":").append(errorDescription).append("\r\n")
        .append("cc_id").append(":").append(ccId).append("\r\n")
        .append("check_code_url").append(":").append(checkCodeUrl).append("\r\n");
    return sb.toString();
  }

}
