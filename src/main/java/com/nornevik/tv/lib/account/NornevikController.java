/*
 * Process-wide singleton that runs account, album and timeline requests as Runnable tasks on a
 * cached thread pool and relays their outcome to registered NornevikCallback listeners. Before
 * submitting, each request reserves a task name through canRun and markRunning, so only one task
 * per name runs at a time and a repeat request made while it runs is dropped; whoever ends the
 * work must call markFinished with the same name. Tasks report through the dispatch methods, which
 * call every listener on the reporting thread. Timeline helpers read and write count and loaded
 * records through the app's content provider.
 */
package com.nornevik.tv.lib.account;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.http2.ApiClient;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.login.PhotoTimeLine;
import com.nornevik.tv.lib.prefs.AppPreferences;
import com.nornevik.tv.lib.provider.TimelineEntry;
import com.nornevik.tv.lib.provider.TimelineLoadedRecord;
import com.nornevik.tv.lib.transport.ResultException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class NornevikController {

	/**
	 * Created lazily by the synchronized getInstance, so all callers share one controller and one
	 * set of running names.
	 */
	private static NornevikController instance = null;
	/**
	 * A cached pool starts a new thread when none is idle, so tasks with different names run in
	 * parallel.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * runTask is the only user and always keys by the single context field, so the map holds one
	 * list; each Future goes in through a WeakReference, so the map does not keep it reachable.
	 */
	private final Map futuresByContext = new WeakHashMap();

	/**
	 * Names of running tasks, read and changed only inside synchronized (lock) in markRunning and
	 * markFinished.
	 */
	private ArrayList runningTasks;
	private List listeners;
	private Object lock;
	private HandlerThread handlerThread;
	private Handler handler;
	/**
	 * When true, canRun refuses every task before reserving its name.
	 */
	boolean loginDisabled;
	final Context context;
	final ApiClient client;

	private NornevikController() {
		runningTasks = new ArrayList();
		listeners = new CopyOnWriteArrayList();
		lock = new Object();
		loginDisabled = false;
		context = NornevikApplication2.getInstance().getApplicationContext();
		client = ApiClient.getInstance();
		// handler exists only when CommonUtil.isMagicBox() is true here; postTask and the YunOS
		// token requests use it.
		if (CommonUtil.isMagicBox()) {
			handlerThread = new HandlerThread("yunOSAssist");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
	}

	/**
	 * Sets count and lasttime on the timeline rows whose time equals s and returns how many rows
	 * changed. s goes unquoted into the where clause, e.g. s "123" gives time=123, so it must be a
	 * literal the provider accepts there.
	 */
	int updateCountRecord(String s, int i, long l) {
		String s1 = (new StringBuilder()).append("time=").append(s).toString();
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("count", Integer.valueOf(i));
		contentvalues.put("lasttime", Long.valueOf(l));
		return NornevikApplication2.getInstance().getApplicationContext()
				.getContentResolver()
				.update(TimelineEntry.TIMELINE_URI, contentvalues, s1, null);
	}

	/**
	 * Builds an update of the loaded record for time s when one already exists, else an insert,
	 * both carrying time s and lastTime l, ready for commitBatch. Returns null when the lookup or
	 * build throws; the error is logged.
	 */
	ContentProviderOperation buildUpdateOperation(String s, long l) {
		ContentProviderOperation contentprovideroperation = null;
		Cursor cursor = null;
		ContentValues contentvalues;
		try {
			TimelineLoadedRecord timelineloadedrecord = new TimelineLoadedRecord();
			timelineloadedrecord.time = s;
			timelineloadedrecord.lastTime = l;
			contentvalues = timelineloadedrecord.toValues();
			cursor = TimelineLoadedRecord.queryByTime(s);
			if (cursor != null && cursor.getCount() > 0) {
				String s2 = (new StringBuilder()).append("time=").append(s)
						.toString();
				contentprovideroperation = ContentProviderOperation
						.newUpdate(TimelineLoadedRecord.timelineLoadedUri)
						.withValues(contentvalues).withSelection(s2, null)
						.build();
			} else {
				contentprovideroperation = ContentProviderOperation
						.newInsert(TimelineLoadedRecord.timelineLoadedUri)
						.withValues(contentvalues).build();
			}
		} catch (Exception exception) {
			Logger.error("NornevikController",
					(new StringBuilder()).append("updateLoaded error : ")
							.toString(), exception);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return contentprovideroperation;
	}

	public static synchronized NornevikController getInstance() {
		if (instance == null)
			instance = new NornevikController();
		return instance;
	}

	// Takes entries alternately after and before the given one until about
	// 500 items are covered; entries that are already loaded are skipped.
	ArrayList buildTokenList(ArrayList arraylist, TimelineEntry timelineentry) {
		// Example: counts [100, 200, 150, 300, 50] with the target at index 2 start i at 150. The
		// first pass takes index 3 (i 450) and the second takes index 1 (i 650), so the loop
		// stops. Tokens are the target, then index 3 and index 1 if not yet loaded. Loaded entries
		// still add their counts, and the last entry taken can push i past 500.
		ArrayList arraylist1 = new ArrayList();
		// The target's token is always first whether or not it is loaded; every token carries
		// lastTime 0.
		TokenEntry tokenentry = new TokenEntry(timelineentry.time, 0L);
		arraylist1.add(tokenentry);
		int i = timelineentry.count;
		int j = indexOfEntry(arraylist, timelineentry);
		int k = j - 1;
		int l = 1 + j;
		// flag means entries before remain, flag2 means entries after remain, and flag1 means the
		// next turn takes from after.
		boolean flag = true;
		boolean flag1 = true;
		boolean flag2 = true;
		for (; i < 500; ) {
			// Passing either end moves the turn to the other side for good; with both sides used
			// up the loop breaks even below 500.
			if (l >= arraylist.size()) {
				flag1 = false;
				flag2 = false;
			}
			if (k < 0) {
				flag1 = true;
				flag = false;
			}
			if (flag == false && flag2 == false)
				break;
			if (flag2 != false && flag1 != false) {
				TimelineEntry timelineentry1 = (TimelineEntry) arraylist.get(l);
				i += timelineentry1.count;
				l++;
				if (!hasLoaded(timelineentry1)) {
					TokenEntry tokenentry2 = new TokenEntry(
							timelineentry1.time, 0L);
					arraylist1.add(tokenentry2);
					flag1 = false;
					continue;
				}
				flag1 = false;
				continue;
			}
			if (flag == false || flag1 != false)
				continue;
			TimelineEntry timelineentry2 = (TimelineEntry) arraylist.get(k);
			i += timelineentry2.count;
			k--;
			if (!hasLoaded(timelineentry2)) {
				TokenEntry tokenentry1 = new TokenEntry(timelineentry2.time,
						0L);
				arraylist1.add(tokenentry1);
				flag1 = true;
			} else {
				flag1 = true;
			}
		}

		return arraylist1;
	}

	/**
	 * Like every dispatch method here, calls each listener synchronously on the caller's thread, a
	 * pool worker when called from a task; an exception thrown by a callback stops delivery to the
	 * remaining listeners and reaches the caller.
	 */
	void dispatchLogout(ResultException error, int progress) {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			NornevikCallback callback = (NornevikCallback) iterator.next();
			callback.onLogout(error, progress);
		}

	}

	void dispatchItemLoaded(ResultException error, int progress,
			PhotoTimeLine timeLine) {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			NornevikCallback callback = (NornevikCallback) iterator.next();
			callback.onItemLoaded(error, progress, timeLine);
		}

	}

	void dispatchAccessToken(ResultException error, int progress,
			String accessToken) {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			NornevikCallback callback = (NornevikCallback) iterator.next();
			callback.onAccessToken(error, progress, accessToken);
		}

	}

	void dispatchDeleteStreamPhotos(ResultException error, int progress,
			boolean changed) {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			NornevikCallback callback = (NornevikCallback) iterator.next();
			callback.onDeleteStreamPhotos(error, progress, changed);
		}

	}

	void dispatchFlags(ResultException error, int progress,
			boolean flagA, boolean flagB) {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			NornevikCallback callback = (NornevikCallback) iterator.next();
			callback.onFlagsResult(error, progress, flagA, flagB);
		}

	}

	/**
	 * A refused request (name already running, or loginDisabled set) is dropped without any
	 * callback, so listeners hear nothing for it. An accepted task keeps its name reserved until
	 * markFinished is called.
	 */
	private void runTask(Runnable runnable, String s) {
		if (canRun(s)) {
			Future future = executor.submit(runnable);
			List list = (List) futuresByContext.get(context);
			if (list == null) {
				list = new LinkedList();
				futuresByContext.put(context, list);
			}
			list.add(new WeakReference(future));
		}
	}

	/**
	 * Runs the cached-token login on the handler thread instead of the pool, so it needs the
	 * handler built in the constructor.
	 */
	private void postTask(String appToken, boolean autoLoginRetry) {
		LoginByYunOSCacheTokenTask loginbyyunoscachetokentask = new LoginByYunOSCacheTokenTask(
				this, appToken, autoLoginRetry);
		handler.post(loginbyyunoscachetokentask);
	}

	void dispatchList(ArrayList list) {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			NornevikCallback callback = (NornevikCallback) iterator.next();
			callback.onListLoaded(list);
		}

	}

	/**
	 * True only when a loaded record exists for the entry's time and its lastTime equals the
	 * entry's lasttime, so an entry whose lasttime has changed counts as not loaded. Only the
	 * first matching row is read, and any exception yields false.
	 */
	boolean hasLoaded(TimelineEntry timelineentry) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			cursor = TimelineLoadedRecord.queryByTime(timelineentry.time);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				TimelineLoadedRecord timelineloadedrecord = (new TimelineLoadedRecord())
						.fromCursor(cursor);
				if (timelineloadedrecord.lastTime == timelineentry.lasttime)
					flag = true;
			}
		} catch (Exception exception) {
			Logger.error("NornevikController",
					(new StringBuilder()).append("hasLoaded error : ")
							.toString(), exception);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return flag;
	}

	/**
	 * loginDisabled is tested first, so when it is set markRunning is never reached and no name is
	 * reserved.
	 */
	private boolean canRun(String s) {
		boolean flag;
		if (!loginDisabled && markRunning(s))
			flag = true;
		else
			flag = false;
		return flag;
	}

	/**
	 * Looks only at the first entry whose time equals s. With one entry of time "7" and count 4: s
	 * "7" with i 4 gives true, i 5 gives false, and s "8" gives true, as does an empty list.
	 */
	boolean isCountMatch(ArrayList arraylist, String s, int i) {
		Iterator iterator = arraylist.iterator();
		boolean flag;
		do {
			if (!iterator.hasNext())
				break;
			TimelineEntry timelineentry = (TimelineEntry) iterator.next();
			if (!s.equals(timelineentry.time))
				continue;
			if (i == timelineentry.count)
				flag = true;
			else
				flag = false;
			return flag;
		} while (true);
		return true;
	}

	/**
	 * Returns the zero-based index of the first entry whose time is equal. The counter rises
	 * before each comparison, so with no match the result is size - 1, the same as a match on the
	 * last entry, and an empty list gives -1.
	 */
	private int indexOfEntry(ArrayList arraylist, TimelineEntry timelineentry) {
		int i = -1;
		Iterator iterator = arraylist.iterator();
		do {
			if (!iterator.hasNext())
				break;
			i++;
			if (!timelineentry.time.equals(((TimelineEntry) iterator.next()).time))
				continue;
			break;
		} while (true);
		return i;
	}

	void dispatchLoginByToken(ResultException error, int progress) {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			NornevikCallback callback = (NornevikCallback) iterator.next();
			callback.onLoginByToken(error, progress);
		}

	}

	void dispatchStateChanged(ResultException error, int progress,
			boolean changed) {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			NornevikCallback callback = (NornevikCallback) iterator.next();
			callback.onStatusChanged(error, progress, changed);
		}

	}

	void dispatchLoginId(String loginId) {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			NornevikCallback callback = (NornevikCallback) iterator.next();
			callback.onLoginId(loginId);
		}

	}

	/**
	 * Sorts in place with EntryIndexComparator; null and empty lists are left as they are.
	 */
	void sortByTime(ArrayList arraylist) {
		if (arraylist != null && arraylist.size() > 0)
			Collections.sort(arraylist, new EntryIndexComparator(this));
	}

	/**
	 * Reserves "autologin", the name AutoLoginTask releases when it ends; flag becomes the task's
	 * autoRetry.
	 */
	private void autoLogin(boolean flag) {
		AutoLoginTask autologintask = new AutoLoginTask(this, flag);
		runTask(autologintask, "autologin");
	}

	// Lowers the stored count by one and deletes the row once it reaches zero.
	int decrementCount(String s) {
		// Returns a count of affected rows, not the new count. A stored 3 is updated to 2 and the
		// result is the number of rows updated; a stored 1 or 0 deletes the row and the result is
		// the number of rows deleted; no row or a null cursor gives 0.
		int i = 0;
		Cursor cursor = null;
		ContentResolver contentresolver = NornevikApplication2.getInstance()
				.getContentResolver();
		String s1 = (new StringBuilder()).append("time=").append(s).toString();
		String as[] = new String[1];
		as[0] = "count";
		cursor = contentresolver.query(TimelineEntry.TIMELINE_URI, as, s1,
				null, null);
		if (cursor != null) {
			if (cursor.getCount() <= 0) {
				if (cursor != null)
					cursor.close();
			} else {
				cursor.moveToFirst();
				int j = cursor.getInt(0);
				if (j > 0)
					i = j - 1;
				if (i > 0) {
					ContentValues contentvalues = new ContentValues();
					contentvalues.put("count", Integer.valueOf(i));
					if (cursor != null)
						cursor.close();
					i = contentresolver.update(TimelineEntry.TIMELINE_URI,
							contentvalues, s1, null);
				} else {
					if (cursor != null)
						cursor.close();
					i = contentresolver.delete(TimelineEntry.TIMELINE_URI, s1, null);
				}
			}
		}
		return i;
	}

	void dispatchDeleteAlbumPhotos(ResultException error, int progress) {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			NornevikCallback callback = (NornevikCallback) iterator.next();
			callback.onDeleteAlbumPhotos(error, progress);
		}

	}

	final void dispatchBooleanResult(ResultException error, int progress,
			boolean flag) {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			NornevikCallback callback = (NornevikCallback) iterator.next();
			callback.onBooleanResult(error, progress, flag);
		}

	}

	/**
	 * Applies all operations in one applyBatch call on the com.nornevik.tv.provider authority. The
	 * list is cleared only after success; any exception is logged and swallowed, and the
	 * operations stay in the list.
	 */
	void commitBatch(ArrayList arraylist) {
		try {
			ContentResolver contentresolver = NornevikApplication2.getInstance()
					.getApplicationContext().getContentResolver();
			contentresolver.applyBatch("com.nornevik.tv.provider", arraylist);
			arraylist.clear();
		} catch (Exception exception) {
			Logger.error("NornevikController", "commitExistUnUpload", exception);
		}
	}

	/**
	 * Reserves "loginByYunOSToken" and does not release it here, so repeat calls do nothing until
	 * markFinished is called with that name. A cached app token goes straight to
	 * LoginByYunOSCacheTokenTask; otherwise a token is requested asynchronously first.
	 */
	private void loginByYunOSToken(boolean flag) {
		if (canRun("loginByYunOSToken")) {
			SessionManager.getInstance().setLoginByYunos(true);
			String s = YunosAccountHelper.getInstance().getAppToken();
			if (!TextUtils.isEmpty(s))
				postTask(s, flag);
			else
				fetchToken(flag);
		}
	}

	void dispatchMergeAccount(ResultException error, int progress) {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			NornevikCallback callback = (NornevikCallback) iterator.next();
			callback.onMergeAccount(error, progress);
		}

	}

	private void fetchToken(boolean flag) {
		LoginByYunOSTokenCallback loginbyyunostokencallback = new LoginByYunOSTokenCallback(
				this, flag);
		YunosAccountHelper.getInstance().getTyidManager()
				.requestTokenAsync("YOUR_YUNOS_APP_KEY", loginbyyunostokencallback, handler);
	}

	// Returns false when a task with the same name is still running.
	private boolean markRunning(String s) {
		boolean flag;
		// The contains check and the add share one lock, so two threads cannot both reserve the
		// same name.
		synchronized (lock) {
			if (runningTasks.contains(s)) {
				flag = false;
				Logger.debug("NornevikController", (new StringBuilder())
						.append("running (contains): ").append(s).toString());
			} else {
				Logger.debug("NornevikController", (new StringBuilder())
						.append("going to run (not contains): ").append(s)
						.toString());
				runningTasks.add(s);
				flag = true;
			}
		}
		return flag;
	}

	// Schedules another auto login in five minutes while retries remain,
	// otherwise resets the retry count.
	final void scheduleAutoLogin() {
		// With a count of 3, successive calls arm alarms as it steps 3, 2, 1 down to 0; the next
		// call arms nothing and restores 3, so at most three alarms come in a row.
		int i = AppPreferences.getInstance().getAutoLoginRetryCount();
		if (i > 0) {
			AlarmManager alarmmanager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent("nornevik.tv.action.AUTOLOGIN");
			PendingIntent pendingintent = PendingIntent.getBroadcast(context,
					0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			// 0x493e0 ms is 300000 ms, five minutes from now in wall-clock time; an alarm
			// intent that already exists is cancelled and replaced.
			alarmmanager.set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + 0x493e0L, pendingintent);
			AppPreferences.getInstance().setAutoLoginRetryCount(i - 1);
		} else {
			AppPreferences.getInstance().setAutoLoginRetryCount(3);
		}
	}

	void dispatchLoginOauth(ResultException error, int progress) {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			NornevikCallback callback = (NornevikCallback) iterator.next();
			callback.onLoginOauth(error, progress);
		}

	}

	/**
	 * Unknown names are ignored. markRunning never adds a name twice, so removing its first
	 * occurrence clears it.
	 */
	final void markFinished(String s) {
		synchronized (lock) {
			if (runningTasks.contains(s)) {
				Logger.debug("NornevikController", (new StringBuilder())
						.append("finish running : ").append(s).toString());
				runningTasks.remove(s);
			}
		}
	}

	final void dispatchActivateService(ResultException error, int progress) {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			NornevikCallback callback = (NornevikCallback) iterator.next();
			callback.onActivateService(error, progress);
		}

	}

	final void dispatchAccountInfo(ResultException error, int progress) {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			NornevikCallback callback = (NornevikCallback) iterator.next();
			callback.onAccountInfo(error, progress);
		}

	}

	/**
	 * The listener list is a copy-on-write list, so the dispatch methods walk it from worker threads
	 * while screens add and remove listeners on the UI thread.
	 */
	public void addListener(NornevikCallback callback) {
		if (!listeners.contains(callback))
			listeners.add(callback);
	}

	/**
	 * Argument order differs from this signature: LoginByTokenTask takes the access token before
	 * the login name.
	 */
	public void loginWithToken(String loginName, String accessToken) {
		LoginByTokenTask loginbytokentask = new LoginByTokenTask(this, accessToken, loginName);
		runTask(loginbytokentask, "loginToken");
	}

	public void loadTimeLine(String memberId, String sessionId, long lastUpdateTime) {
		PhotoTimeLineTask phototimelinetask = new PhotoTimeLineTask(this, memberId,
				sessionId, lastUpdateTime);
		runTask(phototimelinetask, "timeLine");
	}

	public void loadPhotoList(String memberId, String sessionId, long albumId, long lastUpdateTime) {
		AlbumPhotoListTask albumphotolisttask = new AlbumPhotoListTask(this, memberId,
				sessionId, albumId, lastUpdateTime);
		runTask(albumphotolisttask, "photoList");
	}

	public void deleteAlbumPhotos(String memberId, String sessionId, long albumId, ArrayList photoPaths) {
		DeleteAlbumPhotoTask deletealbumphototask = new DeleteAlbumPhotoTask(
				this, memberId, sessionId, albumId, photoPaths);
		runTask(deletealbumphototask, "delAlbumPhoto");
	}

	public void mergeAccount(String tbHavanaId, String kpHavanaId, String loginName) {
		MergeAccountTask mergeaccounttask = new MergeAccountTask(this, tbHavanaId, kpHavanaId,
				loginName);
		runTask(mergeaccounttask, "mergeAccount");
	}

	/**
	 * Only the user name is logged; the password and check code go straight to the task.
	 */
	public void loginToGetToken(String username, String password, String checkCode, String ccId) {
		Logger.debug("NornevikController", (new StringBuilder())
				.append("in loginToGetToken user:").append(username).toString());
		LoginOauthTask loginoauthtask = new LoginOauthTask(this, username, password, checkCode, ccId);
		runTask(loginoauthtask, "loginAouth");
	}

	public void deleteStreamPhotos(String memberId, String sessionId, ArrayList photoPaths) {
		DeleteStreamPhotoTask deletestreamphototask = new DeleteStreamPhotoTask(
				this, memberId, sessionId, photoPaths);
		runTask(deletestreamphototask, "delStreamPhoto");
	}

	/**
	 * Routes by the session's YunOS flag: YunOS sessions take the token path and others run
	 * AutoLoginTask, with flag passed along as the retry switch either way.
	 */
	public void login(boolean flag) {
		if (SessionManager.getInstance().isLoginByYunos())
			loginByYunOSToken(flag);
		else
			autoLogin(flag);
	}

	/**
	 * Listeners first get progress 0 with a null token. A cached token is delivered at 100 and the
	 * name is released at once; otherwise the name stays reserved after the async request is made.
	 */
	public void getYunOSAccessToken() {
		if (canRun("getYunOSAccessToken")) {
			SessionManager.getInstance().setLoginByYunos(true);
			dispatchAccessToken(null, 0, null);
			String s = YunosAccountHelper.getInstance().getAppToken();
			if (!TextUtils.isEmpty(s)) {
				dispatchAccessToken(null, 100, s);
				markFinished("getYunOSAccessToken");
			} else {
				YunOSAccessTokenCallback yunosaccesstokencallback = new YunOSAccessTokenCallback(
						this);
				YunosAccountHelper.getInstance().getTyidManager()
						.requestTokenAsync("YOUR_YUNOS_APP_KEY", yunosaccesstokencallback, handler);
			}
		}
	}

	public void removeListener(NornevikCallback callback) {
		listeners.remove(callback);
	}

	public void activateService(String havanaId, String loginName) {
		Logger.debug("NornevikController", (new StringBuilder())
				.append("in activeNornevikService havanaId:").append(havanaId)
				.toString());
		ActivateServiceTask activateservicetask = new ActivateServiceTask(this,
				havanaId, loginName);
		runTask(activateservicetask, "activeNornevikService");
	}

	/**
	 * PhotoStreamTask takes time before memberId and sessionId, unlike this signature.
	 */
	public void loadPhotoStream(String memberId, String sessionId, String time) {
		PhotoStreamTask photostreamtask = new PhotoStreamTask(this, time, memberId, sessionId);
		runTask(photostreamtask, "photoStream");
	}

	/**
	 * Unlike getYunOSAccessToken, this sets no YunOS flag and sends no progress events. A cached
	 * login id is dispatched and the name released at once; otherwise the name stays reserved
	 * after the async request.
	 */
	public void getYunOSLoginId() {
		if (canRun("getYunOSLoginID")) {
			String s = YunosAccountHelper.getInstance().getLoginId();
			if (TextUtils.isEmpty(s)) {
				YunOSLoginIdCallback yunosloginidcallback = new YunOSLoginIdCallback(
						this);
				YunosAccountHelper.getInstance().getTyidManager()
						.requestTokenAsync("YOUR_YUNOS_APP_KEY", yunosloginidcallback, handler);
			} else {
				dispatchLoginId(s);
				markFinished("getYunOSLoginID");
			}
		}
	}

	/**
	 * The name must stay "get_account_info", the string AccountInfoTask passes to markFinished.
	 */
	public void getAccountInfo(String memberId, String sessionId) {
		AccountInfoTask accountinfotask = new AccountInfoTask(this, memberId, sessionId);
		runTask(accountinfotask, "get_account_info");
	}

	public void openStatistics() {
		StatisticsOpenTask statisticsopentask = new StatisticsOpenTask(this);
		runTask(statisticsopentask, "statisticsOpen");
	}

	public void logout(String memberId, String sessionId) {
		LogoutTask logouttask = new LogoutTask(this, memberId, sessionId);
		runTask(logouttask, "logout");
	}

	public void loadAlbumList(String memberId, String sessionId) {
		AlbumListTask albumlisttask = new AlbumListTask(this, memberId, sessionId);
		runTask(albumlisttask, "albumList");
	}
}
