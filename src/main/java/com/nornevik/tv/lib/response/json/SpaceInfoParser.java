/*
 * Reads a space-usage response {ERRNO, DATA:{acInfo:{total,used}, status, modiTime, msg}} into a
 * SpaceInfo. Unlike the other parsers, it lets Jackson exceptions propagate, and
 * JsonResponseParser.parse converts them into ResponseParseException.
 */
package com.nornevik.tv.lib.response.json;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.nornevik.tv.lib.login.ResponseBase;
import com.nornevik.tv.lib.login.SpaceInfo;

import java.io.IOException;

/**
 * 用户信息及网盘空间解析类
 */
public class SpaceInfoParser extends JsonResponseParser {

	@Override
	protected ResponseBase parseTree(JsonParser jsonReader) throws JsonParseException, IOException {
		return parseSpace(jsonReader);
	}

	protected SpaceInfo parseSpace(JsonParser jsonReader) throws JsonParseException, IOException {
		SpaceInfo spaceinfo = SpaceInfo.create();
		// These defaults remain when the response lacks the matching field: status -1, modiTime 0
		// and ERRNO -1.
		spaceinfo.setStatus(-1);
		spaceinfo.setModiTime(0L);
		spaceinfo.setErrno(-1);
		jsonReader.nextToken();
		// The first nextToken() above consumed the opening brace, so each pass here starts at a field
		// name or END_OBJECT.
		while (jsonReader.nextToken() != JsonToken.END_OBJECT) {
			String name = jsonReader.currentName();
			if (name == null) {
				break;
			}
			jsonReader.nextToken();
			if (name.equals("ERRNO")) {
				spaceinfo.setErrno(Integer.parseInt(jsonReader.getText()));
			} else if (name.equals("DATA")) {
				while (jsonReader.nextToken() != JsonToken.END_OBJECT) {
					String dataName = jsonReader.currentName();
					if (dataName == null) {
						break;
					}
					// Token read before matching; isArrayOrObject records whether an unknown value needs
					// skipping as a whole container.
					JsonToken token = jsonReader.nextToken();
					boolean isArrayOrObject;
					if (JsonToken.START_ARRAY == token || JsonToken.START_OBJECT == token) {
						isArrayOrObject = true;
					} else {
						isArrayOrObject = false;
					}
					if (dataName.equals("acInfo")) {
						// The value token is START_OBJECT, so this loop walks the fields of
						// acInfo. total and used are parsed as long; other keys are read past.
						while (jsonReader.nextToken() != JsonToken.END_OBJECT) {
							String infoName = jsonReader.currentName();
							if (infoName == null) {
								break;
							}
							jsonReader.nextToken();
							if (infoName.equals("total")) {
								spaceinfo.setTotal(Long.parseLong(jsonReader.getText()));
							} else if (infoName.equals("used")) {
								spaceinfo.setUsed(Long.parseLong(jsonReader.getText()));
							}
						}
					} else if (dataName.equals("status")) {
						spaceinfo.setStatus(Integer.parseInt(jsonReader.getText()));
					} else if (dataName.equals("modiTime")) {
						spaceinfo.setModiTime(Long.parseLong(jsonReader.getText()));
					} else if (dataName.equals("msg")) {
						// The presence of msg sets status to 0 whatever its value, so the order of
						// fields matters. {"status":2,"msg":"x"} ends with status 0, while
						// {"msg":"x","status":2} ends with status 2.
						spaceinfo.setStatus(0);
					} else if (isArrayOrObject) {
						jsonReader.skipChildren();
					}
				}
			}
		}

		return spaceinfo;
	}
}
