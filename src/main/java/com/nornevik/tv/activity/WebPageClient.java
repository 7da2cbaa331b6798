/*
 * Drives Web's progress bar from page events: it becomes visible when a page starts and is hidden
 * when the page finishes or fails. Certificate errors cancel the load, and every link is loaded
 * inside the same WebView.
 */
package com.nornevik.tv.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {
	
	final Web web;
	
	WebPageClient(Web web) {
		this.web = web;
	}
	
	private void hideProgress() {
		web.progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		hideProgress();
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		web.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failUrl) {
		hideProgress();
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling the handler stops the load on any certificate error, with no prompt.
        handler.cancel();
    }
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the link here and returning true keeps navigation in this WebView instead of
		// handing the URL to another app.
		view.loadUrl(url);
		return true;
	}

}
