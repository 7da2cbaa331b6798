/*
 * Sign-in entry screen: two cached backgrounds cross-fade every six seconds while the user picks
 * login or register. When CommonUtil.isMagicBox() holds and YunosAccountHelper reports a ready
 * account, quick login requests an access token through NornevikController, and WelcomeCallback
 * carries the results back. Otherwise both buttons open LoginFromQRCode. Every UI change caused by
 * those results goes through WelcomeHandler messages, and the callback is added in onCreate and
 * removed in onDestroy.
 */
package com.nornevik.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornevik.tv.R;
import com.nornevik.tv.account.CommonUtils;
import com.nornevik.tv.activity.login.LoginFromQRCode;
import com.nornevik.tv.cache.BitmapCache;
import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.account.NornevikController;
import com.nornevik.tv.lib.account.YunosAccountHelper;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.view.LoadingDialog;
import com.nornevik.tv.view.SlideDialog;

public class Welcome extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	
	private WelcomeCallback callback;
	ImageSwitcher bgSwitcher;
	private Button loginButton;
	private Button registerButton;
	Button tipButton;
	LoadingDialog loadingDialog;
	SlideDialog toast;
	/**
	 * Created with the activity, so it runs on the main thread. WelcomeCallback posts message
	 * codes to it instead of touching views directly.
	 */
	Handler handler = new WelcomeHandler(this);
	/**
	 * True only when CommonUtil.isMagicBox() and isTyidReady both hold at creation. It changes the
	 * labels of both buttons and what each click does.
	 */
	private boolean quickLogin;

	/**
	 * Uses the same flags as Web.start: it can start from a non-activity Context, and it clears
	 * screens above an existing Welcome.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, Welcome.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	/**
	 * Index 0 gives welcome1 and index 1 gives welcome2. Each is decoded once against half the
	 * screen height, 540 for a 1080-pixel screen, and later served from BitmapCache. Any other
	 * index, or a failed decode, yields an ImageView with no image.
	 */
	private ImageView createBackground(int background) {
		int height = NornevikApplication2.getInstance().getScreenHeight();
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		switch (background) {
		case 0:
			Bitmap bitmap = BitmapCache.getInstance().getBitmap("welcome1", 0, 0);
			if (bitmap == null) {
				bitmap = CommonUtils.decodeSampledResource(getResources(), R.drawable.welcome1, height / 2);
				if (bitmap != null) {
					BitmapCache.getInstance().putBitmap("welcome1", bitmap);
				}
			}
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			break;
		case 1:
			bitmap = BitmapCache.getInstance().getBitmap("welcome2", 0, 0);
			if (bitmap == null) {
				bitmap = CommonUtils.decodeSampledResource(getResources(), R.drawable.welcome2, height / 2);
				if (bitmap != null) {
					BitmapCache.getInstance().putBitmap("welcome2", bitmap);
				}
			}
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			break;
		}
		return imageView;
	}
	
	private void initViews() {
		bgSwitcher = (ImageSwitcher) findViewById(R.id.bg_switcher);
		// The switcher gets these two children in order 0 then 1, and WelcomeHandler flips between
		// them with showNext and showPrevious.
		bgSwitcher.addView(createBackground(0));
		bgSwitcher.addView(createBackground(1));
		bgSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_long));
		bgSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out_long));
		loginButton = (Button) findViewById(R.id.btn_login);
		registerButton = (Button) findViewById(R.id.btn_register);
		loginButton.setOnClickListener(this);
		loginButton.setOnFocusChangeListener(this);
		registerButton.setOnClickListener(this);
		registerButton.setOnFocusChangeListener(this);
		tipButton = (Button) findViewById(R.id.login_btn_tip);
		// The tip is display-only: it is neither focusable nor enabled, so D-pad focus skips it.
		// onFocusChange shows it only while the login button is focused.
		tipButton.setFocusable(false);
		tipButton.setEnabled(false);
		if (quickLogin) {
			loginButton.setText(R.string.kb_quick_login_btn);
			loginButton.setTextSize(36.0f);
			registerButton.setText(R.string.kb_other_login_btn);
			registerButton.setTextSize(36.0f);
			// With a known login ID the tip shows it at once. Otherwise the controller is asked
			// for the ID, and the answer arrives later through WelcomeCallback.onLoginId as
			// message 5.
			String account = YunosAccountHelper.getInstance().getLoginId();
			if (!TextUtils.isEmpty(account)) {
				tipButton.setText(account);
			} else {
				NornevikController.getInstance().getYunOSLoginId();
			}
		}
		loadingDialog = LoadingDialog.create(this);
		loadingDialog.setMessage(getString(R.string.kb_message_logining));
		// The failure toast is built once with a fixed error text and is later shown by message 4.
		toast = new SlideDialog(this, bgSwitcher.getRootView(), true);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.kb_toast_content, null);
		TextView textView = (TextView) layout.findViewById(R.id.toast_msg);
		textView.setText(R.string.login_other_err);
		toast.setContent(layout);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_login:
			// Message 2 puts up the loading dialog before the token request. The token result
			// comes back through WelcomeCallback.onAccessToken.
			if (quickLogin) {
				handler.sendEmptyMessage(2);
				NornevikController.getInstance().getYunOSAccessToken();
			} else {
				LoginFromQRCode.launch(this, getResources().getString(R.string.kb_activity_qr_login_title), "login_type");
			}
			break;
		case R.id.btn_register:
			// In quick mode the second button is the alternative login, so it opens the QR login
			// screen. Otherwise it opens QR registration.
			if (quickLogin) {
				LoginFromQRCode.launch(this, getResources().getString(R.string.kb_activity_qr_login_title), "login_type");
			} else {
				LoginFromQRCode.launch(this, getResources().getString(R.string.kb_activity_qr_register_title), "register_type");
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		callback = new WelcomeCallback(this);
		// The callback is registered before any button exists, so no controller result from this
		// screen's requests arrives unheard.
		NornevikController.getInstance().addListener(callback);
		// quickLogin must be set before initViews, which reads it to choose the labels and the tip
		// text.
		if (CommonUtil.isMagicBox()) {
			quickLogin = YunosAccountHelper.getInstance().isTyidReady();
		} else {
			quickLogin = false;
		}
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the callback stops the controller from posting to this destroyed screen's
		// handler.
		NornevikController.getInstance().removeListener(callback);
	}

	@Override
	public void onFocusChange(View view, boolean focused) {
		switch (view.getId()) {
		case R.id.btn_login:
			if (focused) {
				tipButton.setVisibility(View.VISIBLE);
			} else {
				tipButton.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing both cycle messages stops the background switching while paused, so each resume
		// starts a single fresh chain.
		handler.removeMessages(0);
		handler.removeMessages(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first switch comes six seconds after resuming. From then on, messages 0 and 1
		// re-post each other.
		handler.sendEmptyMessageDelayed(0, 6000);
	}

}
