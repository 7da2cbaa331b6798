/*
 * Full-screen browser. start packs the URL into the intent, and onCreate lays out a cached
 * background and a WebView before loading that URL. WebPageClient shows the progress bar while a
 * page loads and WebProgressClient fills it in. The back key walks WebView history before closing
 * the screen, while the on-screen back button closes it at once.
 */
package com.nornevik.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nornevik.tv.R;
import com.nornevik.tv.account.CommonUtils;
import com.nornevik.tv.cache.BitmapCache;
import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.util.ViewUtils;

public class Web extends BaseActivity implements View.OnClickListener {
	
	protected ProgressBar progressBar;
	protected WebView webView;
	

	/**
	 * NEW_TASK lets a non-activity Context start this screen. CLEAR_TOP clears screens above an
	 * existing Web in the task, and that Web is then relaunched with the new URL.
	 */
	public static void start(Context context, String url) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		Intent intent = new Intent(context, Web.class);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	private void initViews() {
		LinearLayout kbLayout = (LinearLayout) ViewUtils.findView(this, R.id.main);
		int height = NornevikApplication2.getInstance().getScreenHeight();
		// Reuses the background decoded under the key "web". Only on a miss is main_bg decoded,
		// sampled against the screen height. Only a non-null result is cached or applied, so a
		// failed decode leaves the layout's own background.
		Bitmap bitmap = BitmapCache.getInstance().getBitmap("web", 0, 0);
		if (bitmap == null) {
			bitmap = CommonUtils.decodeSampledResource(getResources(), R.drawable.main_bg, height);
			if (bitmap != null) {
				BitmapCache.getInstance().putBitmap("web", bitmap);
			}
		}
		if (bitmap != null) {
			kbLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		}
		progressBar = (ProgressBar) findViewById(R.id.web_process);
		ViewUtils.findView(this, R.id.btn_back).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.web);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is on for every loaded page. Both clients are set here, before onCreate calls
		// loadUrl, so the first page already drives the progress bar.
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebPageClient(this));
		webView.setWebChromeClient(new WebProgressClient(this));
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kb_web);
		initViews();
		// Expects the "url" extra that start puts in. initViews has to run first because it
		// assigns webView.
		Bundle bundle = getIntent().getExtras();
		String url = bundle.getString("url");
		webView.loadUrl(url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back first steps through WebView history and finishes only when there is none. Returning
		// true consumes the key either way, so the default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
