package com.nornevik.tv.lib.parser.tv;

import com.nornevik.tv.lib.login.ResponseBase;
import com.nornevik.tv.lib.response.ResponseParser;

import org.msgpack.MessagePack;
import org.msgpack.unpacker.BufferUnpacker;

/**
 * Every subclass decodes the raw bytes the same way; subclasses only define how the reader is
 * walked.
 */
public abstract class TvBaseParser implements ResponseParser {

	@Override
	public final ResponseBase parse(byte[] response) {
		BufferUnpacker reader = new MessagePack().createBufferUnpacker(response);
		return parseReader(reader);
	}

	protected abstract ResponseBase parseReader(BufferUnpacker reader);
}
