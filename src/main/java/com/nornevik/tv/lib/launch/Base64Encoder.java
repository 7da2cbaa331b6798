package com.nornevik.tv.lib.launch;

import android.util.Base64;

/**
 * Encodes a whole input in one process() call, handing on to android.util.Base64 (same flag values);
 * the output fits the size Base64Codec.encode works out from the three flags below.
 */
class Base64Encoder extends BaseCoder {
	public final boolean doPadding;
	public final boolean addLineBreaks;
	public final boolean useCrLf;
	private final int flags;

	public Base64Encoder(int flags, byte[] output) {
		this.flags = flags;
		this.buffer = output;
		doPadding = (flags & Base64.NO_PADDING) == 0;
		addLineBreaks = (flags & Base64.NO_WRAP) == 0;
		useCrLf = (flags & Base64.CRLF) != 0;
	}

	/**
	 * One call encodes the whole input: finish is not read and the call always reports done.
	 * buffer must hold at least encoded.length bytes, or arraycopy throws.
	 */
	public boolean process(byte[] input, int offset, int len, boolean finish) {
		byte[] encoded = Base64.encode(input, offset, len, flags);
		System.arraycopy(encoded, 0, buffer, 0, encoded.length);
		bytesWritten = encoded.length;
		return true;
	}
}
