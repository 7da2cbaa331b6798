/*
 * Builds the form-encoded body for a password-grant token request. The constructor captures the
 * credentials, device details and build details once, reading IMEI, subscriber id and device id
 * from TelephonyManager. buildQuery then joins the fixed client fields, the credentials and each
 * non-null device field into key=value pairs separated by &. setCcId and setCheckCode add optional
 * fields and must be called before buildQuery to take effect, and toString returns the same query.
 */
package com.nornevik.tv.lib.login.auth;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.http2.OAuthConfig;
import com.nornevik.tv.lib.launch.CommonUtil;

import java.net.URLEncoder;

public class HawanaLoginRequest {

  private String tag = "LoginToHawanaInfo";
  private String username;
  private String password;
  private String imei;
  private String imsi;
  private String deviceId;
  private String osVersion;
  private String model;
  private String clientVersion;
  private String ccId;
  private String checkCode;

  public HawanaLoginRequest(String username, String password) {
    this.username = username;
    this.password = password;
    // getDeviceId is read twice, once for imei and once for device_id, so both parameters carry
    // the same value. These calls need phone-state permission, and without it Android throws
    // SecurityException out of the constructor.
    imei = ((TelephonyManager) NornevikApplication2.getInstance().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    imsi = ((TelephonyManager) NornevikApplication2.getInstance().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
    deviceId = ((TelephonyManager) NornevikApplication2.getInstance().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    // Build.VERSION.SDK is the API level as a string, for example "19".
    osVersion = Build.VERSION.SDK;
    model = Build.MODEL;
    clientVersion = CommonUtil.getAppVersionName(NornevikApplication2.getInstance().getApplicationContext());
  }

  public String buildQuery() {
    StringBuffer sb = new StringBuffer();
    // Only username, password and model are URL-encoded. Every other value is appended raw and
    // must not contain & or =.
    sb.append("client_id")
        .append("=")
        .append(OAuthConfig.clientId)
        .append("&")
        .append("client_secret")
        .append("=")
        .append(OAuthConfig.clientSecret)
        .append("&")
        .append("username")
        .append("=")
        .append(URLEncoder.encode(username))
        .append("&")
        .append("password")
        .append("=")
        .append(URLEncoder.encode(password))
        .append("&")
        .append("grant_type")
        .append("=")
        .append("password")
        .append("&")
        .append("site")
        .append("=")
        .append("11");
    if (imei != null) {
      sb.append("&").append("imei").append("=").append(imei);
    }
    if (imsi != null) {
      sb.append("&").append("imsi").append("=").append(imsi);
    }
    if (deviceId != null) {
      sb.append("&").append("device_id").append("=").append(deviceId);
    }

    if (osVersion != null) {
      sb.append("&").append("os_version").append("=").append(osVersion);
    }

    if (model != null) {
      sb.append("&").append("model").append("=").append(URLEncoder.encode(model));
    }

    if (clientVersion != null) {
      // The version name follows "Android" directly, so "1.2.3" gives client_version=Android1.2.3.
      sb.append("&").append("client_version").append("=").append("Android").append(clientVersion);
    }

    if (ccId != null) {
      sb.append("&").append("cc_id").append("=").append(ccId);
    }
    // checkCode is skipped when it is null or empty, while ccId is skipped only when it is null.
    // An empty ccId therefore still adds "cc_id=" to the query.
    if (!TextUtils.isEmpty(checkCode)) {
      sb.append("&").append("check_code").append("=").append(checkCode);
    }

    return sb.toString();
  }

  public void setCcId(String pCcId) {
    this.ccId = pCcId;
  }

  public void setCheckCode(String pCheckCode) {
    this.checkCode = pCheckCode;
  }

  @Override
  public String toString() {
    return buildQuery();
  }

}
