package com.nornevik.tv.lib.launch;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD2 for hashBytes, handing on to the runtime's MessageDigest "MD2" (the JDK has it; where a runtime
 * lacks it the constructor throws and hashBytes returns "").
 */
class Md2Digest {
	private final MessageDigest md;

	public Md2Digest() throws NoSuchAlgorithmException {
		md = MessageDigest.getInstance("MD2");
	}

	public void engineUpdate(byte[] input, int offset, int len) {
		md.update(input, offset, len);
	}

	public byte[] engineDigest() {
		// digest() also resets md, so the next engineUpdate begins a new hash rather than adding
		// to the last one.
		return md.digest();
	}
}
