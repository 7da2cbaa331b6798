/*
 * Holds one user's login outcome and profile as a plain mutable bean, where each setter stores its
 * value and the matching getter returns it with no checks or side effects. Two methods derive
 * values: getDisplayName picks the first non-empty of nickname, email and phone, and getUpItem
 * reads one entry of upList and falls back to the empty string. WebSocketLoginInfo.save copies
 * member id, session id, contact details, activation values and both lists onto the instance
 * returned by SessionManager.getUser.
 */
package com.nornevik.tv.lib.login;

import android.text.TextUtils;

import java.util.ArrayList;

public class LoginResult implements Entity {

  private int loginType;
  private int loginStatus;
  private boolean newUser;
  private boolean guest;
  private boolean forceLogout;
  private int userType;
  private int passwordStrength;
  private int sessionVersion;
  private int emailActivation;
  private int phoneActivation;
  private boolean hasPassword;
  private boolean phoneVerified;
  private boolean emailVerified;
  private int tokenVersion;
  private boolean rememberMe;
  private int vipLevel;
  private long lastLoginTime;
  private int points;
  /**
   * Both arrays are stored by reference as the setters receive them. getUpItem is the only
   * accessor here that guards against a null or short array.
   */
  private String[] upList;
  private String[] dlList;
  private int level;
  private int errno;
  private String havanaId;
  private String username;
  private String accessToken;
  private int expiresIn;
  private long reExpireTime;
  private String accessType;
  private boolean autoLogin;
  private String refreshToken;
  private String memberId;
  private String sessionId;
  private String nickName;
  private String avatarUrl;
  private int coins;
  private String phone;
  private String email;
  private int rank;
  private String errorDescription;

  /**
   * Raw ArrayList with no element type, so callers must cast the items they read from getDevices.
   * The capitalised name is why setDevices can assign it without this.
   */
  private ArrayList Devices;

  public int getCoins() {
    return coins;
  }

  public int getPoints() {
    return points;
  }

  public int getLevel() {
    return level;
  }

  public int getRank() {
    return rank;
  }

  public long getLastLoginTime() {
    return lastLoginTime;
  }

  public boolean getEmailVerified() {
    return emailVerified;
  }

  public boolean getPhoneVerified() {
    return phoneVerified;
  }

  public boolean getHasPassword() {
    return hasPassword;
  }

  public boolean getNewUser() {
    return newUser;
  }

  public int getUserType() {
    return userType;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  public String getNickName() {
    return nickName;
  }

  public int getErrno() {
    return errno;
  }

  public String getAvatarUrl() {
    return avatarUrl;
  }

  /**
   * Returns the stored list itself, so changes made through it change this result too.
   */
  public ArrayList getDevices() {
    return this.Devices;
  }

  // 优先昵称，其次邮箱，最后手机
  public String getDisplayName() {
    // TextUtils.isEmpty treats null and "" alike, so an empty nickname falls through to the email.
    // When the email is empty as well, the phone is returned as is, even if it is null. Example:
    // nickName "", email null, phone "555" gives "555".
    return TextUtils.isEmpty(nickName) ? (TextUtils.isEmpty(email) ? phone
        : email) : nickName;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public void setDevices(ArrayList devices) {
    Devices = devices;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public void setDlList(String[] dlList) {
    this.dlList = dlList;
  }

  public void setRememberMe(boolean rememberMe) {
    this.rememberMe = rememberMe;
  }

  public void setExpiresIn(int expiresIn) {
    this.expiresIn = expiresIn;
  }

  public void setReExpireTime(long reExpireTime) {
    this.reExpireTime = reExpireTime;
  }

  public int getExpiresIn() {
    return expiresIn;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setUpList(String[] upList) {
    this.upList = upList;
  }

  public void setAutoLogin(boolean autoLogin) {
    this.autoLogin = autoLogin;
  }

  public void setEmailActivation(int emailActivation) {
    this.emailActivation = emailActivation;
  }

  public void setLastLoginTime(long lastLoginTime) {
    this.lastLoginTime = lastLoginTime;
  }

  public String getUsername() {
    return username;
  }

  public void setAccessType(String accessType) {
    this.accessType = accessType;
  }

  public void setGuest(boolean guest) {
    this.guest = guest;
  }

  public void setPhoneActivation(int phoneActivation) {
    this.phoneActivation = phoneActivation;
  }

  public String getAccessType() {
    return accessType;
  }

  public void setErrorDescription(String errorDescription) {
    this.errorDescription = errorDescription;
  }

  /**
   * smsLogin is declared at the end of the class. Java allows a method to reference a field
   * declared later, and the field starts as false.
   */
  public void setSmsLogin(boolean smsLogin) {
    this.smsLogin = smsLogin;
  }

  public void setTokenVersion(int tokenVersion) {
    this.tokenVersion = tokenVersion;
  }

  public long getReExpireTime() {
    return reExpireTime;
  }

  public void setMemberId(String memberId) {
    this.memberId = memberId;
  }

  public void setForceLogout(boolean forceLogout) {
    this.forceLogout = forceLogout;
  }

  public void setSessionVersion(int sessionVersion) {
    this.sessionVersion = sessionVersion;
  }

  public String getErrorDescription() {
    return errorDescription;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public void setEmailVerified(boolean emailVerified) {
    this.emailVerified = emailVerified;
  }

  public void setLoginType(int loginType) {
    this.loginType = loginType;
  }

  public String getMemberId() {
    return memberId;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setPhoneVerified(boolean phoneVerified) {
    this.phoneVerified = phoneVerified;
  }

  public void setLoginStatus(int loginStatus) {
    this.loginStatus = loginStatus;
  }

  public String getSessionId() {
    return sessionId;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setHasPassword(boolean hasPassword) {
    this.hasPassword = hasPassword;
  }

  public void setPasswordStrength(int passwordStrength) {
    this.passwordStrength = passwordStrength;
  }

  public String getHavanaId() {
    return havanaId;
  }

  public void setHavanaId(String havanaId) {
    this.havanaId = havanaId;
  }

  public void setNewUser(boolean newUser) {
    this.newUser = newUser;
  }

  public void setVipLevel(int vipLevel) {
    this.vipLevel = vipLevel;
  }

  public String getEmail() {
    return email;
  }

  public void setRefreshToken(String refreshToken) {
    this.refreshToken = refreshToken;
  }

  public void setCoins(int coins) {
    this.coins = coins;
  }

  public String getPhone() {
    return phone;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public void setPoints(int points) {
    this.points = points;
  }

  public int getEmailActivation() {
    return emailActivation;
  }

  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public int getPhoneActivation() {
    return phoneActivation;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  /**
   * Gives back the array reference unchecked, so it may be null. Use getUpItem for a single entry
   * that never throws on null.
   */
  public String[] getUpList() {
    return upList;
  }

  public void setUserType(int userType) {
    this.userType = userType;
  }

  public String[] getDlList() {
    return dlList;
  }

  /**
   * Returns upList[item] when item is below the array length, otherwise "". Example: upList
   * {"a","b"} with item 1 gives "b", and with item 2 gives "". A negative item passes the length
   * test and throws ArrayIndexOutOfBoundsException.
   */
  public String getUpItem(int item) {
    // The null check runs first so that length is never read on a null array.
    if (this.upList == null || this.upList.length == 0)
      return "";
    if (this.upList.length > item)
      return this.upList[item];
    return "";
  }

  public int getTokenVersion() {
    return tokenVersion;
  }

  public void setErrno(int errno) {
    this.errno = errno;
  }

  public int getSessionVersion() {
    return sessionVersion;
  }

  public boolean getRememberMe() {
    return rememberMe;
  }

  public boolean getAutoLogin() {
    return autoLogin;
  }

  public boolean getGuest() {
    return guest;
  }

  public int getLoginType() {
    return loginType;
  }

  public boolean getSmsLogin() {
    return smsLogin;
  }

  public int getLoginStatus() {
    return loginStatus;
  }

  public boolean getForceLogout() {
    return forceLogout;
  }

  public int getPasswordStrength() {
    return passwordStrength;
  }

  public int getVipLevel() {
    return vipLevel;
  }

  private boolean smsLogin;

}
