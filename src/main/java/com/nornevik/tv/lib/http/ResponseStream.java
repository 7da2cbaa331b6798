/*
 * Wraps a response entity's content stream and passes each InputStream call to it unchanged. Only
 * close does extra work, which is on the entity.
 */
package com.nornevik.tv.lib.http;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

class ResponseStream extends InputStream {
	final HttpTransfer transfer;
	private InputStream source;
	private HttpEntity entity;

	public ResponseStream(HttpTransfer transfer, InputStream source,
			HttpEntity entity) {
		this.transfer = transfer;
		this.source = source;
		this.entity = entity;
	}

	@Override
	public int available() throws IOException {
		return this.source.available();
	}

	// Closes the wrapped stream and releases the entity's content.
	@Override
	public void close() throws IOException {
		this.source.close();
		// Callers must close this stream to reach consumeContent, since reading to the end only
		// forwards to the source and does not release the entity.
		this.entity.consumeContent();
	}

	@Override
	public void mark(int readLimit) {
		this.source.mark(readLimit);
	}

	@Override
	public boolean markSupported() {
		return this.source.markSupported();
	}

	@Override
	public int read() throws IOException {
		return this.source.read();
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return this.source.read(buffer);
	}

	@Override
	public int read(byte[] buffer, int offset, int length)
			throws IOException {
		return this.source.read(buffer, offset, length);
	}

	@Override
	public void reset() throws IOException {
		this.source.reset();
	}

	@Override
	public long skip(long count) throws IOException {
		return this.source.skip(count);
	}
}
