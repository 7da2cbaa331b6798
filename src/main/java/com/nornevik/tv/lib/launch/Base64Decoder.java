package com.nornevik.tv.lib.launch;

import android.util.Base64;

/**
 * Decodes a whole input in one process() call, handing on to android.util.Base64 (same flag values).
 */
class Base64Decoder extends BaseCoder {
	private final int flags;

	public Base64Decoder(int flags, byte[] output) {
		this.flags = flags;
		// The output must hold the whole decoded input. For example, 8 Base64 characters decode to
		// up to 6 bytes.
		this.buffer = output;
	}

	/**
	 * Returns false when the input is not valid Base64.
	 */
	public boolean process(byte[] input, int offset, int len, boolean finish) {
		// finish is ignored, and each call decodes its input on its own.
		byte[] decoded;
		try {
			decoded = Base64.decode(input, offset, len, flags);
		} catch (IllegalArgumentException e) {
			return false;
		}
		System.arraycopy(decoded, 0, buffer, 0, decoded.length);
		bytesWritten = decoded.length;
		return true;
	}
}
