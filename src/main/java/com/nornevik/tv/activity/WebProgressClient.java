/*
 * Copies each WebView progress update, from 0 to 100, into Web's progress bar, which WebPageClient
 * shows and hides.
 */
package com.nornevik.tv.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient {
	
	final Web web;
	
	WebProgressClient(Web web) {
		this.web = web;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		web.progressBar.setProgress(newProgress);
	}

}
