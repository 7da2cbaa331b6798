package com.nornevik.tv.lib.parser.tv;

import a.c.a_2;
import a.c.f.e;

import com.nornevik.tv.lib.login.ResponseBase;
import com.nornevik.tv.lib.response.ResponseParser;

/**
 * Every subclass decodes the raw bytes the same way; subclasses only define how the reader is
 * walked.
 */
public abstract class TvBaseParser implements ResponseParser {

	@Override
	public final ResponseBase parse(byte[] response) {
		e reader = new a_2().a(response);
		return parseReader(reader);
	}

	protected abstract ResponseBase parseReader(e reader);
}
