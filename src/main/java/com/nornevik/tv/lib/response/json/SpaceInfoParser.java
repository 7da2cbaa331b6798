package com.nornevik.tv.lib.response.json;

import a.b.a.f;
import a.b.a.g;
import a.b.a.k;

import com.nornevik.tv.lib.login.ResponseBase;
import com.nornevik.tv.lib.login.SpaceInfo;

import java.io.IOException;

/**
 * 用户信息及网盘空间解析类
 */
public class SpaceInfoParser extends JsonResponseParser {

	@Override
	protected ResponseBase parseTree(g jsonReader) throws f, IOException {
		return parseSpace(jsonReader);
	}

	/**
	 * Defaults of -1 status, 0 modification time and -1 errno stay in place for any field the
	 * response omits.
	 */
	protected SpaceInfo parseSpace(g jsonReader) throws f, IOException {
		SpaceInfo spaceinfo = SpaceInfo.create();
		spaceinfo.setStatus(-1);
		spaceinfo.setModiTime(0L);
		spaceinfo.setErrno(-1);
		jsonReader.a();
		// The first a() above consumed the opening brace, so each pass here starts at a field name
		// or END_OBJECT.
		while (jsonReader.a() != k.END_OBJECT) {
			String name = jsonReader.c();
			if (name == null) {
				break;
			}
			jsonReader.a();
			if (name.equals("ERRNO")) {
				spaceinfo.setErrno(Integer.parseInt(jsonReader.e()));
			} else if (name.equals("DATA")) {
				while (jsonReader.a() != k.END_OBJECT) {
					String dataName = jsonReader.c();
					if (dataName == null) {
						break;
					}
					// Token read before matching; flag records whether an unknown value needs
					// skipping as a whole container.
					k jsontoken = jsonReader.a();
					boolean flag;
					if (k.START_ARRAY == jsontoken || k.START_OBJECT == jsontoken) {
						flag = true;
					} else {
						flag = false;
					}
					if (dataName.equals("acInfo")) {
						while (jsonReader.a() != k.END_OBJECT) {
							String infoName = jsonReader.c();
							if (infoName == null) {
								break;
							}
							jsonReader.a();
							if (infoName.equals("total")) {
								spaceinfo.setTotal(Long.parseLong(jsonReader.e()));
							} else if (infoName.equals("used")) {
								spaceinfo.setUsed(Long.parseLong(jsonReader.e()));
							}
						}
					} else if (dataName.equals("status")) {
						spaceinfo.setStatus(Integer.parseInt(jsonReader.e()));
					} else if (dataName.equals("modiTime")) {
						spaceinfo.setModiTime(Long.parseLong(jsonReader.e()));
					} else if (dataName.equals("msg")) {
						// A msg field forces status to 0 regardless of its own value, overriding
						// any status read earlier.
						spaceinfo.setStatus(0);
					} else if (flag) {
						// Skips unknown nested values whole so their tokens aren't mistaken for
						// DATA fields.
						jsonReader.b();
					}
				}
			}
		}

		return spaceinfo;
	}
}
