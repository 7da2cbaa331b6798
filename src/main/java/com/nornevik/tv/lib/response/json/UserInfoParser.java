package com.nornevik.tv.lib.response.json;

import a.b.a.f;
import a.b.a.g;
import a.b.a.k;

import android.text.TextUtils;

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
		formatVersion = 1;
	}


	/**
	 * Errno starts at -1, so a response without ERRNO still reads as a failure; absent fields keep
	 * LoginResult defaults.
	 */
	private LoginResult readUserInfo(g jsonReader) throws ResponseParseException {
		LoginResult loginresult = new LoginResult();
		loginresult.setErrno(-1);
		try {
			// Consumes the opening token of the top-level object, so the loop below sees field
			// names first.
			jsonReader.a();
			while (true) {
				if (jsonReader.a() == k.END_OBJECT) {
					break;
				}

				String name = jsonReader.c();
				// A missing or empty field name ends parsing early and returns whatever was read
				// so far.
				if (TextUtils.isEmpty(name)) {
					break;
				}

				// Advances to the value token; e() then reads the text of that token.
				jsonReader.a();
				if (name.equals("ERRNO")) {
					// parseInt throws NumberFormatException on a non-numeric value, which is not
					// caught here and escapes as an unchecked exception.
					loginresult.setErrno(Integer.parseInt(jsonReader.e()));
				} else if (name.equals("DATA")) {
					while (jsonReader.a() != k.END_OBJECT) {
						String dataName = jsonReader.c();
						if (TextUtils.isEmpty(dataName)) {
							break;
						}
						// The value token is read before the name is matched, so nested readers
						// below start inside the container.
						k token = jsonReader.a();
						boolean isArrayOrObject;
						if (token == k.START_ARRAY || token == k.START_OBJECT) {
							isArrayOrObject = true;
						} else {
							isArrayOrObject = false;
						}

						if (dataName.equals("sid")) {
							loginresult.setSessionId(jsonReader.e());
						} else if (dataName.equals("uid")) {
							loginresult.setMemberId(jsonReader.e());
						} else if (dataName.equals("upUrl")) {
							loginresult.setHavanaId(jsonReader.e());
						} else if (dataName.equals("email")) {
							loginresult.setEmail(jsonReader.e());
						} else if (dataName.equals("emAct")) {
							loginresult.setEmailActivation(Integer.parseInt(jsonReader.e()));
						} else if (dataName.equals("phAct")) {
							loginresult.setPhoneActivation(Integer.parseInt(jsonReader.e()));
						} else if (dataName.equals("phone")) {
							loginresult.setPhone(jsonReader.e());
						} else if (dataName.equals("logined")) {
							loginresult.setTokenVersion(Integer.parseInt(jsonReader.e()));
						} else if (dataName.equals("uploadRwd")) {
							loginresult.setSessionVersion(Integer.parseInt(jsonReader.e()));
						} else if (dataName.equals("dlList")) {
							ArrayList<String> dlListArray = new ArrayList<String>();
							while (jsonReader.a() != k.END_ARRAY) {
								dlListArray.add(jsonReader.e());
							}
							loginresult.setDlList(dlListArray.toArray(new String[0]));
						} else if (dataName.equals("upList")) {
							ArrayList<String> upListArray = new ArrayList<String>();
							// Outer loop walks entries; for ["a","b","c"] as one entry only "b" is
							// added, and an entry with fewer than two elements adds nothing.
							while (jsonReader.a() != k.END_ARRAY) {
								// each entry is an array; only its second element is kept
								int index = 0;
								while (jsonReader.a() != k.END_ARRAY) {
									if (index == 1) {
										upListArray.add(jsonReader.e());
									}
									index++;
								}
							}
							loginresult.setUpList(upListArray.toArray(new String[0]));
						} else if (dataName.equals("upInfo")) {
							while (jsonReader.a() != k.END_OBJECT) {
								String infoName = jsonReader.c();
								// A null name stops this nested object early; the remaining tokens
								// are then read by the enclosing loop.
								if (infoName == null) {
									break;
								}
								jsonReader.a();
								if (infoName.equals("upType")) {
									loginresult.setExpiresIn(Integer.parseInt(jsonReader.e()));
								} else if (infoName.equals("toVer")) {
									loginresult.setUsername(jsonReader.e());
								} else if (infoName.equals("dlUrl")) {
									loginresult.setAccessToken(jsonReader.e());
								} else if (infoName.equals("md5")) {
									loginresult.setAccessType(jsonReader.e());
								} else if (infoName.equals("fileSize")) {
									loginresult.setReExpireTime(Long.parseLong(jsonReader.e()));
								} else if (infoName.equals("note")) {
									// The note arrives Base64-encoded and is decoded with flag 0,
									// then turned into a String with the platform default charset.
									loginresult.setErrorDescription(new String(Base64Codec.decode(jsonReader.e(), 0)));
								}
							}
						} else if (dataName.equals("linked")) {
							// Stored inverted: any value other than "1", including "0", marks the
							// account as unlinked.
							loginresult.setRememberMe(!jsonReader.e().equals("1"));
						} else if (dataName.equals("openXpVip")) {
							loginresult.setAutoLogin(jsonReader.e().equals("1"));
						} else if (dataName.equals("exif")) {
							loginresult.setGuest(jsonReader.e().equals("1"));
						} else if (dataName.equals("vipInfo")) {
							while (jsonReader.a() != k.END_OBJECT) {
								String infoName = jsonReader.c();
								if (infoName == null) {
									break;
								}
								jsonReader.a();
								if (infoName.equals("vipType")) {
									loginresult.setLoginType(Integer.parseInt(jsonReader.e()));
								} else if (infoName.equals("bVip")) {
									loginresult.setSmsLogin(jsonReader.e().equals("1"));
								} else if (infoName.equals("growth")) {
									loginresult.setLoginStatus(Integer.parseInt(jsonReader.e()));
								} else if (infoName.equals("bPreVip")) {
									loginresult.setForceLogout(jsonReader.e().equals("1"));
								} else if (infoName.equals("daygrow")) {
									loginresult.setPasswordStrength(Integer.parseInt(jsonReader.e()));
								} else if (infoName.equals("vipLevel")) {
									loginresult.setVipLevel(Integer.parseInt(jsonReader.e()));
								} else if (infoName.equals("hisday")) {
									loginresult.setCoins(Integer.parseInt(jsonReader.e()));
								} else if (infoName.equals("delday")) {
									loginresult.setPoints(Integer.parseInt(jsonReader.e()));
								} else if (infoName.equals("monthSpace")) {
									loginresult.setLevel(Integer.parseInt(jsonReader.e()));
								} else if (infoName.equals("monthVip")) {
									loginresult.setRank(Integer.parseInt(jsonReader.e()));
								} else if (infoName.equals("endTime")) {
									loginresult.setLastLoginTime(Long.parseLong(jsonReader.e()));
								}
							}
						} else if (dataName.equals("medalInfo")) {
							while (jsonReader.a() != k.END_OBJECT) {
								String infoName = jsonReader.c();
								if (infoName == null) {
									break;
								}
								jsonReader.a();
								if (infoName.equals("bYear")) {
									loginresult.setEmailVerified(jsonReader.e().equals("1"));
								} else if (infoName.equals("bFile")) {
									loginresult.setPhoneVerified(jsonReader.e().equals("1"));
								} else if (infoName.equals("bFound")) {
									loginresult.setHasPassword(jsonReader.e().equals("1"));
								} else if (infoName.equals("spaceType")) {
									loginresult.setUserType(Integer.parseInt(jsonReader.e()));
								} else if (infoName.equals("bOpenFound")) {
									loginresult.setNewUser(jsonReader.e().equals("1"));
								}
							}
						} else if (dataName.equals("optCode")) {
							// the bind status ("0" ready, "1" activate, "2" merge) is kept in
							// avatarUrl, where the callers read it
							loginresult.setAvatarUrl(jsonReader.e());
						} else if (dataName.equals("memberList")) {
							ArrayList<Account> memberListArray = new ArrayList<Account>();
							while (jsonReader.a() != k.END_ARRAY) {
								Account account = new Account();
								// Each array element is one object turned into one Account;
								// unknown keys are skipped only if their values are scalars.
								while (jsonReader.a() != k.END_OBJECT) {
									String memberName = jsonReader.c();
									if (memberName == null) {
										break;
									}
									jsonReader.a();
									if (memberName.equals("havanaId")) {
										account.setHavanaId(jsonReader.e());
									} else if (memberName.equals("accessType")) {
										account.setAccessType(jsonReader.e());
									} else if (memberName.equals("email")) {
										account.setEmail(jsonReader.e());
									} else if (memberName.equals("phone")) {
										account.setPhone(jsonReader.e());
									} else if (memberName.equals("nickName")) {
										account.setNickName(jsonReader.e());
									}
								}
								memberListArray.add(account);
							}
							loginresult.setDevices(memberListArray);
						} else if (isArrayOrObject) {
							jsonReader.b();
						}
					}
				}
			}
		} catch (f parseException) {
			throw new ResponseParseException(parseException.getMessage());
		} catch (IOException e) {
			throw new ResponseParseException(e.getMessage());
		}
		return loginresult;
	}


	/**
	 * Kept as a separate hook so subclasses can change user parsing without touching parseTree.
	 */
	protected LoginResult parseUser(g g1) throws ResponseParseException {
		return readUserInfo(g1);
	}

	@Override
	protected ResponseBase parseTree(g jsonReader) throws ResponseParseException {
		return parseUser(jsonReader);
	}
}
