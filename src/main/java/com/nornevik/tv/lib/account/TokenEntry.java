package com.nornevik.tv.lib.account;

@a.c.a.d
public class TokenEntry {
	public String token;
	public long expiresAt;

	public TokenEntry(String token, long expiresAt) {
		this.token = token;
		this.expiresAt = expiresAt;
	}
}
