/*
 * Shows photos full screen, one at a time, in an image switcher, with a thumbnail gallery, a
 * position counter, a menu button and a menu list, all driven by D-pad keys. Type 0 shows one
 * album with a fixed count. Type 1 shows a photo stream grouped into time entries, where each
 * entry's key covers that entry's count of consecutive positions. Per-key cursors live in
 * cursorCache, and positionIndex maps a global position to its row inside that key's cursor. Most
 * view updates are posted as SlideMessageHandler messages. focusIndex records which of four views
 * holds focus and decides how dispatchKeyEvent routes each key.
 */
package com.nornevik.tv.gallery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nornevik.tv.R;
import com.nornevik.tv.activity.LoginRequiredActivity;
import com.nornevik.tv.event.ThumbnailLoader;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.account.NornevikController;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.lib.network.NetworkUtils;
import com.nornevik.tv.lib.provider.TimelineEntry;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.view.SlideDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class ImageSlideActivity extends LoginRequiredActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

	private final static String TAG = "ImageSlideActivity";

	/**
	 * The signed-in user from SessionManager; its member and session ids go with every controller
	 * call in this class.
	 */
	private LoginResult albumSession;

	private String albumName;
	private TextView albumNameText;
	/**
	 * Set from the "albumId" extra for type 0 only; onCreate finishes on a negative value.
	 */
	long albumId;

	/**
	 * TimelineEntry items in display order; getPhotoKey sums their counts to find which entry a
	 * position falls in.
	 */
	ArrayList albumItems;
	@SuppressWarnings("rawtypes")
	ConcurrentHashMap cursorCache;
	/**
	 * Comes from the "picCount" extra; for type 1, rebuildPhotoKeys lowers it to the number of
	 * positions that found a key.
	 */
	int photoCount;
	/**
	 * One time key per photo position, so a key repeats once for each photo in its entry; entries
	 * of 2 and 3 photos give A, A, B, B, B.
	 */
	ArrayList photoKeys;
	/**
	 * Maps a global position to a row index inside the cursor cached for that position's key;
	 * filled by putCursor.
	 */
	ConcurrentHashMap positionIndex;
	int position = 0;

	int initialPosition;

	/**
	 * Key of the last position shown with focus during a type 1 auto slide; showPhoto compares
	 * against it to announce a change of month.
	 */
	private String currentKey;

	/**
	 * Updated by setSlideMode only after it acts, so its checks compare against the old state.
	 */
	boolean menuVisible;

	/**
	 * 0 selects album calls that use albumId, 1 selects stream calls; any other "type" extra makes
	 * onCreate finish.
	 */
	int type;

	SlideMessageHandler handler;

	private SlideImageSwitcher imageSwitcher;

	BitmapPreloader pageCache;

	/**
	 * Each start method creates a task only while its field is null, so at most one of each kind
	 * runs per field value; onDestroy cancels all three.
	 */
	TimelineCursorLoadTask queryTask;

	SlideGalleryAdapter galleryAdapter;

	int savedPosition;

	/**
	 * Read from the "album" user value in onCreate, passed to loadPhotoList, and written back in
	 * onPause.
	 */
	private long savedAlbumId;

	Gallery gallery;
	private View galleryCoverShade;

	TextView positionText;
	TextView totalText;

	private View shadowLeft;
	private View shadowRight;

	private ListView menuList;

	private ImageButton menuButton;
	SlideDialog dialog;
	private LinearLayout dialogContent;

	ImageView waitingDeleteIcon;

	/**
	 * 0 gallery, 1 menu button, 2 image switcher, 3 menu list; only requestFocusAt changes it.
	 */
	int focusIndex;

	/**
	 * Type 1 starts with the "isHead" extra; BACK on release turns it off.
	 */
	boolean autoSlide = false;

	Timer slideTimer;

	private ImageSlideCallback syncListener;
	/**
	 * Remember whether each edge shadow belongs on screen, so setControlsVisible can restore them
	 * when the gallery slides back in.
	 */
	private boolean showLeftShadow;
	private boolean showRightShadow;
	
	ThumbnailLoader imageManager;
	private SlideThumbnailStateListener imageListener;
	
	/**
	 * Passed with each image to the switcher's setImage.
	 */
	ConcurrentHashMap loadedImages;
	
	CursorLoadTask loadTask;
	
	ProviderListLoadTask preloadTask;
	
	/**
	 * Reuses the one inflated dialogContent and sets buttons, texts and icon for a mode: 2 prompts
	 * at the slideshow's end, 3 shows msg alone, 4 shows msg with the icon, 0 confirms a stream
	 * delete and 1 an album delete. msg is read only by modes 3 and 4. Modes 3 and 4 hide both
	 * buttons and set no listeners. An unknown mode returns the view unchanged from its last use.
	 */
	LinearLayout setupDialog(int mode, String msg) {
		if (dialogContent == null) {
			dialogContent = (LinearLayout) getLayoutInflater().inflate(
					R.layout.slide_dialog_content_view, null);
		}
		Button dlgBtnOK = (Button) dialogContent.findViewById(R.id.ok);
		Button dlgBtnCancel = (Button) dialogContent.findViewById(R.id.cancel);
		TextView dlgTxtMsg1 = (TextView) dialogContent.findViewById(R.id.msg1);
		TextView dlgTxtMsg2 = (TextView) dialogContent.findViewById(R.id.msg2);
		ImageView dlgIconImg = (ImageView) dialogContent
				.findViewById(R.id.icon);
		switch (mode) {
		case 2: {
			dlgBtnCancel.setText(R.string.slide_btn_cancel_slide_end);
			dlgBtnOK.setText(R.string.slide_btn_restart_slide_end);
			dlgBtnOK.setVisibility(View.VISIBLE);
			dlgBtnCancel.setVisibility(View.VISIBLE);
			dlgTxtMsg2.setVisibility(View.GONE);
			dlgTxtMsg1.setVisibility(View.VISIBLE);
			dlgTxtMsg1.setText(R.string.slide_msg_slide_end);
			dlgIconImg.setVisibility(View.GONE);

			dlgBtnOK.setOnClickListener(new PlaybackModeClickListener(this));
			dlgBtnCancel.setOnClickListener(new PlaybackExitClickListener(this));
		}
			break;

		case 3:
			dlgBtnOK.setVisibility(View.GONE);
			dlgBtnCancel.setVisibility(View.GONE);
			dlgTxtMsg2.setVisibility(View.GONE);
			dlgTxtMsg1.setVisibility(View.VISIBLE);
			dlgTxtMsg1.setText(msg);
			dlgIconImg.setVisibility(View.GONE);
			break;
		case 4:
			dlgBtnOK.setVisibility(View.GONE);
			dlgBtnCancel.setVisibility(View.GONE);
			dlgTxtMsg2.setVisibility(View.GONE);
			dlgTxtMsg1.setVisibility(View.VISIBLE);
			dlgTxtMsg1.setText(msg);
			dlgIconImg.setVisibility(View.VISIBLE);
			break;
		case 0:
			dlgBtnOK.setText(R.string.slide_stream_dlg_ok);
			dlgBtnCancel.setText(R.string.slide_dlg_cancel);
			dlgBtnOK.setVisibility(View.VISIBLE);
			dlgBtnCancel.setVisibility(View.VISIBLE);
			dlgTxtMsg1.setVisibility(View.VISIBLE);
			dlgTxtMsg2.setVisibility(View.VISIBLE);
			dlgTxtMsg1.setText(R.string.slide_dlg_del_photo_stream_msg1);
			dlgTxtMsg2.setText(R.string.slide_dlg_del_photo_stream_msg2);
			dlgIconImg.setVisibility(View.GONE);

			dlgBtnOK.setOnClickListener(new PlaybackToggleDeleteAltClickListener(this));
			dlgBtnCancel.setOnClickListener(new PlaybackToggleAltClickListener(this));
			break;
		case 1:
			dlgBtnOK.setText(R.string.slide_album_dlg_ok);
			dlgBtnCancel.setText(R.string.slide_dlg_cancel);
			dlgBtnOK.setVisibility(View.VISIBLE);
			dlgBtnCancel.setVisibility(View.VISIBLE);
			dlgTxtMsg1.setVisibility(View.VISIBLE);
			dlgTxtMsg2.setVisibility(View.VISIBLE);
			dlgTxtMsg1.setText(R.string.slide_dlg_del_album_photo_msg1);
			dlgTxtMsg2.setText(R.string.slide_dlg_del_album_photo_msg2);
			dlgIconImg.setVisibility(View.GONE);

			dlgBtnOK.setOnClickListener(new PlaybackToggleDeleteClickListener(this));
			dlgBtnCancel.setOnClickListener(new PlaybackToggleClickListener(this));
			break;
		default:
		}

		return dialogContent;
	}

	/**
	 * Asks the controller to load the stream photos under key; nothing is returned here, and
	 * without a network only a toast message is posted.
	 */
	void loadPhotos(final String key) {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			NornevikController.getInstance().loadPhotoStream(albumSession.getMemberId(),
					albumSession.getSessionId(), key);
		} else {
			handler.sendMessage(Message.obtain(handler, SlideMessageHandler.MSG_TOAST_SHOW,
					getString(R.string.load_pics_error)));
		}
	}

	@SuppressWarnings("unchecked")
	void putCursor(String key, Cursor cursor) {
		Cursor existCursor = (Cursor) cursorCache.remove(key);
		if (existCursor != null) {
			existCursor.close();
		}
		cursorCache.put(key, cursor);

		int index = 0;
		// Finds the first position holding key; that position is row 0 of the cursor.
		Iterator iterator = photoKeys.iterator();
		String itemKey;
		while (iterator.hasNext()) {
			itemKey = (String) iterator.next();
			if (key.equals(itemKey)) {
				break;
			}
			index++;
		}

		int j = 0;
		while (j < cursor.getCount()) {
			positionIndex.put(index, j);
			index++;
			j = j + 1;
		}
	}

	/**
	 * Sorts in place with EntryIndexComparator; a null or empty list is left alone.
	 */
	void sortList(ArrayList items) {
		if (items != null && items.size() > 0) {
			Collections.sort(items, new EntryIndexComparator(this));
		}
	}

	void startQuery(boolean reset, String key) {
		if (queryTask == null) {
			queryTask = new TimelineCursorLoadTask(this, reset, key);
			queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[0]);
		}
	}

	/**
	 * Opening stops the auto-hide timer, hides the menu button, posts a visibility update carrying
	 * modify, shows the list and focuses it. Closing hides the list, focuses the switcher, posts
	 * the update and reschedules auto-hide. A call that asks for the current state only rewrites
	 * menuVisible.
	 */
	void setSlideMode(boolean state, boolean modify) {
		if (state && !menuVisible) {
			cancelAutoSlide();
			menuButton.setVisibility(View.GONE);
			Message msg = Message.obtain(handler, SlideMessageHandler.MSG_VISIBLE_UPDATE, Boolean.valueOf(modify));
			handler.sendMessage(msg);
			menuList.setVisibility(View.VISIBLE);
			requestFocusAt(3);
		} else if (!state && menuVisible) {
			menuList.setVisibility(View.GONE);
			requestFocusAt(2);
			Message msg = Message.obtain(handler, SlideMessageHandler.MSG_VISIBLE_UPDATE,
					Boolean.valueOf(modify));
			handler.sendMessage(msg);
			scheduleAutoHide();
		}
		menuVisible = state;
	}

	/**
	 * Moves the view vertically by its own height over 500 ms: in goes from one height below (1)
	 * up to place (0), out goes from place down by one height.
	 */
	private Animation createSlideAnimation(boolean in) {
		Animation slide;
		if (in) {
			slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					1, Animation.RELATIVE_TO_SELF, 0);
		} else {
			slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 1);
		}

		slide.setDuration(500);
		return slide;
	}

	/**
	 * Type 0 deletes from album albumId, type 1 from the stream; without a network only a failure
	 * toast is posted.
	 */
	void deletePhotos(final ArrayList keys) {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			if (type == 0) {
				NornevikController.getInstance().deleteAlbumPhotos(
						albumSession.getMemberId(), albumSession.getSessionId(), albumId, keys);
			} else {
				NornevikController.getInstance().deleteStreamPhotos(
						albumSession.getMemberId(), albumSession.getSessionId(), keys);
			}
		} else {
			handler.sendMessage(Message.obtain(handler, SlideMessageHandler.MSG_TOAST_SHOW,
					getString(R.string.slide_toast_delete_failed)));
		}
	}

	private Animation loadFadeAnimation(boolean in) {
		return in ? AnimationUtils.loadAnimation(this, R.anim.fade_in_short)
				: AnimationUtils.loadAnimation(this, R.anim.fade_out_short);
	}

	/**
	 * Clears every focus first, so only the target is focusable; an index outside 0 to 3 leaves
	 * nothing focused and focusIndex unchanged.
	 */
	void requestFocusAt(int position) {
		boolean result = false;
		clearAllFocus();
		switch (position) {
		case 0: {
			gallery.setFocusable(true);
			result = gallery.requestFocus();
			focusIndex = 0;
		}
			break;
		case 1: {
			menuButton.setFocusable(true);
			result = menuButton.requestFocus();
			focusIndex = 1;
		}
			break;
		case 2: {
			imageSwitcher.setFocusable(true);
			result = imageSwitcher.requestFocus();
			focusIndex = 2;
		}
			break;
		case 3: {
			menuList.setFocusable(true);
			result = menuList.requestFocus();
			focusIndex = 3;
		}
			break;
		}
		Logger.debug(TAG, "request focuse success ? " + position + " | "
				+ result);
	}

	/**
	 * Needs type, position, photoCount and albumName already set, which is why onCreate calls it
	 * last.
	 */
	private void initViews() {
		imageSwitcher = (SlideImageSwitcher) findViewById(R.id.pager);
		imageSwitcher.setFactory(this);
		setSwitcherAnimation(false);

		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setOnItemSelectedListener(this);
		galleryCoverShade = findViewById(R.id.gridview_cover_shade);

		galleryAdapter = new SlideGalleryAdapter(this);
		gallery.setAdapter(galleryAdapter);

		positionText = (TextView) findViewById(R.id.pos);
		totalText = (TextView) findViewById(R.id.total);
		// Only type 0 fills the counter now; position 4 of 10 shows "5" and " / 10".
		if (type == 0) {
			positionText.setText((position + 1) + "");
			totalText.setText(" / " + photoCount);
		}
		menuButton = (ImageButton) findViewById(R.id.menu);
		menuButton.setOnClickListener(new ControlsToggleClickListener(this));
		menuButton.setFocusable(true);

		dialog = new SlideDialog(this, imageSwitcher.getRootView());
		// Inflated here so later setupDialog calls reuse this view instead of inflating their own.
		dialogContent = (LinearLayout) getLayoutInflater().inflate(
				R.layout.slide_dialog_content_view, null);
		dialog.setContent(dialogContent);

		menuList = (ListView) findViewById(R.id.menu_list);
		menuList.setAdapter(new SlideMenuAdapter(this, this));
		menuList.setDividerHeight(0);
		menuList.setOnItemClickListener(new SlideItemClickListener(this));
		menuVisible = false;

		waitingDeleteIcon = (ImageView) findViewById(R.id.waiting_del);

		shadowLeft = findViewById(R.id.shadow_left);
		shadowRight = findViewById(R.id.shadow_right);

		albumNameText = (TextView) findViewById(R.id.album_name);
		if (type == 0 && !TextUtils.isEmpty(albumName)) {
			albumNameText.setText(albumName);
			albumNameText.setVisibility(View.VISIBLE);
		}
	}


	final void startLoad(boolean recursive) {
		if (loadTask == null) {
			loadTask = new CursorLoadTask(this, recursive);
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[0]);
		}
	}

	/**
	 * menuList loses focus but keeps its focusable flag, unlike the other three views.
	 */
	private void clearAllFocus() {
		menuList.clearFocus();
		menuButton.clearFocus();
		gallery.clearFocus();
		imageSwitcher.clearFocus();

		menuButton.setFocusable(false);
		gallery.setFocusable(false);
		imageSwitcher.setFocusable(false);
	}

	/**
	 * Long fades are chosen while auto slide runs, short ones for manual stepping.
	 */
	final void setSwitcherAnimation(boolean longDuration) {
		if (longDuration) {
			imageSwitcher.setInAnimation(this, R.anim.fade_in_long);
			imageSwitcher.setOutAnimation(this, R.anim.fade_out_long);
		} else {
			imageSwitcher.setInAnimation(this, R.anim.fade_in_short);
			imageSwitcher.setOutAnimation(this, R.anim.fade_out_short);
		}
	}

	final void startAlbumLoad() {
		if (this.preloadTask == null) {
			this.preloadTask = new ProviderListLoadTask(this);
			this.preloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
	}

	/**
	 * Drops the pending message 1 and the timer, then posts message 1 again unless auto slide is
	 * on, so each call restarts rather than stacks it.
	 */
	private void scheduleAutoHide() {
		cancelAutoSlide();
		if (!autoSlide) {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Removes pending message 1 and cancels the timer; calling it again does nothing more.
	 */
	final void cancelAutoSlide() {
		handler.removeMessages(1);
		if (slideTimer != null) {
			slideTimer.cancel();
			slideTimer = null;
		}
	}

	/**
	 * Requests the photo list for albumId together with savedAlbumId; without a network only a
	 * toast is posted.
	 */
	final void refreshAlbum() {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			NornevikController.getInstance().loadPhotoList(albumSession.getMemberId(),
					albumSession.getSessionId(), albumId, savedAlbumId);
		} else {
			handler.sendMessage(Message.obtain(handler, SlideMessageHandler.MSG_TOAST_SHOW,
					getString(R.string.load_pics_error)));
		}
	}

	final void rebuildPhotoKeys() {
		photoKeys.clear();
		// A changed count shifts the positions of every later key, so all cached cursors and
		// positions are dropped; getItem queries them again under the new keys.
		Iterator cursors = cursorCache.values().iterator();
		while (cursors.hasNext()) {
			((Cursor) cursors.next()).close();
		}
		cursorCache.clear();
		positionIndex.clear();
		// Positions with no entry are skipped; entries of 2 and 3 with photoCount 6 give 5 keys,
		// and type 1 then sets photoCount to 5.
		int i = 0;
		while (i < photoCount) {
			String key = getPhotoKey(i);
			if (!TextUtils.isEmpty(key)) {
				photoKeys.add(key);
			}
			i++;
		}
		if (photoCount != photoKeys.size() && type == 1) {
			photoCount = photoKeys.size();
		}
		// currentKey is left as it was when position lies past the rebuilt keys.
		if (position < photoKeys.size()) {
			currentKey = (String) photoKeys.get(position);
		}
	}

	/**
	 * Closes every cached cursor and sets cursorCache to null; onDestroy calls it after the
	 * adapter has dropped its cursor.
	 */
	private void releaseCursors() {
		if (cursorCache == null || cursorCache.size() <= 0) {
			return;
		}
		
		Iterator iterator = cursorCache.values().iterator();
		while (iterator.hasNext()) {
			Cursor cursor = (Cursor) iterator.next();
			if (cursor != null) {
				cursor.close();
			}
		}

		cursorCache.clear();
		cursorCache = null;
	}

	/**
	 * Moves to index, optionally loading its image and moving the gallery selection. An index past
	 * the end shows the slideshow-end prompt (mode 2) only when auto slide is off and no dialog
	 * shows; otherwise it just returns. position is updated even when loadImage is false, so key
	 * handlers can step on DOWN and load once on UP.
	 */
	public void showPhoto(int index, boolean loadImage, boolean setFocus) {
		if (index < 0 || gallery == null || galleryAdapter == null
				|| galleryAdapter.getCount() == 0) {
			Logger.error(TAG, "error : " + index + " | photo count :" + photoCount);
			Logger.error(TAG, "error page:  | gallery :" + galleryAdapter.getCount());
			return;
		}
		if (index >= galleryAdapter.getCount()) {
			if (!autoSlide && !dialog.isShowing()) {
				dialog.setContent(setupDialog(2, null));
				dialog.show();
				return;
			}
			return;
		}

		if (setFocus) {
			gallery.requestFocus();
			gallery.setSelection(index);

			// During a type 1 auto slide, a key change at a non-zero index posts a toast with the
			// year and month from splitYearMonth, or the raw key if splitting throws.
			if (type == 1 && autoSlide && index < photoKeys.size()) {
				String tmp = (String) photoKeys.get(index);
				if (index != 0 && !TextUtils.isEmpty(currentKey) && !currentKey.equals(tmp)) {
					try {
						String[] newTime = CommonUtil.splitYearMonth(tmp);
						handler.sendMessage(Message.obtain(handler, 
								SlideMessageHandler.MSG_TOAST_SHOW, getString(R.string.slide_msg_auto_slide_time,newTime[0], newTime[1])));
					} catch (Exception e) {
						handler.sendMessage(Message.obtain(handler, 
								SlideMessageHandler.MSG_TOAST_SHOW, tmp));
						Logger.error(TAG, "auto slide current time style error : " + e.getMessage());
					}
				}
				currentKey = tmp;
			}
		}

		if (loadImage) {
			Message msg;
			// Removing the pending update first leaves only the newest counter text; index 0 shows
			// "1".
			handler.removeMessages(SlideMessageHandler.MSG_SETPICINFO_UPDATE);
			msg = Message.obtain(handler, SlideMessageHandler.MSG_SETPICINFO_UPDATE, "" + (index + 1));
			handler.sendMessage(msg);
			Object photoInfo = galleryAdapter.getItem(index);
			if (photoInfo != null) {
				// withType(2) hands the switcher a fresh copy with a new modified value.
				imageSwitcher.setImage(imageManager, ((GalleryImageInfo) photoInfo).withType(2), loadedImages);
				// Removing and reposting means rapid calls prefetch once, 300 ms after the last
				// call.
				handler.removeMessages(SlideMessageHandler.MSG_PREFETCH_THUMBNAIL);
				handler.sendEmptyMessageDelayed(SlideMessageHandler.MSG_PREFETCH_THUMBNAIL, 300);
			}
		}
		position = index;
	}

	public void setControlsVisible(boolean in) {
		// Each pair only animates on an actual change, so repeated calls with the same flag do
		// nothing.
		if (menuButton.getVisibility() == View.VISIBLE && !in) {
			menuButton.startAnimation(loadFadeAnimation(in));
			menuButton.setVisibility(View.GONE);
		} else if (menuButton.getVisibility() == View.GONE && in) {
			menuButton.setVisibility(View.VISIBLE);
			menuButton.startAnimation(loadFadeAnimation(in));
		}
		if (positionText.getVisibility() == View.VISIBLE && !in) {
			positionText.startAnimation(loadFadeAnimation(in));
			totalText.startAnimation(loadFadeAnimation(in));
			positionText.setVisibility(View.GONE);
			totalText.setVisibility(View.GONE);
		} else if (positionText.getVisibility() == View.GONE && in) {
			positionText.setVisibility(View.VISIBLE);
			totalText.setVisibility(View.VISIBLE);
			positionText.startAnimation(loadFadeAnimation(in));
			totalText.startAnimation(loadFadeAnimation(in));
		}
		// Gallery and shade share one animation object; edge shadows hide without animation and
		// return only when their flags are set.
		if (gallery.getVisibility() == View.VISIBLE && !in) {
			Animation a = createSlideAnimation(in);
			gallery.startAnimation(a);
			galleryCoverShade.startAnimation(a);
			gallery.setVisibility(View.GONE); 
			galleryCoverShade.setVisibility(View.GONE);
			shadowLeft.setVisibility(View.GONE);
			shadowRight.setVisibility(View.GONE);
		} else if (gallery.getVisibility() == View.GONE && in) {
			gallery.setVisibility(View.VISIBLE); 
			galleryCoverShade.setVisibility(View.VISIBLE);
			Animation a = createSlideAnimation(in);
			gallery.startAnimation(a);
			galleryCoverShade.startAnimation(a);
			// Showing the gallery also moves focus to it.
			requestFocusAt(0); 
			if (showLeftShadow) {
				shadowLeft.setVisibility(View.VISIBLE); 
				shadowLeft.startAnimation(createSlideAnimation(in));
			}
			if (showRightShadow) {
				shadowRight.setVisibility(View.VISIBLE); 
				shadowRight.startAnimation(createSlideAnimation(in));
			}
		}

		if (type == 0) {
			if(albumNameText.getVisibility() == View.VISIBLE && !in) {
				albumNameText.startAnimation(loadFadeAnimation(in));
				albumNameText.setVisibility(View.GONE);
			} else if(albumNameText.getVisibility() == View.GONE && in) {
				albumNameText.setVisibility(View.VISIBLE); 
				albumNameText.startAnimation(loadFadeAnimation(in)); 
			}
		}
	}

	/**
	 * Walks the entries, keeping the running total, and returns the time of the entry whose range
	 * from preCount up to curCount holds the position. With counts 2 and 3, position 3 misses 0 to
	 * 2 and falls in 2 to 5, giving the second key. Negative positions and positions past the
	 * total give null.
	 */
	public String getPhotoKey(int currentPosition) {
		int preCount = 0;
		int curCount = 0;
		String key = null;
		Iterator iterator = albumItems.iterator();
		while (iterator.hasNext()) {
			TimelineEntry entry = (TimelineEntry) iterator.next();
			curCount += entry.count;
			if (currentPosition >= preCount && currentPosition < curCount) {
				key = entry.time;
				break;
			}
			preCount = curCount;
		}
		return key;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		final int action = event.getAction();
		final int keyCode = event.getKeyCode();
		Logger.debug(TAG, "dispatchKeyEvent action : " + action + " | " + keyCode
				+ " | focus : " + focusIndex);
		// On release BACK closes, in order, the dialog, then the menu, then auto-slide; only
		// otherwise does the default back handling run.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (KeyEvent.ACTION_UP == action && dialog.isShowing()) {  
				dialog.dismiss();  
				requestFocusAt(2);  
			} else if (KeyEvent.ACTION_UP == action && menuVisible) { 
				setSlideMode(false, false);  
			} else if (KeyEvent.ACTION_UP == action && autoSlide) { 
				autoSlide = false;  
				handler.removeMessages(SlideMessageHandler.MSG_SLIDE_UPDATE);  
				handler.removeMessages(SlideMessageHandler.MSG_TOAST_SHOW);  
				handler.sendMessage(Message.obtain(handler, SlideMessageHandler.MSG_VISIBLE_UPDATE, Boolean.valueOf(true))); 
				setSwitcherAnimation(false);  
				scheduleAutoHide();  
			} else { 
				handled = super.dispatchKeyEvent(event);
			}
			return handled;
		} 

		handled = true; 
		// Every non-BACK key is routed by the view that holds focus, and most are consumed here
		// without reaching the default dispatch.
		switch (focusIndex) {  
		case 0:   
			// With the gallery focused, arrow DOWN only moves the selection; the arrow's release
			// loads that image, so holding a key scrolls thumbnails and loads only once.
			if (action == KeyEvent.ACTION_DOWN) {   
				if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {    
					showPhoto(position + 1, false, true);   
				} else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {    
					showPhoto(position - 1, false, true);   
				}   
			} else if (KeyEvent.ACTION_UP == action) {   
				scheduleAutoHide();   
				if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {  
					requestFocusAt(1); 
				} else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode|| KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {    
					showPhoto(position, true, false);   
				} else if (KeyEvent.KEYCODE_MENU == keyCode) {    
					// Passes menuVisible as modify, so modify is true only when the menu is
					// closing.
					setSlideMode(!menuVisible, menuVisible); 
				}   
			}
			break;
		// Menu button: MENU on release toggles the menu and skips the default dispatch, while
		// every other key still reaches it so the button can react to clicks.
		case 1:
			if (KeyEvent.ACTION_UP == action) {  
				scheduleAutoHide();  
				if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {  
					requestFocusAt(0); 
				} else if (KeyEvent.KEYCODE_MENU == keyCode) {   
					setSlideMode(!menuVisible, menuVisible);
					break;
				} else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) { 
					requestFocusAt(0);
				}
			}
			handled = super.dispatchKeyEvent(event);
			break;
		// With the switcher focused, arrow DOWN steps without loading and pauses the slide chain;
		// release loads the image and, in auto slide, restarts the chain 5000 ms later with long
		// fades.
		case 2:
			if (action == KeyEvent.ACTION_DOWN) {  
				cancelAutoSlide();  
				if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) { 
					if (autoSlide) { 
						setSwitcherAnimation(false);
						handler.removeMessages(SlideMessageHandler.MSG_SLIDE_UPDATE);
					}
					showPhoto(position + 1, false, false); 
				} else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
					if (autoSlide) {
						setSwitcherAnimation(false);
						handler.removeMessages(SlideMessageHandler.MSG_SLIDE_UPDATE);
					}
					showPhoto(position - 1, false, false);
				}
			} else if (KeyEvent.ACTION_UP == action) {
				// UP, DOWN, ENTER or CENTER on release brings the controls back when auto slide is
				// off, then restarts the auto-hide.
				if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode || KeyEvent.KEYCODE_DPAD_UP == keyCode || KeyEvent.KEYCODE_ENTER == keyCode || KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {  
					if(!autoSlide){  
						handler.sendMessage(Message.obtain(handler, SlideMessageHandler.MSG_VISIBLE_UPDATE, Boolean.valueOf(true)));
					} 
					scheduleAutoHide();   
				} else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode || KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {   
					showPhoto(position, true, true);   
					if (autoSlide) { 
						setSwitcherAnimation(true);
						handler.sendEmptyMessageDelayed(SlideMessageHandler.MSG_SLIDE_UPDATE, 5000);
					}
				} else if (KeyEvent.KEYCODE_MENU == keyCode) {   
					// MENU is ignored during auto slide.
					if(!autoSlide){  
						setSlideMode(!menuVisible, menuVisible);   
					}
				} 
			}
			break;
		// Menu list: MENU on release closes the menu with modify false; other keys reach the list,
		// except DOWN on its third item.
		case 3:
			if (KeyEvent.ACTION_UP == action && KeyEvent.KEYCODE_MENU == keyCode) {   
				setSlideMode(!menuVisible, false);   
			} else if (menuList.getSelectedItemPosition() == 2 && KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {  
				// consume DPAD_DOWN on the third menu item
			} else {  
				handled = super.dispatchKeyEvent(event);
			}
			break;
		default:
			break;
		}

		return handled;
	}
	
	@Override
	public View makeView() {
		View view = getLayoutInflater().inflate(R.layout.slide_switcher_image, null);
		SlideViewHolder holder = new SlideViewHolder();
		holder.thumbView = (ImageView) view.findViewById(R.id.image);
		holder.loadingView = (ImageView) view.findViewById(R.id.loading);
		holder.errorView = (TextView) view.findViewById(R.id.download_error);
		view.setTag(holder);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.ok: {
				if (dialog.isShowing()) {
					dialog.dismiss();
					requestFocusAt(2);
				}
				handler.sendEmptyMessage(SlideMessageHandler.MSG_DELETE_PHOTO);
			}
			break;
	
			case R.id.cancel:
				if (dialog.isShowing()) {
					dialog.dismiss();
					requestFocusAt(2);
				}
				break;
		}
		
	}
	
	@SuppressLint("UseSparseArrays")
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		setContentView(R.layout.slide);
		
		albumSession = SessionManager.getInstance().getUser();
		
		// The collections and the handler are created before the extras are checked, so onDestroy
		// has a handler even when onCreate finishes early.
		cursorCache = new ConcurrentHashMap();
		photoKeys = new ArrayList();
		positionIndex = new ConcurrentHashMap();
		handler = new SlideMessageHandler(this);
		loadedImages = new ConcurrentHashMap();
		Intent intent = getIntent();
		type = intent.getIntExtra("type", -1);
		if (type < 0 || type > 1) {
			finish();
			return;
		}
		// Type 0 needs a non-negative albumId and a non-zero count; type 1 needs a non-zero count
		// and starts the entry load at once.
		if (type == 0) {
			albumId = intent.getLongExtra("albumId", -1);
			photoCount = intent.getIntExtra("picCount", 0);
			albumName = intent.getStringExtra("albumName");
			if (albumId < 0 || photoCount == 0) {
				finish();
				return;
			}
		} else if (type == 1) {
			autoSlide = intent.getBooleanExtra("isHead", false);
			photoCount = intent.getIntExtra("picCount", 0);
			if (photoCount == 0) {
				finish();
				return;
			}
			startAlbumLoad();
		}
		// Not range-checked here; showPhoto rejects indexes outside the adapter.
		position = intent.getIntExtra("position", 0);
		focusIndex = 0;
		savedAlbumId = SessionManager.getInstance().getUserLong("album");
		imageManager = ThumbnailLoader.getInstance();
		imageListener = new SlideThumbnailStateListener(this);
		// Points the shared thumbnail loader at this screen's listener.
		imageManager.setListener(imageListener);
		syncListener = new ImageSlideCallback(this);
		Logger.debug(TAG, "onCreate current position : " + position + " | photo count : " + photoCount);

		pageCache = BitmapPreloader.getInstance();
		initialPosition = position;
		savedPosition = position;
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs before the fields below are nulled, so no queued message (17, or the slideshow's
		// self-posting 7) can reach a null gallery or switcher.
		handler.removeCallbacksAndMessages(null);

		// The three tasks are cancelled with interruption allowed.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (queryTask != null) {
			queryTask.cancel(true);
			queryTask = null;
		}
		if (preloadTask != null) {
			preloadTask.cancel(true);
			preloadTask = null;
		}
		if (galleryAdapter != null) {
			// The adapter lets go of its cursor before releaseCursors closes the cached ones.
			galleryAdapter.swapCursor(null);
		}
		releaseCursors();

		gallery = null;
		imageSwitcher = null;
		// both stay null when onCreate finished early
		if (imageManager != null) {
			imageManager.clear();
		}
		if (pageCache != null) {
			pageCache.destroy();
			pageCache = null;
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int itemPosition, long id) {
			if (gallery.getFirstVisiblePosition() > 0) {
				if (gallery.getVisibility() == View.VISIBLE) {
					shadowLeft.setVisibility(View.VISIBLE);
				}
				showLeftShadow = true;
			} else {
				shadowLeft.setVisibility(View.GONE);
				showLeftShadow = false;
			}

			if (gallery.getLastVisiblePosition() >= galleryAdapter.getCount() - 1) {
				shadowRight.setVisibility(View.GONE);
				showRightShadow = false;
			} else {
				if (gallery.getVisibility() == View.VISIBLE) {
					shadowRight.setVisibility(View.VISIBLE);
				}
				showRightShadow = true;
			}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// Paired with addListener in onResume, so the controller calls back only while this screen
		// is in front.
		NornevikController.getInstance().removeListener(syncListener);
		cancelAutoSlide();
		// The slideshow chain (7) and its notices (13, 14) stop while another screen is on top.
		handler.removeMessages(SlideMessageHandler.MSG_SLIDE_UPDATE);
		handler.removeMessages(SlideMessageHandler.MSG_TOAST_SHOW);
		handler.removeMessages(SlideMessageHandler.MSG_TOAST_SHOW2);
		SessionManager.getInstance().putUserLong("album", savedAlbumId); // restore the value read in onCreate
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		NornevikController.getInstance().addListener(syncListener);
		requestFocusAt(0);
		scheduleAutoHide();
		
		if (type == 0) {
			Message msg = Message.obtain(handler, SlideMessageHandler.MSG_ASYNCLOAD_UPDATE, Boolean.valueOf(true)); 
			handler.sendMessage(msg);
		} else if (type > 0) {
			if (autoSlide) {
				requestFocusAt(2);
				cancelAutoSlide();
				setSwitcherAnimation(true);
				handler.sendMessageDelayed(Message.obtain(handler, SlideMessageHandler.MSG_VISIBLE_UPDATE, Boolean.valueOf(false)), 200);
				handler.sendEmptyMessageDelayed(SlideMessageHandler.MSG_SLIDE_UPDATE, 5000);
				handler.sendMessageDelayed(Message.obtain(handler, SlideMessageHandler.MSG_TOAST_SHOW, getString(R.string.slide_msg_auto_slide_start)),800);
			}
		}
	}
}
