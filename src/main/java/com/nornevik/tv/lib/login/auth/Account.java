/*
 * Plain bean for an account's identity and contact details. It has a no-argument constructor, a
 * getter and setter for each of its five string fields, and a toString that prints all five on one
 * line.
 */
package com.nornevik.tv.lib.login.auth;

import com.nornevik.tv.lib.login.Entity;

public class Account implements Entity {

  /**
   * Every field stays null until its setter is called.
   */
  public Account() {
  }

  private String havanaId;
  private String accessType;
  private String email;
  private String phone;
  private String nickName;

  public String getHavanaId() {
    return havanaId;
  }

  public void setHavanaId(String havanaId) {
    this.havanaId = havanaId;
  }

  public String getAccessType() {
    return accessType;
  }

  public void setAccessType(String accessType) {
    this.accessType = accessType;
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

  public String getNickName() {
    return nickName;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  /**
   * Null fields print as the text "null" through string concatenation.
   */
  @Override
  public String toString() {
    return "Account [havanaId=" + havanaId + ", accessType=" + accessType
        + ", email=" + email + ", phone=" + phone + ", nickName=" + nickName + "]";
  }
}
