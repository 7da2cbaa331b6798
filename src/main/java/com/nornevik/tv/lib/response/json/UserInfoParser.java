/*
 * Reads a user-info response {ERRNO, DATA:{...}} into a LoginResult, with ERRNO left at -1 when it
 * is absent. parseTree calls parseUser, which calls readUserInfo, the only method that walks the
 * tokens. Server keys are stored through setters whose names differ from the keys, so the branch
 * for each key shows where its value lands. The nested objects upInfo, vipInfo and medalInfo are
 * walked field by field, and memberList becomes a list of Account objects. Jackson read errors
 * become ResponseParseException.
 */
package com.nornevik.tv.lib.response.json;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.nornevik.tv.lib.launch.Base64Codec;
import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.lib.login.ResponseBase;
import com.nornevik.tv.lib.login.auth.Account;
import com.nornevik.tv.lib.transport.ResponseParseException;

import java.io.IOException;
import java.util.ArrayList;

/**
 *  用户登录信息响应解析类
 */
public class UserInfoParser extends JsonResponseParser {

	public UserInfoParser() {
		// Sets the inherited format version for this parser to 1.
		formatVersion = 1;
	}


	private LoginResult readUserInfo(JsonParser jsonReader) throws ResponseParseException {
		LoginResult loginresult = new LoginResult();
		loginresult.setErrno(-1);
		try {
			// Consumes the root START_OBJECT, so each pass of the loop starts at a field name or
			// at the root's closing brace.
			jsonReader.nextToken();
			while (true) {
				if (jsonReader.nextToken() == JsonToken.END_OBJECT) {
					break;
				}

				String name = jsonReader.currentName();
				// A null or empty name stops the walk, and the partly filled result is returned.
				if (TextUtils.isEmpty(name)) {
					break;
				}

				// Advances to the value token; getText() then reads the text of that token.
				jsonReader.nextToken();
				if (name.equals("ERRNO")) {
					loginresult.setErrno(Integer.parseInt(jsonReader.getText()));
				} else if (name.equals("DATA")) {
					while (jsonReader.nextToken() != JsonToken.END_OBJECT) {
						String dataName = jsonReader.currentName();
						if (TextUtils.isEmpty(dataName)) {
							break;
						}
						// Reads the value token first. Scalars are then read with getText, and
						// containers are either walked by a named branch or skipped at the end.
						JsonToken token = jsonReader.nextToken();
						boolean isArrayOrObject;
						if (token == JsonToken.START_ARRAY || token == JsonToken.START_OBJECT) {
							isArrayOrObject = true;
						} else {
							isArrayOrObject = false;
						}

						if (dataName.equals("sid")) {
							loginresult.setSessionId(jsonReader.getText());
						} else if (dataName.equals("uid")) {
							loginresult.setMemberId(jsonReader.getText());
						} else if (dataName.equals("upUrl")) {
							loginresult.setHavanaId(jsonReader.getText());
						} else if (dataName.equals("email")) {
							loginresult.setEmail(jsonReader.getText());
						} else if (dataName.equals("emAct")) {
							loginresult.setEmailActivation(Integer.parseInt(jsonReader.getText()));
						} else if (dataName.equals("phAct")) {
							loginresult.setPhoneActivation(Integer.parseInt(jsonReader.getText()));
						} else if (dataName.equals("phone")) {
							loginresult.setPhone(jsonReader.getText());
						} else if (dataName.equals("logined")) {
							loginresult.setTokenVersion(Integer.parseInt(jsonReader.getText()));
						} else if (dataName.equals("uploadRwd")) {
							loginresult.setSessionVersion(Integer.parseInt(jsonReader.getText()));
						} else if (dataName.equals("dlList")) {
							ArrayList<String> dlListArray = new ArrayList<String>();
							while (jsonReader.nextToken() != JsonToken.END_ARRAY) {
								dlListArray.add(jsonReader.getText());
							}
							loginresult.setDlList(dlListArray.toArray(new String[0]));
						} else if (dataName.equals("upList")) {
							// Every entry of upList is an inner array. For example,
							// [["a","b","c"],["d","e"]] yields {"b","e"}, and an inner array with
							// a single element adds nothing.
							ArrayList<String> upListArray = new ArrayList<String>();
							while (jsonReader.nextToken() != JsonToken.END_ARRAY) {
								// each entry is an array; only its second element is kept
								int index = 0;
								while (jsonReader.nextToken() != JsonToken.END_ARRAY) {
									if (index == 1) {
										upListArray.add(jsonReader.getText());
									}
									index++;
								}
							}
							loginresult.setUpList(upListArray.toArray(new String[0]));
						} else if (dataName.equals("upInfo")) {
							// The value token is START_OBJECT. Each pass reads one field name,
							// then advances to its value, until upInfo closes.
							while (jsonReader.nextToken() != JsonToken.END_OBJECT) {
								String infoName = jsonReader.currentName();
								if (infoName == null) {
									break;
								}
								jsonReader.nextToken();
								if (infoName.equals("upType")) {
									loginresult.setExpiresIn(Integer.parseInt(jsonReader.getText()));
								} else if (infoName.equals("toVer")) {
									loginresult.setUsername(jsonReader.getText());
								} else if (infoName.equals("dlUrl")) {
									loginresult.setAccessToken(jsonReader.getText());
								} else if (infoName.equals("md5")) {
									loginresult.setAccessType(jsonReader.getText());
								} else if (infoName.equals("fileSize")) {
									loginresult.setReExpireTime(Long.parseLong(jsonReader.getText()));
								} else if (infoName.equals("note")) {
									// The note text is Base64-decoded, and the bytes are turned
									// into a String using the platform default charset.
									loginresult.setErrorDescription(new String(Base64Codec.decode(jsonReader.getText(), 0)));
								}
							}
						} else if (dataName.equals("linked")) {
							// linked is inverted: the text "1" gives rememberMe false, and any
							// other text, "0" included, gives true.
							loginresult.setRememberMe(!jsonReader.getText().equals("1"));
						} else if (dataName.equals("openXpVip")) {
							// In this and the other flag branches, only the exact text "1" counts
							// as true; "true" or "2" give false.
							loginresult.setAutoLogin(jsonReader.getText().equals("1"));
						} else if (dataName.equals("exif")) {
							loginresult.setGuest(jsonReader.getText().equals("1"));
						} else if (dataName.equals("vipInfo")) {
							// vipInfo is walked like upInfo. The counters are parsed as int, and
							// endTime is parsed as long.
							while (jsonReader.nextToken() != JsonToken.END_OBJECT) {
								String infoName = jsonReader.currentName();
								if (infoName == null) {
									break;
								}
								jsonReader.nextToken();
								if (infoName.equals("vipType")) {
									loginresult.setLoginType(Integer.parseInt(jsonReader.getText()));
								} else if (infoName.equals("bVip")) {
									loginresult.setSmsLogin(jsonReader.getText().equals("1"));
								} else if (infoName.equals("growth")) {
									loginresult.setLoginStatus(Integer.parseInt(jsonReader.getText()));
								} else if (infoName.equals("bPreVip")) {
									loginresult.setForceLogout(jsonReader.getText().equals("1"));
								} else if (infoName.equals("daygrow")) {
									loginresult.setPasswordStrength(Integer.parseInt(jsonReader.getText()));
								} else if (infoName.equals("vipLevel")) {
									loginresult.setVipLevel(Integer.parseInt(jsonReader.getText()));
								} else if (infoName.equals("hisday")) {
									loginresult.setCoins(Integer.parseInt(jsonReader.getText()));
								} else if (infoName.equals("delday")) {
									loginresult.setPoints(Integer.parseInt(jsonReader.getText()));
								} else if (infoName.equals("monthSpace")) {
									loginresult.setLevel(Integer.parseInt(jsonReader.getText()));
								} else if (infoName.equals("monthVip")) {
									loginresult.setRank(Integer.parseInt(jsonReader.getText()));
								} else if (infoName.equals("endTime")) {
									loginresult.setLastLoginTime(Long.parseLong(jsonReader.getText()));
								}
							}
						} else if (dataName.equals("medalInfo")) {
							// medalInfo fields map to the verification flags and the user type.
							// Keys not listed below are read past.
							while (jsonReader.nextToken() != JsonToken.END_OBJECT) {
								String infoName = jsonReader.currentName();
								if (infoName == null) {
									break;
								}
								jsonReader.nextToken();
								if (infoName.equals("bYear")) {
									loginresult.setEmailVerified(jsonReader.getText().equals("1"));
								} else if (infoName.equals("bFile")) {
									loginresult.setPhoneVerified(jsonReader.getText().equals("1"));
								} else if (infoName.equals("bFound")) {
									loginresult.setHasPassword(jsonReader.getText().equals("1"));
								} else if (infoName.equals("spaceType")) {
									loginresult.setUserType(Integer.parseInt(jsonReader.getText()));
								} else if (infoName.equals("bOpenFound")) {
									loginresult.setNewUser(jsonReader.getText().equals("1"));
								}
							}
						} else if (dataName.equals("optCode")) {
							// the bind status ("0" ready, "1" activate, "2" merge) is kept in
							// avatarUrl, where the callers read it
							loginresult.setAvatarUrl(jsonReader.getText());
						} else if (dataName.equals("memberList")) {
							ArrayList<Account> memberListArray = new ArrayList<Account>();
							// Each array element is read as an object until its END_OBJECT. The
							// Account is added even when no key matched, so [{},{}] yields two
							// empty Accounts.
							while (jsonReader.nextToken() != JsonToken.END_ARRAY) {
								Account account = new Account();
								while (jsonReader.nextToken() != JsonToken.END_OBJECT) {
									String memberName = jsonReader.currentName();
									if (memberName == null) {
										break;
									}
									jsonReader.nextToken();
									if (memberName.equals("havanaId")) {
										account.setHavanaId(jsonReader.getText());
									} else if (memberName.equals("accessType")) {
										account.setAccessType(jsonReader.getText());
									} else if (memberName.equals("email")) {
										account.setEmail(jsonReader.getText());
									} else if (memberName.equals("phone")) {
										account.setPhone(jsonReader.getText());
									} else if (memberName.equals("nickName")) {
										account.setNickName(jsonReader.getText());
									}
								}
								memberListArray.add(account);
							}
							// The list itself is stored, not an array as for upList and dlList.
							loginresult.setDevices(memberListArray);
						} else if (isArrayOrObject) {
							jsonReader.skipChildren();
						}
					}
				}
			}
		} catch (JsonParseException parseException) {
			throw new ResponseParseException(parseException.getMessage());
		} catch (IOException e) {
			throw new ResponseParseException(e.getMessage());
		}
		return loginresult;
	}


	/**
	 * Protected and non-final, so a subclass can replace how the user result is read while
	 * parseTree stays the same.
	 */
	protected LoginResult parseUser(JsonParser jsonReader) throws ResponseParseException {
		return readUserInfo(jsonReader);
	}

	@Override
	protected ResponseBase parseTree(JsonParser jsonReader) throws ResponseParseException {
		return parseUser(jsonReader);
	}
}
