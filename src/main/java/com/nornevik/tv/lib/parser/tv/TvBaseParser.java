package com.nornevik.tv.lib.parser.tv;

import com.nornevik.tv.lib.launch.Base64Codec;
import com.nornevik.tv.lib.login.FileEntry;
import com.nornevik.tv.lib.login.ResponseBase;
import com.nornevik.tv.lib.response.ResponseParser;

import java.io.IOException;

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

	/**
	 * One photo as both the album photo list and the photo stream months send it. Names are
	 * Base64-decoded, but paths are not; only hidden flag value 1 means true.
	 */
	public FileEntry readPhoto(BufferUnpacker reader) throws IOException {
		FileEntry entry = new FileEntry();

		reader.readArrayBegin();
		entry.setName(new String(Base64Codec.decode(reader.readString())));
		entry.setSize(reader.readLong());
		entry.setModifiedTime(reader.readLong());
		entry.setPath(reader.readString());
		entry.setType(reader.readInt());
		entry.setHidden(reader.readInt() == 1);

		reader.readArrayEnd();

		return entry;
	}
}
