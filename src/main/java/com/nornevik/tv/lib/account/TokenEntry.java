/*
 * Pairs a token with its expiry value and is marked for MessagePack serialization.
 */
package com.nornevik.tv.lib.account;

@org.msgpack.annotation.Message
public class TokenEntry {
	public String token;
	public long expiresAt;

	public TokenEntry(String token, long expiresAt) {
		this.token = token;
		this.expiresAt = expiresAt;
	}
}
