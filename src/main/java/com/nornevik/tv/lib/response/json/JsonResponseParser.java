package com.nornevik.tv.lib.response.json;

import a.b.a.b_2;
import a.b.a.f;
import a.b.a.g;

import com.nornevik.tv.lib.login.ResponseBase;
import com.nornevik.tv.lib.response.ResponseParser;
import com.nornevik.tv.lib.transport.ResponseParseException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Json响应解析类
 */
public abstract class JsonResponseParser implements ResponseParser {

	protected int formatVersion;

	/**
	 * Each call makes a fresh reader over the whole byte array, so no reader state is shared
	 * between parses.
	 */
	public static final g openJsonReader(byte[] data) throws f, IOException {
		return new b_2().a(data);
	}

	/**
	 * Final so every subclass reports reader, I/O and JSON failures alike, as
	 * ResponseParseException carrying only the message.
	 */
	@Override
	public final ResponseBase parse(byte[] data) throws ResponseParseException {
		try {
			return parseTree(openJsonReader(data));
		} catch (f e) {
			throw new ResponseParseException(e.getMessage());
		} catch (IOException e) {
			throw new ResponseParseException(e.getMessage());
		} catch (JSONException e) {
			throw new ResponseParseException(e.getMessage());
		}
	}

	/**
	 * Receives a reader positioned before the first token; subclasses do the walk and may throw
	 * any of the listed exceptions.
	 */
	protected abstract ResponseBase parseTree(g jsonReader)
			throws ResponseParseException, f, IOException, JSONException;

}
