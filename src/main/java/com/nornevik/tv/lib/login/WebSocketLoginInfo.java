/*
 * Carries account fields from a login message and, through save, writes them into the session held
 * by SessionManager. save reads the current user and token objects, overwrites the refresh token
 * and the identity, contact, activation and list fields, and picks a nickname. It then hands both
 * objects back to SessionManager. toString renders every field, with arrays shown through
 * Arrays.toString.
 */
package com.nornevik.tv.lib.login;

import android.text.TextUtils;

import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.login.auth.TokenInfo;

import java.util.Arrays;

public class WebSocketLoginInfo implements Entity {

  private String[] upList;
  private String[] dlList;
  private String refreshToken;
  private int phoneActivation;
  private int emailActivation;
  /**
   * Only set here and printed by toString. save does not copy it.
   */
  private int errno;
  private String uid;
  private String sid;
  private String email;
  private String phone;

  public String getRefreshToken() {
    return refreshToken;
  }

  public void setEmailActivation(int emailActivation) {
    this.emailActivation = emailActivation;
  }

  public void setRefreshToken(String refreshToken) {
    this.refreshToken = refreshToken;
  }

  public void setUpList(String[] upList) {
    this.upList = upList;
  }

  public String getUid() {
    return uid;
  }

  public void setPhoneActivation(int phoneActivation) {
    this.phoneActivation = phoneActivation;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public void setDlList(String[] dlList) {
    this.dlList = dlList;
  }

  public String getSid() {
    return sid;
  }

  public void setErrno(int errno) {
    this.errno = errno;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public int getEmailActivation() {
    return emailActivation;
  }

  public int getPhoneActivation() {
    return phoneActivation;
  }

  public String[] getUpList() {
    return upList;
  }

  public String[] getDlList() {
    return dlList;
  }

  /**
   * Requires manager.getUser() and getSession() to return non-null objects. A null from either
   * throws NullPointerException at the first setter called on it.
   */
  public void save() {
    final SessionManager manager = SessionManager.getInstance();
    LoginResult result = manager.getUser();
    TokenInfo tokenInfo = manager.getSession();

    // Copied as is, so a null refresh token in this message replaces the one held by the session.
    tokenInfo.setRefreshToken(getRefreshToken());

    result.setMemberId(getUid());
    result.setSessionId(getSid());
    result.setEmail(getEmail());
    result.setPhone(getPhone());
    result.setEmailActivation(getEmailActivation());
    result.setPhoneActivation(getPhoneActivation());
    result.setDlList(getDlList());
    result.setUpList(getUpList());
    // The nickname is set to the email first and replaced by the phone only when the email is null
    // or empty. Example: email "" and phone "555" gives "555". Any nickname the user already had
    // is overwritten in both cases.
    result.setNickName(getEmail());
    if (TextUtils.isEmpty(getEmail())) {
      result.setNickName(getPhone());
    }

    // Both objects were edited in place and are still passed back, so SessionManager sees the
    // updated user and token. The meaning of the true argument lies in SessionManager.setUser.
    manager.setUser(result, true);
    manager.setSession(tokenInfo);
  }

  @Override
  public String toString() {
    return "WebSocketLoginInfo [errno=" + errno + ", refreshToken=" + refreshToken + ", uid=" + uid + ", sid=" + sid + ", email=" + email + ", phone="
        + phone + ", emAct=" + emailActivation + ", phAct=" + phoneActivation + ", upList=" + Arrays.toString(upList) + ", dlList="
        + Arrays.toString(dlList) + "]";
  }

}
