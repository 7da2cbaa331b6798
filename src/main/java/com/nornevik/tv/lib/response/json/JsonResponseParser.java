/*
 * Base for the JSON response parsers. The final parse method opens a streaming Jackson parser over
 * the bytes and hands it to the subclass's parseTree. Any Jackson, I/O or org.json exception that
 * comes out is rethrown as a ResponseParseException that carries only the message.
 */
package com.nornevik.tv.lib.response.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import com.nornevik.tv.lib.login.ResponseBase;
import com.nornevik.tv.lib.response.ResponseParser;
import com.nornevik.tv.lib.transport.ResponseParseException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Json响应解析类
 */
public abstract class JsonResponseParser implements ResponseParser {

	/**
	 * Response format version, assigned by a subclass in its constructor; UserInfoParser sets it
	 * to 1.
	 */
	protected int formatVersion;

	public static final JsonParser openJsonReader(byte[] data) throws JsonParseException, IOException {
		// A new JsonFactory is made on each call. The returned parser sits before the first token,
		// so a subclass must call nextToken once to reach the opening brace.
		return new JsonFactory().createParser(data);
	}

	@Override
	public final ResponseBase parse(byte[] data) throws ResponseParseException {
		try {
			return parseTree(openJsonReader(data));
		} catch (JsonParseException e) {
			throw new ResponseParseException(e.getMessage());
		} catch (IOException e) {
			throw new ResponseParseException(e.getMessage());
		} catch (JSONException e) {
			throw new ResponseParseException(e.getMessage());
		}
	}

	protected abstract ResponseBase parseTree(JsonParser jsonReader)
			throws ResponseParseException, JsonParseException, IOException, JSONException;

}
