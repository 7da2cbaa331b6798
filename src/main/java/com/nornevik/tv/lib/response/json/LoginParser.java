/*
 * Reads a login response shaped as {ERRNO, DATA:{...}} token by token into a WebSocketLoginInfo.
 * parseTree delegates to parseLogin. parseLogin walks the top-level fields, reads ERRNO as an
 * integer, and descends into DATA for tokens, ids, contact details, activation flags and the
 * upList/dlList string arrays. Jackson read errors become ResponseParseException. The object is
 * returned when the root object closes or a field name comes back empty.
 */
package com.nornevik.tv.lib.response.json;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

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
	protected ResponseBase parseTree(JsonParser jsonReader) throws ResponseParseException {
		return parseLogin(jsonReader);
	}

	protected WebSocketLoginInfo parseLogin(JsonParser jsonReader) throws ResponseParseException

	{
		WebSocketLoginInfo loginInfo;
		loginInfo = new WebSocketLoginInfo();
		try {
			String pname;
			// Consumes the root START_OBJECT, so each pass of the loop below starts at a field
			// name or at the root's END_OBJECT.
			jsonReader.nextToken();
			while (true) {
			/*
			* 可以优化，使用switch-case代替ifelse
			* */
				if (jsonReader.nextToken() == JsonToken.END_OBJECT) {
					break;
				}

				pname = jsonReader.currentName();
				// A null or empty name ends the walk, and whatever has been filled so far is
				// returned.
				if (TextUtils.isEmpty(pname)) {
					break;
				}

				jsonReader.nextToken();
				if (pname.equals("ERRNO")) {
					loginInfo.setErrno(Integer.parseInt(jsonReader.getText()));
				} else if (pname.equals("DATA")) {
					// Each pass reads one field name inside DATA. The loop stops at DATA's closing
					// brace, and the outer loop then goes on with the next top-level field.
					while (jsonReader.nextToken() != JsonToken.END_OBJECT) {
						String dataPName;
						dataPName = jsonReader.currentName();

						if (TextUtils.isEmpty(dataPName)) {
							break;
						}
						// Reads the value token before matching the name, so getText on it returns
						// the scalar text used by the string and integer branches.
						JsonToken token = jsonReader.nextToken();
						boolean isArrayOrObject;
						if (token == JsonToken.START_ARRAY || token == JsonToken.START_OBJECT) {
							isArrayOrObject = true;
						} else {
							isArrayOrObject = false;
						}

						/*
				* 可以优化，使用switch-case代替ifelse
				* */
						if (dataPName.equals("refreshToken")) {
							loginInfo.setRefreshToken(jsonReader.getText());
						} else if (dataPName.equals("uid")) {
							loginInfo.setUid(jsonReader.getText());
						} else if (dataPName.equals("sid")) {
							loginInfo.setSid(jsonReader.getText());
						} else if (dataPName.equals("email")) {
							loginInfo.setEmail(jsonReader.getText());
						} else if (dataPName.equals("phone")) {
							loginInfo.setPhone(jsonReader.getText());
						} else if (dataPName.equals("emAct")) {
							loginInfo.setEmailActivation(Integer.parseInt(jsonReader.getText()));
						} else if (dataPName.equals("phAct")) {
							loginInfo.setPhoneActivation(Integer.parseInt(jsonReader.getText()));
						} else if (dataPName.equals("upList")) {
							// The value token is already START_ARRAY, so each nextToken call
							// yields one element until END_ARRAY. For example, ["a","b"] becomes
							// {"a","b"} and [] becomes an empty array.
							ArrayList<String> upListArray = new ArrayList<String>();
							while (jsonReader.nextToken() != JsonToken.END_ARRAY) {
								upListArray.add(jsonReader.getText());
							}
							loginInfo.setUpList(upListArray.toArray(new String[0]));
						} else if (dataPName.equals("dlList")) {
							ArrayList<String> dlListArray = new ArrayList<String>();
							while (jsonReader.nextToken() != JsonToken.END_ARRAY) {
								dlListArray.add(jsonReader.getText());
							}

							loginInfo
									.setDlList(dlListArray
											.toArray(new String[0]));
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
		return loginInfo;
	}
}
