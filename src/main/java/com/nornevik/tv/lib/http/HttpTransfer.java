package com.nornevik.tv.lib.http;

import com.nornevik.tv.lib.http2.NornevikHttpClient;
import com.nornevik.tv.lib.transport.ServerException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * One download: download() writes the whole body of an HTTP 200 reply to a stream; cancel() aborts
 * it from another thread.
 */
public class HttpTransfer {
	private final NornevikHttpClient client;
	private final HttpRequestBase request;
	private final TransferCallback callback;
	/**
	 * Written by cancel on one thread and read by the download loop on another.
	 */
	private volatile boolean cancelled;

	public HttpTransfer(NornevikHttpClient client, HttpRequestBase request, TransferCallback callback) {
		this.client = client;
		this.request = request;
		this.callback = callback;
	}

	public void cancel() {
		cancelled = true;
		// Aborting unblocks a read in progress. That read then throws, so download may end with
		// the abort's exception rather than the cancel message.
		request.abort();
	}

	/**
	 * offset is the number of bytes the caller already holds; the progress counts on from it.
	 * Throws on a reply other than 200 and when cancelled, so no partial or error body passes as
	 * a whole one.
	 */
	public void download(OutputStream out, long offset) throws IOException {
		HttpResponse response = client.executeRaw(request);
		int status = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		if (status != 200 || entity == null) {
			if (entity != null) {
				entity.consumeContent();
			}
			throw new ServerException("HTTP " + status + " from " + request.getURI());
		}
		InputStream in = new ResponseStream(this, entity.getContent(), entity);
		try {
			// Is -1 when the length is unknown; the percent then stays 0. With offset 1000, total
			// 3000 and 500 bytes read, the percent is 1500*100/3000 = 50. The product is computed
			// in long, so large files do not overflow.
			long total = entity.getContentLength();
			if (callback != null) {
				callback.onStarted();
				callback.onTotalSize(total);
			}
			byte[] buffer = new byte[8192];
			long transferred = offset;
			int count;
			while (!cancelled && (count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				transferred += count;
				if (callback != null) {
					callback.onProgress(transferred, total > 0 ? (int) (transferred * 100 / total) : 0);
				}
			}
		} finally {
			in.close();
		}
		// Checked after the finally block, so the stream is closed before this throws.
		if (cancelled) {
			throw new IOException("download cancelled: " + request.getURI());
		}
	}
}
