package com.nornevik.tv.lib.response.json;

import a.b.a.f;
import a.b.a.g;
import a.b.a.k;

import android.text.TextUtils;

import com.nornevik.tv.lib.login.ResponseBase;
import com.nornevik.tv.lib.login.WebSocketLoginInfo;
import com.nornevik.tv.lib.transport.ResponseParseException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 云站登录响应解析类
 */
public class LoginParser extends JsonResponseParser {

	@Override
	protected ResponseBase parseTree(g jsonReader) throws ResponseParseException {
		return parseLogin(jsonReader);
	}

	/**
	 * Unlike the other parsers, errno is not preset here, so it stays at the WebSocketLoginInfo
	 * default when ERRNO is absent.
	 */
	protected WebSocketLoginInfo parseLogin(g jsonReader) throws ResponseParseException

	{
		WebSocketLoginInfo loginInfo;
		loginInfo = new WebSocketLoginInfo();
		try {
			String pname;
			jsonReader.a();
			while (true) {
			/*
			* 可以优化，使用switch-case代替ifelse
			* */
				if (jsonReader.a() == k.END_OBJECT) {
					break;
				}

				pname = jsonReader.c();
				// An empty or missing field name ends parsing and returns the partially filled
				// result.
				if (TextUtils.isEmpty(pname)) {
					break;
				}

				jsonReader.a();
				if (pname.equals("ERRNO")) {
					loginInfo.setErrno(Integer.parseInt(jsonReader.e()));
				} else if (pname.equals("DATA")) {
					while (jsonReader.a() != k.END_OBJECT) {
						String dataPName;
						dataPName = jsonReader.c();

						if (TextUtils.isEmpty(dataPName)) {
							break;
						}
						// Read before matching so array and object cases below begin already
						// inside the container.
						k token = jsonReader.a();
						boolean isArrayOrObject;
						if (token == k.START_ARRAY || token == k.START_OBJECT) {
							isArrayOrObject = true;
						} else {
							isArrayOrObject = false;
						}

						/*
				* 可以优化，使用switch-case代替ifelse
				* */
						if (dataPName.equals("refreshToken")) {
							loginInfo.setRefreshToken(jsonReader.e());
						} else if (dataPName.equals("uid")) {
							loginInfo.setUid(jsonReader.e());
						} else if (dataPName.equals("sid")) {
							loginInfo.setSid(jsonReader.e());
						} else if (dataPName.equals("email")) {
							loginInfo.setEmail(jsonReader.e());
						} else if (dataPName.equals("phone")) {
							loginInfo.setPhone(jsonReader.e());
						} else if (dataPName.equals("emAct")) {
							loginInfo.setEmailActivation(Integer.parseInt(jsonReader.e()));
						} else if (dataPName.equals("phAct")) {
							loginInfo.setPhoneActivation(Integer.parseInt(jsonReader.e()));
						} else if (dataPName.equals("upList")) {
							ArrayList<String> upListArray = new ArrayList<String>();
							// Here upList is a flat array of strings, unlike the nested pairs that
							// UserInfoParser expects.
							while (jsonReader.a() != k.END_ARRAY) {
								upListArray.add(jsonReader.e());
							}
							loginInfo.setUpList(upListArray.toArray(new String[0]));
						} else if (dataPName.equals("dlList")) {
							ArrayList<String> dlListArray = new ArrayList<String>();
							while (jsonReader.a() != k.END_ARRAY) {
								dlListArray.add(jsonReader.e());
							}

							loginInfo
									.setDlList(dlListArray
											.toArray(new String[0]));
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
		return loginInfo;
	}
}
