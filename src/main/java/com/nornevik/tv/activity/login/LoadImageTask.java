/*
 * Loads the login screen's verification image in the background, then shows it or an error state.
 * doInBackground takes the image source from the ImageView's tag. Only tags that URLUtil accepts
 * as http URLs are fetched over the network; any other tag text is decoded as a local file path. A
 * null tag, or any exception along the way, yields a null bitmap. onPostExecute then switches the
 * image, progress and error views on LoginActivity.
 */
package com.nornevik.tv.activity.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.nornevik.tv.NornevikApplication;
import com.nornevik.tv.R;
import com.nornevik.tv.lib.log.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadImageTask extends AsyncTask<ImageView, Void, Bitmap> {
	final LoginActivity activity;

	public LoadImageTask(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Bitmap doInBackground(ImageView... params) {
		Bitmap bitmap = null;
		ImageView imageView = params[0];
		try {
			// With no tag there is nothing to load, so the task returns null and onPostExecute
			// shows the error state.
			if (imageView.getTag() != null) {
				if (URLUtil.isHttpUrl(imageView.getTag().toString())) {
					URL verificationUrl = new URL(imageView.getTag().toString());
					HttpURLConnection con = (HttpURLConnection) verificationUrl.openConnection();
					con.setDoInput(true);
					con.connect();
					InputStream is = con.getInputStream();
					// The finally block closes the stream and disconnects even when decoding
					// throws; that exception is then logged by the outer catch.
					try {
						bitmap = BitmapFactory.decodeStream(is);
					} finally {
						is.close();
						con.disconnect();
					}
				} else {
					bitmap = BitmapFactory.decodeFile(imageView.getTag().toString());
				}
			}
		} catch (Exception e) {
			Logger.debug("LoadImageTask", "loadImage error " + e);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A null bitmap can mean a network failure, an unreadable file, undecodable data or a
		// missing tag; all of them get the same toast and the error view.
		if (bitmap != null) {
			activity.verificationImage.setBackgroundDrawable(new BitmapDrawable(NornevikApplication.getInstance().getResources(), bitmap));
			activity.verificationImage.setVisibility(View.VISIBLE);
			activity.verificationProgress.setVisibility(View.GONE);
			activity.verificationError.setVisibility(View.GONE);
		} else {
			activity.showError(activity.getResources().getString(R.string.kb_login_merge_verification_get_error_toast));
			activity.verificationImage.setVisibility(View.GONE);
			activity.verificationProgress.setVisibility(View.GONE);
			activity.verificationError.setVisibility(View.VISIBLE);
		}
	}
}
