/*
 * Shows the photo stream as a month-grouped grid with a year and month label, an empty view, a
 * loading spinner and a first-use view. Photo rows for each date key are read from the local store
 * by PicFlowLoadTask and kept in the PicFlowManager cache, while newer data is requested from the
 * server through NornevikController. A PhotoTimelineCallback is registered with the controller,
 * and a PhotoTimelineHandler receives scheduled refreshes and resume messages. A broadcast
 * receiver handles selection changes and per-date refresh requests, and every view-state change is
 * also announced by broadcast. The listener and receiver registered in onCreate are removed in
 * onDestroy, which also cancels any running load tasks.
 */
package com.nornevik.tv.albums;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornevik.tv.AppGlobals;
import com.nornevik.tv.NornevikApplication;
import com.nornevik.tv.R;
import com.nornevik.tv.activity.adapter.PicFlowCallback;
import com.nornevik.tv.activity.adapter.PicFlowGridAdapter;
import com.nornevik.tv.activity.adapter.PicFlowManager;
import com.nornevik.tv.activity.adapter.PicFlowPosition;
import com.nornevik.tv.activity.login.LoginFromQRCode;
import com.nornevik.tv.gallery.ImageSlideActivity;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.account.NornevikController;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.lib.network.NetworkUtils;
import com.nornevik.tv.util.ViewUtils;
import com.nornevik.tv.view.PicFlowGridViewScaleGridView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PicFlowFragment extends ResumableFragment implements View.OnClickListener, View.OnFocusChangeListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PicFlowCallback {
    static final String TAG = PicFlowFragment.class.getSimpleName();
	
	/**
	 * Broadcast action that carries a date in the "time" extra; the receiver drops that date's
	 * data and marks the timeline for reload.
	 */
	public static String refreshAction = "action_stream_refresh";

	PhotoTimelineHandler handler;
	
	/**
	 * First visible grid position last seen by onScroll; -1 makes the next scroll callback
	 * schedule a refresh, and onResume resets it to -1.
	 */
	private int lastFirstPosition = -1;
	
	private PhotoTimelineCallback timelineCallback;
	/**
	 * Last timeline update time, read from the session in onCreate.
	 */
	long lastUpdate = 0;
	
	/**
	 * Running PicFlowLoadTask instances keyed by date, so the same date is not loaded twice at
	 * once; each task removes its own key in onPostExecute.
	 */
	HashMap loadingTasks = new HashMap();
	
	PicFlowGridAdapter gridAdapter;
	
	PicFlowGridViewScaleGridView gridView;
	private View gridCoverShade;
	
	private TextView monthText1;
	private TextView monthText2;
	private TextView yearText;
	private LinearLayout dateLayout;
	
	private View emptyView;
	private View progressView;
	private View progressImage;
	private View firstUsedView;
	
	/**
	 * True between onResume and onPause; load tasks that finish while it is false close their
	 * cursors instead of caching them.
	 */
	boolean visible = false;
	/**
	 * Registered with the activity in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver receiver = new PicFlowReceiver(this);
	
	/**
	 * Sets the visibility of the four state views, refreshes the grid data and shows the date
	 * label when the grid is visible, and starts or stops the spinner. It then broadcasts one
	 * state, checked in the order grid, empty, progress, first use: if several are VISIBLE only
	 * the first is announced, and nothing is sent when all are hidden.
	 */
	final void setViewState(int gridState, int emptyState, int progressState, int firstUsed) {
		gridView.setVisibility(gridState);
		firstUsedView.setVisibility(firstUsed);
		if(gridState == View.VISIBLE) {
			gridAdapter.notifyDataSetChanged();
			dateLayout.setVisibility(View.VISIBLE);
		} else {
			dateLayout.setVisibility(View.GONE);
		}
		
		emptyView.setVisibility(emptyState);
		progressView.setVisibility(progressState);
		// Must come after the progress visibility is set, because the animation choice reads that
		// visibility.
		updateProgressAnimation();

		if(gridState == View.VISIBLE) {
			Intent intent = new Intent("broadcastReceiver_picFlowGridView");
			getActivity().sendBroadcast(intent);
		} else if(emptyState == View.VISIBLE) {
			Intent intent = new Intent("broadcastReceiver_picFlowEmpty");
			getActivity().sendBroadcast(intent);
		} else if(progressState == View.VISIBLE) {
			Intent intent = new Intent("broadcastReceiver_picFlowProgress");
			getActivity().sendBroadcast(intent);
		} else if(firstUsed == View.VISIBLE) {
			Intent intent = new Intent("broadcastReceiver_picFlowIsFirst");
			getActivity().sendBroadcast(intent);
		}
	}

	/**
	 * Months are matched as two-digit strings "01" to "12", so pos.month must not be null.
	 * November and December fill a second text line and every other month hides it; any other
	 * value is shown as raw text in the first line.
	 */
	void updateMonthLabel(PicFlowPosition pos) {
		String month = pos.month;
		yearText.setText(pos.year);
		yearText.invalidate();
		
		if (month.equals("01")) {
			monthText1.setText(R.string.pic_flow_calendar_month_1);
			monthText2.setVisibility(View.GONE);
		} else if (month.equals("02")) {
			monthText1.setText(R.string.pic_flow_calendar_month_2);
			monthText2.setVisibility(View.GONE);
		} else if (month.equals("03")) {
			monthText1.setText(R.string.pic_flow_calendar_month_3);
			monthText2.setVisibility(View.GONE);
		} else if (month.equals("04")) {
			monthText1.setText(R.string.pic_flow_calendar_month_4);
			monthText2.setVisibility(View.GONE);
		} else if (month.equals("05")) {
			monthText1.setText(R.string.pic_flow_calendar_month_5);
			monthText2.setVisibility(View.GONE);
		} else if (month.equals("06")) {
			monthText1.setText(R.string.pic_flow_calendar_month_6);
			monthText2.setVisibility(View.GONE);
		} else if (month.equals("07")) {
			monthText1.setText(R.string.pic_flow_calendar_month_7);
			monthText2.setVisibility(View.GONE);
		} else if (month.equals("08")) {
			monthText1.setText(R.string.pic_flow_calendar_month_8);
			monthText2.setVisibility(View.GONE);
		} else if (month.equals("09")) {
			monthText1.setText(R.string.pic_flow_calendar_month_9);
			monthText2.setVisibility(View.GONE);
		} else if (month.equals("10")) {
			monthText1.setText(R.string.pic_flow_calendar_month_10);
			monthText2.setVisibility(View.GONE);
		} else if (month.equals("11")) {
			monthText1.setText(R.string.pic_flow_calendar_month_11_1);
			monthText2.setText(R.string.pic_flow_calendar_month_11_2);
			monthText2.setVisibility(View.VISIBLE);
		} else if (month.equals("12")) {
			monthText1.setText(R.string.pic_flow_calendar_month_12_1);
			monthText2.setText(R.string.pic_flow_calendar_month_12_2);
			monthText2.setVisibility(View.VISIBLE);
		} else {
			monthText1.setText(month);
			monthText2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only GONE counts as hidden, so an INVISIBLE progress view still spins. Each call while the
	 * view is shown reloads the rotation and restarts it from the beginning.
	 */
	private void updateProgressAnimation() {
        if (progressView.getVisibility() == View.GONE) {
            progressImage.clearAnimation();
        } else {
            Animation rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
            progressImage.startAnimation(rotateAnim);
        }
	}
	
	
	
	/**
	 * With no network a toast is shown, but the request is still sent when a user is logged in.
	 * Callbacks call this off the UI thread, so the toast goes through the application's handler.
	 */
	final void requestRefresh(String fromDate) {
		if (!NetworkUtils.isNetworkAvailable(NornevikApplication.getInstance().getApplicationContext())) {
			NornevikApplication.getInstance().getToastHandler().showToast(R.string.network_err);
		}
		// Without a logged-in user nothing is sent and no error is reported.
		final LoginResult result = SessionManager.getInstance().getUser();
		if (result != null) {
			NornevikController.getInstance().loadPhotoStream(result.getMemberId(), result.getSessionId(), fromDate);
		}
	}

	/**
	 * Starts a background load for the date only when none is running for it; the thread pool lets
	 * several dates load in parallel.
	 */
	@Override
	public void loadCache(String fromDate) {
		if (!loadingTasks.containsKey(fromDate)) {
			final PicFlowLoadTask task = new PicFlowLoadTask(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fromDate);
			loadingTasks.put(fromDate, task);
		}
	}
	
	/**
	 * Sends the same server request as requestRefresh, but without the network check or the toast.
	 */
	@Override
	public void reloadFromServer(String fromDate) {
		final LoginResult result = SessionManager.getInstance().getUser();
		if (result != null) {
			NornevikController.getInstance().loadPhotoStream(result.getMemberId(), result.getSessionId(), fromDate);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		
		// Cell width is the usable width minus 50 dp on each side, split into four columns; with
		// 1280 px usable and 50 dp converting to 75 px, this gives (1280 - 150) / 4 = 282 px.
		int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() 
                - getResources().getDimensionPixelSize(R.dimen.left_nav_collapsed_apparent_width);
		gridAdapter = new PicFlowGridAdapter(this, (screenWidth - CommonUtil.dpToPx(getActivity(), 50) * 2) / 4);

		// Views are looked up here because getView() only returns the layout once onCreateView has
		// returned.
		gridView = (PicFlowGridViewScaleGridView) getView().findViewById(R.id.gridview);
		gridCoverShade = ViewUtils.findChildView(getView(), R.id.gridview_cover_shade);
		
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(this);
		gridView.setOnFocusChangeListener(this);
		
		emptyView = ViewUtils.findChildView(getView(), R.id.empty_view);
		ViewUtils.findChildView(getView(), R.id.empty_ok_btn).setOnClickListener(this);
		progressView = ViewUtils.findChildView(getView(), R.id.kb_progress);
		firstUsedView = ViewUtils.findChildView(getView(), R.id.first_used_view);
		progressImage = ViewUtils.findChildView(progressView, R.id.progress_img);
		
		monthText1 = (TextView) ViewUtils.findChildView(getView(), R.id.current_month1);
		monthText2 = (TextView) ViewUtils.findChildView(getView(), R.id.current_month2);
		yearText = (TextView) ViewUtils.findChildView(getView(), R.id.current_year);
		dateLayout = (LinearLayout) ViewUtils.findChildView(getView(), R.id.current_date);
		
		// Starts with only the spinner shown, which also broadcasts the progress state.
		setViewState(View.GONE, View.GONE, View.VISIBLE, View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The empty view's button opens the QR code login with a title string.
		case R.id.empty_ok_btn:
			final String title = getResources().getString(R.string.albums_emptyview_user_get_nornevik);
			LoginFromQRCode.launch(getActivity(), title, null);
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		handler = new PhotoTimelineHandler(this, getActivity());
		
		timelineCallback = new PhotoTimelineCallback(this);
		// The callback stays registered from here until onDestroy, across pause and stop.
		NornevikController.getInstance().addListener(timelineCallback);
		
		lastUpdate = SessionManager.getInstance().getTimelineLastTime();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcastReceiver_picFlow_selected_change");
		filter.addAction(refreshAction);
		
		// Registered on the activity, so onDestroy must still have the activity attached in order
		// to unregister it.
		getActivity().registerReceiver(receiver, filter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		return inflater.inflate(R.layout.fragment_pic_flow, container, false);
	}
	
	@Override
	public void onDestroy() {
		NornevikController.getInstance().removeListener(timelineCallback);
		getActivity().unregisterReceiver(receiver);

		// Cancelling with interrupt asks each running date load to stop; a cancelled task never
		// reaches onPostExecute, so it neither caches its result nor removes its key.
		for (Map.Entry<String, PicFlowLoadTask> pair : ((Set<Map.Entry<String, PicFlowLoadTask>>) loadingTasks.entrySet())) {
			final PicFlowLoadTask task = pair.getValue();
			if (task != null) {
				task.cancel(true);
			}
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch(view.getId()) {
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		boolean isHead = false;
		PicFlowPosition info = gridAdapter.getPositionInfo(position);
		// A clicked cell whose flowPosition is -2 is reported to the slide view as isHead.
		if(info != null && info.flowPosition == -2) {
			isHead = true;
		}
		
		// skip header cells until the first photo cell
		int index = position;
		// For example, clicking a header at grid index 10 with a photo at 11 sends the
		// flowPosition of 11. If getPositionInfo returns null, the raw grid position is sent
		// instead.
		while (info != null && info.flowPosition < 0) {
			index++;
			info = gridAdapter.getPositionInfo(index);
		}
		
		final Intent intent = new Intent(getActivity(), ImageSlideActivity.class);
		intent.putExtra("isHead", isHead);
		intent.putExtra("type", 1);
		intent.putExtra("position", info != null ? info.flowPosition : position);
		intent.putExtra("picCount", PicFlowManager.getInstance().getPhotoList().getTotalCount());

		Logger.debug(TAG,"tag.headpositon="+String.valueOf(info != null ? info.flowPosition : position));

		getActivity().startActivity(intent);

		// Clearing needsReload makes the next onResume post message 15 instead of reloading the
		// timeline.
		AppGlobals globals = AppGlobals.getInstance();
		globals.needsReload = false;
		globals.slideActive = false;
	}
	
	
	
	@Override
	public void onPause() {
		super.onPause();
		visible = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		visible = true;
		lastFirstPosition = -1;
		AppGlobals globals = AppGlobals.getInstance();
		// A reload runs PhotoTimelineLoadTask in the background; otherwise the handler gets
		// message 15. The flag is then set again, so the next resume reloads unless something such
		// as an item click clears it in between.
		if (globals.needsReload) {
			final PhotoTimelineLoadTask task = new PhotoTimelineLoadTask(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		} else {
			handler.sendEmptyMessage(15);
		}
		globals.needsReload = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While the last item is visible, the bottom shade is hidden when the last child's bottom
        // is less than 85 px below the grid's bottom edge, and shown otherwise. Away from the end,
        // the shade is shown again.
        if (gridView.getCount() == gridView.getLastVisiblePosition() + 1) {
            //reached end
            View lastView = gridView.getChildAt(gridView.getChildCount() - 1);
            if (gridView.getChildCount() > 0 && lastView.getBottom() < gridView.getBottom() + 85) {
                    gridCoverShade.setVisibility(View.GONE);
                } else {
                    gridCoverShade.setVisibility(View.VISIBLE);
                }
            
        } else if (gridCoverShade.getVisibility() == View.GONE) {
            gridCoverShade.setVisibility(View.VISIBLE);
        }
		
		// A refresh is scheduled only when the first visible position changes, so repeated
		// callbacks within the same row schedule nothing, and an empty grid schedules nothing.
		final int currentPosition = gridView.getFirstVisiblePosition();
		if (gridView.getCount() > 0) {
			if (currentPosition != lastFirstPosition) {
				lastFirstPosition = currentPosition;
				handler.scheduleRefresh();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
