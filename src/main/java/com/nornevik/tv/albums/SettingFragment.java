/*
 * Settings screen that shows the version, account name, used space and cache size, and offers
 * logout, cache clearing and opening, changing or closing the lock through LockScreenActivity.
 * onCreate registers SettingSyncListener with the controller and asks for account info.
 * onActivityCreated binds the views, and onResume fills in the cache size through CacheSizeTask
 * and runs any deferred space update. Helper classes in this package reach into its
 * package-private fields, so settingHelper, cacheManager and pendingSync are state shared with
 * them.
 */
package com.nornevik.tv.albums;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornevik.tv.R;
import com.nornevik.tv.BubbleHandler;
import com.nornevik.tv.activity.ActivityStack;
import com.nornevik.tv.activity.LockScreenActivity;
import com.nornevik.tv.activity.Welcome;
import com.nornevik.tv.account.CommonUtils;
import com.nornevik.tv.account.ThumbnailCache;
import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.account.NornevikController;
import com.nornevik.tv.lib.login.LoginState;
import com.nornevik.tv.lib.login.SpaceInfo;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.util.ViewUtils;
import com.nornevik.tv.view.LoadingDialog;
import com.nornevik.tv.view.SlideDialog;

public class SettingFragment extends ResumableFragment implements View.OnClickListener {
	LinearLayout mainLayout;
	private SlideDialog dialog;
	private RelativeLayout clearCacheLayout;
	private LinearLayout logoutLayout;
	private LinearLayout openLockLayout;
	private LinearLayout closeLockLayout;
	private LinearLayout modifyLockLayout;
	TextView spaceView;
	private TextView cacheView;
	private TextView userNameView;
	BubbleHandler bubbleHandler;
	private LinearLayout dialogContentView;
	/**
	 * Created lazily by whichever of clearCache or CacheSizeTask runs first, the latter on a
	 * background thread, and reused after that.
	 */
	ThumbnailCache cacheManager;
	/**
	 * Replaced on each clearCache or logout call; this class only creates and shows it.
	 */
	LoadingDialog progressDialog;
	private SettingSyncListener syncListener;
	CacheHandler settingHelper;

	private boolean loggedIn;

	private LoginState account;

	SpaceInfo storage;

	/**
	 * Set by SettingSyncListener while the fragment is not active, and consumed once in onResume.
	 */
	boolean pendingSync;

	private void initViews() {
		// Must run after onCreate, because the space text reads the storage set there, and after
		// the view exists; onActivityCreated meets both conditions.
		mainLayout = (LinearLayout) ViewUtils.findView(getActivity(), R.id.main);
		String versionName = CommonUtil.getAppVersionName(NornevikApplication2.getInstance().getBaseContext());
		ViewUtils.setText(getActivity(), R.id.tv_version_code, versionName);
		userNameView = (TextView) ViewUtils.findView(getActivity(), R.id.user_name);
		userNameView.setText(CommonUtils.getAccountName());

		spaceView = (TextView) ViewUtils.findView(getActivity(), R.id.space);
		long size = storage.getUsedSpace();
		long total = storage.getTotalSpace();

		String spaceText = getResources().getString(R.string.kb_used_space_text,
				CommonUtil.formatFileSize(size), CommonUtil.formatFileSize(total));
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(spaceText);
		// The color starts at index 5 and stops before the first "/", so the formatted string
		// needs a "/" past index 5 or setSpan throws.
		spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.setting_cache_text)), 5,
				spaceText.indexOf("/"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spaceView.setText(spanBuilder);

		cacheView = (TextView) ViewUtils.findView(getActivity(), R.id.cache);

		logoutLayout = (LinearLayout) ViewUtils.findView(getActivity(), R.id.lin_logout);
		clearCacheLayout = (RelativeLayout) ViewUtils.findView(getActivity(), R.id.rela_clear_cache);
		openLockLayout = (LinearLayout) ViewUtils.findView(getActivity(), R.id.lin_open_lock);
		closeLockLayout = (LinearLayout) ViewUtils.findView(getActivity(), R.id.close_lock);
		modifyLockLayout = (LinearLayout) ViewUtils.findView(getActivity(), R.id.modify_lock);

		logoutLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		openLockLayout.setOnClickListener(this);
		closeLockLayout.setOnClickListener(this);
		modifyLockLayout.setOnClickListener(this);
	}

	/**
	 * True shows only the open option; false hides it and shows the close and modify options.
	 */
	void updateLockViews(boolean valid) {
		if (valid) {
			openLockLayout.setVisibility(View.VISIBLE);
			closeLockLayout.setVisibility(View.GONE);
			modifyLockLayout.setVisibility(View.GONE);
		} else {
			openLockLayout.setVisibility(View.GONE);
			closeLockLayout.setVisibility(View.VISIBLE);
			modifyLockLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		initViews();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1, 2 and 3 are the ones onClick uses for open, modify and close, and each
		// result carries its message under its own extra key.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				String message = data.getStringExtra("open_lock");
				bubbleHandler.showToast(message, mainLayout);
			} else if (requestCode == 2) {
				String message = data.getStringExtra("modity_lock");
				bubbleHandler.showToast(message, mainLayout);
			} else if (requestCode == 3) {
				String message = data.getStringExtra("close_lock");
				bubbleHandler.showToast(message, mainLayout);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_logout:
			// A new dialog is built on each click, and its logout and cancel buttons send their
			// clicks back to this same method.
			dialog = new SlideDialog(getActivity(), mainLayout);
			dialogContentView = (LinearLayout) getActivity().getLayoutInflater().inflate(
					R.layout.setting_dialog_content_view, null);
			View logoutButton = ViewUtils.findChildView(dialogContentView, R.id.logout);
			logoutButton.setOnClickListener(this);
			View cancelButton = ViewUtils.findChildView(dialogContentView, R.id.cancel);
			cancelButton.setOnClickListener(this);

			dialog.setContent(dialogContentView);
			// Because it is not cancelable, it closes only through the cancel button or onPause.
			dialog.setCancelable(false);
			dialog.show();
			break;
		case R.id.rela_clear_cache:
			clearCache();
			break;
		case R.id.lin_open_lock:
			Intent intent = LockScreenActivity.createOpenLockIntent(getActivity());
			startActivityForResult(intent, 1);
			break;
		case R.id.modify_lock:
			intent = LockScreenActivity.createModifyLockIntent(getActivity());
			startActivityForResult(intent, 2);
			break;
		case R.id.close_lock:
			intent = LockScreenActivity.createCloseLockIntent(getActivity());
			startActivityForResult(intent, 3);
			break;
		case R.id.logout:
			logout();
			break;
		case R.id.cancel:
			// The cancel button exists only inside the dialog, so dialog is already set when this
			// runs.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered here and removed in onDestroy, so account results arrive for the whole
		// lifetime of the fragment.
		syncListener = new SettingSyncListener(this);
		NornevikController.getInstance().addListener(syncListener);
		settingHelper = new CacheHandler(this);
		account = SessionManager.getInstance().getLoginState();
		storage = SessionManager.getInstance().getSpaceInfo();
		bubbleHandler = new BubbleHandler(NornevikApplication2.getInstance().getBaseContext());
		connectAccount();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}

	@Override
	public void onDestroy() {
		NornevikController.getInstance().removeListener(syncListener);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// The dialog may never have been created, hence the null check.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		bubbleHandler.cancelToasts();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The pin setting is stored in loggedIn, and its inverse is passed to requestCacheStatus.
		loggedIn = account.getPinEnabled();
		if (!loggedIn) {
			settingHelper.requestCacheStatus(true);
		} else {
			settingHelper.requestCacheStatus(false);
		}
		// Runs on every resume, so the size is measured again after a clean or a return to the
		// screen.
		refreshCacheSize();

		// Handles a space update that arrived while the fragment was inactive.
		if (pendingSync) {
			pendingSync = false;
			settingHelper.requestSpaceUpdate();
		}
	}

	void showCacheSize(long size) {
		String text = ThumbnailCache.formatSize(size);
		Resources resources = getActivity().getResources();
		String cacheText = resources.getString(R.string.kb_used_cache_text, text);
		SpannableStringBuilder ssb = new SpannableStringBuilder(cacheText);
		// Colors from index 3 to the end, which requires the formatted text to have at least three
		// characters.
		ssb.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.setting_cache_text)), 3,
				cacheText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		cacheView.setText(ssb);
	}

	private void connectAccount() {
		// Uses the session user's member id and session id for the account request.
		String userId = SessionManager.getInstance().getUser().getMemberId();
		String token = SessionManager.getInstance().getUser().getSessionId();
		NornevikController.getInstance().getAccountInfo(userId, token);
	}

	private void refreshCacheSize() {
		// A placeholder from kb_used_cache_text_default is shown with the same coloring until the
		// real value is posted.
		String defaultText = getActivity().getResources().getString(R.string.kb_used_cache_text_default);
		String cacheText = getActivity().getResources().getString(R.string.kb_used_cache_text, defaultText);
		SpannableStringBuilder builder = new SpannableStringBuilder(cacheText);
		builder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.setting_cache_text)), 3,
				cacheText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		cacheView.setText(builder);
		// The real size is computed in the background and shown when done
		CacheSizeTask task = new CacheSizeTask(this);
		// The thread pool executor lets this run beside other AsyncTasks instead of waiting on the
		// serial default executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null);
	}

	private void clearCache() {
		progressDialog = LoadingDialog.create(getActivity());
		progressDialog.setMessage(getActivity().getResources().getString(R.string.kb_message_clearing));
		progressDialog.show();
		// Shares any instance CacheSizeTask already made; either way its callback is a
		// ClearCacheCallback.
		if (cacheManager == null) {
			cacheManager = new ThumbnailCache(new ClearCacheCallback(this));
		}
		cacheManager.start();
	}

	private void logout() {
		progressDialog = LoadingDialog.create(getActivity());
		progressDialog.setMessage(getActivity().getResources().getString(R.string.kb_message_logouting));
		progressDialog.show();
		// LogoutCallback.onFinish asks settingHelper to refresh once the task ends.
		CommonUtils.startTask(new LogoutCallback(this));
	}

	/**
	 * Opens Welcome, calls ActivityStack.notifyFinish and shows the logout toast through the
	 * application's toast handler.
	 */
	final void finishLogout() {
		Welcome.start(getActivity());
		ActivityStack.getInstance().notifyFinish();
		NornevikApplication2.getInstance().getToastHandler().showToast(R.string.kb_logout_ok);
	}
}
