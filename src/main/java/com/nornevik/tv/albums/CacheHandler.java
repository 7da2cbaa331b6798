/*
 * Runs settings-screen results on the handler's thread. Each request method posts a single message
 * code, and handleMessage applies that code to the owning SettingFragment. Depending on the code,
 * it dismisses the progress dialog and shows a zero cache size, updates the lock views, rewrites
 * the storage text, or finishes logout.
 */
package com.nornevik.tv.albums;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.nornevik.tv.R;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.launch.CommonUtil;

class CacheHandler extends Handler {
	final SettingFragment owner;

	CacheHandler( SettingFragment fragment) {
		owner = fragment;
	}

	/**
	 * Removing the same code first keeps at most one such message queued on this handler.
	 */
	public void requestClearCache() {
		removeMessages( 10010);
		sendEmptyMessage( 10010);
	}

	/**
	 * The message goes to the owner's settingHelper rather than to this handler. Its obj carries
	 * the lock flag as a Boolean.
	 */
	public void requestCacheStatus( boolean isLock) {
		removeMessages( 10011);
		Message msg = Message.obtain();
		msg.what = 10011;
		msg.obj = isLock;
		owner.settingHelper.sendMessage( msg);
	}

	public void requestSpaceUpdate() {
		removeMessages( 10012);
		sendEmptyMessage( 10012);
	}

	public void requestRefresh() {
		removeMessages( 10013);
		sendEmptyMessage( 10013);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10010:
			owner.progressDialog.dismiss();
			owner.showCacheSize( 0L);
			owner.bubbleHandler.showClearToast( R.string.kb_message_clearcache, owner.mainLayout);
			break;
		case 10011:
			// With no break, a 10011 message continues into the 10012 branch and also refreshes
			// the storage text.
			if ((Boolean) msg.obj) {
				owner.updateLockViews( true);
			} else {
				owner.updateLockViews( false);
			}
		case 10012:
			owner.storage = SessionManager.getInstance().getSpaceInfo();
			// Reads the space info fresh from SessionManager and formats used and total space into
			// the resource string.
			long used = owner.storage.getUsedSpace(), total = owner.storage.getTotalSpace();
			String s = owner.getResources().getString( R.string.kb_used_space_text, CommonUtil.formatFileSize( used), CommonUtil.formatFileSize( total));
			SpannableStringBuilder builder =  new SpannableStringBuilder( s);
			ForegroundColorSpan foregroundColorSpan =  new ForegroundColorSpan( owner.getResources().getColor( R.color.setting_cache_text));
			// Colours the text from offset 5 up to, but not including, the first slash.
			builder.setSpan( foregroundColorSpan, 5, s.indexOf( "/"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			owner.spaceView.setText( builder);
			break;
		case 10013:
			owner.progressDialog.dismiss();
			owner.finishLogout();
			break;
		}
		super.handleMessage(msg);
	}
}
