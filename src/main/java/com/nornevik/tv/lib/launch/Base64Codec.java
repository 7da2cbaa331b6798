package com.nornevik.tv.lib.launch;

import java.io.UnsupportedEncodingException;

/**
 * Static helpers that turn Base64 text into bytes and bytes into Base64 text; the flags value is
 * passed straight to Base64Decoder or Base64Encoder.
 */
public class Base64Codec
{
	private Base64Codec()
	{
	}

	public static byte[] decode(String encoded)
	{
		// String.getBytes uses the platform default charset, which is fine here because valid
		// Base64 input is plain ASCII.
		return decode(encoded.getBytes(), 0);
	}

	public static byte[] decode(String str, int flags)
	{
		return decode(str.getBytes(), flags);
	}
	
	public static byte[] decode(byte[] input, int flags)
	{
		return decode(input, 0, input.length, flags);
	}

	/**
	 * Decode the Base64-encoded data in input and return the data in
	 * a new byte array.
	 *
	 * @param input the input array to parse
	 * @param offset
	 *        the position within the input array at which to start
	 * @param len
	 *        the number of bytes of input to decode
	 *
	 * @param flags controls certain features of the decoded output.
	 *
	 * @throws IllegalArgumentException if the input is not valid Base64
	 */
	public static byte[] decode(byte[] input, int offset, int len, int flags)
	{
		// Allocate space to hold the maximum possible number of bytes
		// in the output.
		final Base64Decoder decoder = new Base64Decoder(flags, new byte[len * 3 / 4]);

		// Passing true marks this as the final chunk, so any trailing partial quantum is flushed
		// or rejected here.
		if (!decoder.process(input, offset, len, true)) {
			throw new IllegalArgumentException("bad base-64");
		}
		
		// Maybe we got lucky and allocated exactly enough output space.
		if (decoder.bytesWritten == decoder.buffer.length) {
			// The buffer is returned as is only when it is full, so callers never see unused
			// trailing bytes.
			return decoder.buffer;
		}

		// Need to shorten the array, so allocate a new one of the
		// right size and copy.
		final byte[] temp = new byte[decoder.bytesWritten];
		System.arraycopy(decoder.buffer, 0, temp, 0, decoder.bytesWritten);
		
		return temp;
	}

	public static String encodeToString(byte[] input, int flags)
	{
		try {
			return new String(encode(input, flags), "US-ASCII");
		}
		catch (UnsupportedEncodingException e) {
			// US-ASCII is guaranteed to be available.
			throw new AssertionError(e);
		}
	}
	
	public static byte[] encode(byte[] input, int flags)
	{
		return encode(input, 0, input.length, flags);
	}

	/**
	 * Base64-encode the given data and return a newly allocated
	 * byte[] with the result.
	 *
	 * @param input the data to encode
	 * @param offset the position within the input array at which to
	 * start
	 * @param len the number of bytes of input to encode
	 * @param flags controls certain features of the encoded output.
	 */
	public static byte[] encode(byte[] input, int offset, int len, int flags)
	{
		final Base64Encoder encoder = new Base64Encoder(flags, null);

		// Compute the exact length of the array we will produce.
		int output_len = len / 3 * 4;

		// Account for the tail of the data and the padding bytes, if any.
		if (encoder.doPadding) {
			// With padding, any 1- or 2-byte tail still takes a full 4-character group.
			if (len % 3 > 0) {
				output_len += 4;
			}
		}
		else {
			switch (len % 3) {
			case 0: break;
			// Without padding, 1 tail byte needs 2 characters and 2 tail bytes need 3 characters.
			case 1: output_len += 2; break;
			case 2: output_len += 3; break;
			}
		}

		// Account for the newlines, if any (one per 57 input bytes).
		if (encoder.addLineBreaks && len > 0) {
			// One line break is counted for each started block of 57 input bytes, which is 76
			// output characters; for example, len 58 gives 2 breaks, or 4 bytes with CRLF.
			output_len += (((len - 1) / 57) + 1) *
				(encoder.useCrLf ? 2 : 1);
		}

		// The buffer is sized exactly, so the encoder's output length must match this calculation.
		encoder.buffer = new byte[output_len];
		encoder.process(input, offset, len, true);

		assert (encoder.bytesWritten == output_len);
		return encoder.buffer;
	}
	
}
