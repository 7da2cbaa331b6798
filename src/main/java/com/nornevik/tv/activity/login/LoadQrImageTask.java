/*
 * Downloads the QR login image in the background and shows it, or shows a status text when it
 * can't be fetched. Each attempt checks connectivity, connects and decodes the body. A malformed
 * URL, or any exception outside the per-attempt catch, ends the task with null. On success the
 * bitmap is also stored in the activity's qrBitmap field, and the loading layout is hidden.
 */
package com.nornevik.tv.activity.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.network.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadQrImageTask extends AsyncTask<String, Void, Bitmap> {
	final LoginFromQRCode activity;

	public LoadQrImageTask(LoginFromQRCode activity) {
		this.activity = activity;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		String url = params[0];
		
		// retry 3
		try {
			URL qrCodeUrl = new URL(url);
			int tryTime = 0;
			// The counter rises before the network check, so with no network the loop ends after
			// three quick checks and does not wait between them. Cancelling stops further
			// attempts.
			while (tryTime < 3 && bitmap == null && !isCancelled()) {
				tryTime++;
				boolean hasNetWork = NetworkUtils.isNetworkAvailable(activity.getApplicationContext());
				if (!hasNetWork) {
					// continue skips the connection entirely for this attempt, and that skipped
					// attempt still counts toward the limit of three.
					continue;
				}
				HttpURLConnection con = (HttpURLConnection) qrCodeUrl.openConnection();
				try {
					con.setDoInput(true);
					con.connect();
					// Only an HTTP 200 response is decoded; other codes and I/O errors leave the
					// bitmap null and the loop tries again.
					if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = con.getInputStream();
						bitmap = BitmapFactory.decodeStream(is);
						is.close();
					}
				} catch (IOException e) {
					Logger.debug("LoginFromQRCode", "loadImage error " + e);
				} finally {
					con.disconnect();
				}
			}	
		} catch (Exception e) {
			Logger.debug("LoginFromQRCode", "loadImage error " + e);
			bitmap = null;
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A cancelled task leaves every view untouched, even when a bitmap was already decoded.
		if(isCancelled()){
			return;
			
		}
		if (bitmap != null) {
			activity.qrBitmap = bitmap;
			activity.qrImage.setImageDrawable(new BitmapDrawable(activity.getResources(), activity.qrBitmap));
			activity.qrImage.setVisibility(View.VISIBLE);
			activity.loadingLayout.setVisibility(View.GONE);
		} else {
			// On failure only the progress indicator is hidden; loadingLayout itself stays visible
			// so that qrStatusText can show inside it.
			activity.qrProgress.setVisibility(View.GONE);
			activity.qrStatusText.setVisibility(View.VISIBLE);
		}
	}
}
