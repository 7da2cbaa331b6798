/*
 * Shows the signed-in user's albums either as a three-column grid or as a cover flow, and
 * toggleViewMode switches between them. Loading is driven from onResume: loadAlbums starts an
 * AlbumLoadTask on the thread pool. updateView(false) shows the spinner, and updateView(true)
 * picks the grid, cover flow or empty screen and broadcasts which one is showing. AlbumsReceiver
 * and the shared AppGlobals flags decide whether the next resume forces a reload. The pending*
 * fields tell updateView whether to restore focus or position through AlbumsHandler. Views are
 * bound in onActivityCreated, before any update runs.
 */
package com.nornevik.tv.albums;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornevik.tv.AppGlobals;
import com.nornevik.tv.NornevikApplication;
import com.nornevik.tv.R;
import com.nornevik.tv.account.CommonUtils;
import com.nornevik.tv.activity.login.LoginFromQRCode;
import com.nornevik.tv.cache.BitmapCache;
import com.nornevik.tv.gallery.ImageSlideActivity;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.account.NornevikController;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.util.ViewUtils;
import com.nornevik.tv.view.NornevikTvCoverFlow;

public class AlbumsFragment extends ResumableFragment implements
		View.OnClickListener, AbsListView.OnScrollListener,AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private static final String TAG = AlbumsFragment.class.getSimpleName();
	/**
	 * Also used as the saved-state key for needRefresh.
	 */
	public static String actionAlbumsRefresh = "action_albums_refresh";
	public static String actionReadDb       = "action_readdb";
	public static  String keyAlbumPosition = "KEY_ALBUM_POSITION";

	GridView gridView;
	NornevikTvCoverFlow coverFlow;
	AlbumGridAdapter gridAdapter;
	CoverFlowAdapter coverFlowAdapter;
	AlbumsHandler albumsHandler;
	/**
	 * Passed as the force flag to loadAlbums when a paused fragment resumes. The read-db broadcast
	 * clears it and the refresh broadcasts set it.
	 */
	boolean needRefresh = true;
	boolean paused = true;  //将在onResume重新读盘
	int savedPosition;
	/**
	 * Last position selected in the grid; toggleViewMode selects the same position in the cover
	 * flow.
	 */
	private int gridSelection = 0;
	int clickedPosition = 0;
	/**
	 * Set by AlbumsReceiver on a refresh broadcast. Together with pendingCoverFlowSync or
	 * pendingDataSync, it makes updateView restore focus or position once data is shown.
	 */
	boolean pendingRefresh = false;
	boolean pendingCoverFlowSync = false;
	boolean pendingDataSync = false;
	private View gridShadow;
	private AlbumLoadTask loadTask;
	private View emptyView;
	private View coverFlowCount;
	private TextView coverFlowCurrentCount;
	private TextView coverFlowAllCount;
	private View progressView;
	private View progressImage;
	View coverFlowBorder;
	private AlbumsLoadCallback loadCallback;

	/**
	 * Holds either view_gridview or view_converflow. It is compared with equals, and only
	 * toggleViewMode changes it.
	 */
	private String viewMode ="view_gridview"; //view_gridview view_converflow

	/**
	 * A null bundle leaves savedPosition and needRefresh at their field values, 0 and true.
	 */
	private void restoreState(Bundle savedState) {
		if (savedState != null) {
			savedPosition = savedState.getInt( keyAlbumPosition);
			needRefresh = savedState.getBoolean( actionAlbumsRefresh);
		}
	}

	/**
	 * A forced load first switches the screen to the spinner and cancels any running task. A
	 * non-forced load leaves an earlier task running. In both cases a new AlbumLoadTask receives
	 * the force flag.
	 */
	void loadAlbums(boolean force) {
		if ( force) {
			updateView( false);
			if ( loadTask != null)
				loadTask.cancel( true);
		}
		loadTask = new AlbumLoadTask( this);
		loadTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, force);
	}

	/**
	 * With dbReady false, every content view is hidden and the spinner shows. With dbReady true,
	 * the current mode decides which view appears. Emptiness is judged by gridAdapter's count in
	 * both modes. The empty case broadcasts broadcastReceiver_albumsEmpty and posts message 3 to
	 * albumsHandler.
	 */
	final void updateView( boolean dbReady) {
		if ( dbReady) {
			if(viewMode.equals("view_converflow")){
				//显示coverflow
				gridView.setVisibility(View.GONE);
				coverFlowAdapter.notifyDataSetChanged();
				ViewUtils.findChildView(getView(), R.id.albums_grid_shadow).setVisibility(View.GONE);

				if ( gridAdapter.getCount() <= 0) {
					coverFlow.setVisibility( View.GONE);
					coverFlowCount.setVisibility(View.GONE);
					coverFlowBorder.setVisibility(View.GONE);
					emptyView.setVisibility( View.VISIBLE);
					Intent intent = new Intent("broadcastReceiver_albumsEmpty");
					getActivity().sendBroadcast(intent);
					albumsHandler.sendEmptyMessage( 3);
				} else {
					emptyView.setVisibility( View.GONE);
					coverFlow.setVisibility( View.VISIBLE);
					coverFlowCount.setVisibility(View.VISIBLE);
					coverFlowBorder.setVisibility(View.VISIBLE);
					Intent intent = new Intent("broadcastReceiver_albumsCoverFlow");
					getActivity().sendBroadcast(intent);
					// Position restore runs only when a receiver-triggered refresh set
					// pendingRefresh; each mode restores its own view's selection and focus.
					if ( pendingRefresh && pendingCoverFlowSync)
						albumsHandler.restoreGridPosition();
					if ( pendingRefresh && pendingDataSync)
						albumsHandler.restoreCoverFlowPosition();
				}
			}else{
				//显示gridview
				coverFlow.setVisibility(View.GONE);
				coverFlowCount.setVisibility(View.GONE);
				coverFlowBorder.setVisibility(View.GONE);
				gridAdapter.notifyDataSetChanged();

				if ( gridAdapter.getCount() <= 0) {
					gridView.setVisibility(View.GONE);
					emptyView.setVisibility( View.VISIBLE);
					ViewUtils.findChildView(getView(), R.id.albums_grid_shadow).setVisibility(View.GONE);
					Intent intent = new Intent("broadcastReceiver_albumsEmpty");
					getActivity().sendBroadcast(intent);
					albumsHandler.sendEmptyMessage( 3);
				} else {
					emptyView.setVisibility( View.GONE);
					gridView.setVisibility( View.VISIBLE);
					Intent intent = new Intent("broadcastReceiver_albumsGridView");
					getActivity().sendBroadcast(intent);
					ViewUtils.findChildView(getView(), R.id.albums_grid_shadow).setVisibility(View.VISIBLE);
					// In grid mode the same flags restore list focus and list position instead of
					// the cover flow ones.
					if ( pendingRefresh && pendingCoverFlowSync)
						albumsHandler.restoreListFocus();
					if ( pendingRefresh && pendingDataSync)
						albumsHandler.restoreListPosition();
				}
			}

			// The spinner is hidden only while the fragment still has its view.
			if (getView() != null && progressView != null)
				progressView.setVisibility( View.GONE);
		} else {
			gridView.setVisibility( View.GONE);
			coverFlow.setVisibility( View.GONE);
			coverFlowCount.setVisibility(View.GONE);
			coverFlowBorder.setVisibility(View.GONE);
			ViewUtils.findChildView(getView(), R.id.albums_grid_shadow).setVisibility(View.GONE);
			progressView.setVisibility( View.VISIBLE);
			emptyView.setVisibility( View.GONE);
			Intent intent = new Intent("broadcastReceiver_albumsProgress");
			getActivity().sendBroadcast(intent);
		}
		// Runs after every visibility change, so the spinner rotation starts or stops to match.
		updateProgressAnimation();
	}

	/**
	 * Needs the fragment's view, so it runs from onActivityCreated. gridAdapter must already exist
	 * from onCreate because it is attached here.
	 */
	private void initViews() {
		gridView = (GridView) ViewUtils.findChildView(getView(), R.id.albums_grid_view);
		gridShadow = ViewUtils.findChildView(getView(), R.id.albums_grid_shadow);
		gridView.setNumColumns(3);
		progressView = ViewUtils.findChildView(getView(), R.id.kb_progress);
		progressImage =ViewUtils.findChildView(getView(), R.id.progress_img);

		coverFlowBorder = ViewUtils.findChildView(getView(), R.id.albums_coverflow_border);
		// The cover flow border is sized in code to 825 by 586 dp, converted to pixels and centred
		// in its parent.
		RelativeLayout.LayoutParams flowLayoutParam = new RelativeLayout.LayoutParams(CommonUtil.dpToPx(NornevikApplication.getInstance().getApplicationContext(), 825),
				                                                   CommonUtil.dpToPx(NornevikApplication.getInstance().getApplicationContext(), 586));
		flowLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		coverFlowBorder.setLayoutParams(flowLayoutParam);

		gridView.setAdapter( gridAdapter);
		gridView.setOnItemClickListener( this);
		gridView.setOnScrollListener( this);
		gridView.setOnItemSelectedListener(this);
        coverFlowAdapter = new CoverFlowAdapter(this, getActivity());
        coverFlow = (NornevikTvCoverFlow) ViewUtils.findChildView( getView(), R.id.albums_coverflow);
		// The count views are looked up in the activity rather than in this fragment's view.
		coverFlowCount = ViewUtils.findView( getActivity(), R.id.albums_coverflow_count);
		coverFlowCurrentCount = (TextView) ViewUtils.findView( getActivity(),R.id.albums_coverflow_current_count);
		coverFlowAllCount = (TextView) ViewUtils.findView( getActivity(),R.id.albums_coverflow_all_count);
		coverFlow.setOnItemSelectedListener( this);
		coverFlow.setAdapter( coverFlowAdapter);
		coverFlow.setOnItemClickListener(this);
		coverFlow.setFocusListener(new AlbumsFocusListener(this));
		emptyView = ViewUtils.findChildView(getView(), R.id.empty_view);
		ViewUtils.findChildView(getView(), R.id.albums_empty_ok_btn).setOnClickListener( this);

		// The empty-screen image is decoded once with sample size argument 660 and kept in
		// BitmapCache under a fixed key, so later views reuse it. If decoding fails, the view
		// keeps its default background.
		Bitmap viewBitmap = BitmapCache.getInstance().getBitmap( "albums_emptyview_img",  0,  0);
		if ( viewBitmap == null) {
			viewBitmap = CommonUtils.decodeSampledResource( getResources(), R.drawable.albums_emptyview_img, 660);
			if ( viewBitmap != null) {
				BitmapCache.getInstance().putBitmap( "albums_emptyview_img", viewBitmap);
			}
		}
		if ( viewBitmap != null)
			ViewUtils.findChildView(getView(), R.id.albums_emptyview_img).setBackgroundDrawable( new BitmapDrawable( getResources(), viewBitmap));
		emptyView.setVisibility( View.GONE);
	}

	/**
	 * Without a logged-in user, nothing is requested.
	 */
	final void requestAlbumList() {
		LoginResult user = SessionManager.getInstance().getUser();
		if ( user != null) {
			NornevikController.getInstance().loadAlbumList( user.getMemberId(), user.getSessionId());
		}
	}

	/**
	 * The spinner image animates only while progressView is visible; the rotation is reloaded from
	 * resources on each call.
	 */
	private void updateProgressAnimation() {
		if(progressView.getVisibility() == View.GONE){
			progressImage.clearAnimation();
		}else {
			Animation rotaAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
			progressImage.startAnimation(rotaAnimation);
		}
	}
	
	/**
	 * Returns the new mode. Entering the cover flow selects gridSelection and asks albumsHandler
	 * for focus. Returning to the grid keeps the grid's own position.
	 */
	public String  toggleViewMode(){
		if(viewMode.equals("view_converflow")){
			coverFlow.setVisibility(View.GONE);
			coverFlowCount.setVisibility(View.GONE);
			coverFlowBorder.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			ViewUtils.findChildView(getView(), R.id.albums_grid_shadow).setVisibility(View.VISIBLE);
			viewMode = "view_gridview";
		} else {
			coverFlow.setVisibility(View.VISIBLE);
			coverFlowCount.setVisibility(View.VISIBLE);
			coverFlowBorder.setVisibility(View.VISIBLE);
			coverFlow.setSelection(gridSelection);
			String tab = AppGlobals.getInstance().currentFragment;
			// This compares references with ==, so focus is requested only when currentFragment
			// holds this exact string instance.
			if(tab!=null && tab=="AlbumsFragment")
				coverFlow.requestFocus();
			gridView.setVisibility(View.GONE);
			ViewUtils.findChildView(getView(), R.id.albums_grid_shadow).setVisibility(View.GONE);
			albumsHandler.requestCoverFlowFocus();
			viewMode = "view_converflow";
		}
		return viewMode;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		// Saved state is read after initViews, so savedPosition and needRefresh are set before the
		// first onResume.
		if ( savedInstanceState != null)
			restoreState( savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId()) {
		case R.id.albums_empty_ok_btn:
			LoginFromQRCode.launch(getActivity(), getResources().getString(R.string.albums_emptyview_user_get_nornevik), null);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		albumsHandler = new AlbumsHandler( this, getActivity());
		IntentFilter filter = new IntentFilter();
		filter.addAction( actionReadDb);
		filter.addAction( actionAlbumsRefresh);
		filter.addAction(PicFlowFragment.refreshAction);
		// Registered here and unregistered in onDestroy, so broadcasts still reach the fragment
		// while it is paused. AlbumsReceiver only sets flags and moves focus.
		getActivity().registerReceiver(albumsReceiver, filter);
		gridAdapter = new AlbumGridAdapter( this, getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate( R.layout.fragment_albums, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing null makes each CursorAdapter close its current cursor.
		gridAdapter.changeCursor( null);
		coverFlowAdapter.changeCursor( null);
		getActivity().unregisterReceiver( albumsReceiver);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Ignores items whose holder or tagged AlbumInfo is missing, and albums with no pictures.
		if (view.getTag() == null || ((AlbumViewHolder) view.getTag()).albumImage == null)
			return;
		AlbumInfo albumInfo = (AlbumInfo) ((AlbumViewHolder) view.getTag()).albumImage.getTag();
		if(albumInfo == null || albumInfo.albumPicCount == 0){
			return;
		}

		clickedPosition = position;
		Intent intent = new Intent(getActivity(),ImageSlideActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("albumName", albumInfo.albumName);
		intent.putExtra("albumId",albumInfo.albumId);
		intent.putExtra("picCount", albumInfo.albumPicCount);
		intent.putExtra("lasttime", albumInfo.timestamp);

		getActivity().startActivity(intent);

		// Clearing dataReady makes the next onResume, on return from the slideshow, skip
		// reloading. onResume then sets dataReady back to true.
		AppGlobals globals = AppGlobals.getInstance();
		globals.dataReady = false;
		globals.clickEnabled = false;
	}
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.albums_grid_view:
				gridSelection = position;
				break;
			case R.id.albums_coverflow:
				//当选择coverflow项时需要更改文件夹的数目
				coverFlowCurrentCount.setText(String.valueOf(position+1));
				coverFlowAllCount.setText(String.valueOf(coverFlowAdapter.getCount()));
				break;
			default:
				break;
		}
	}
	@Override
	public void onNothingSelected(AdapterView parent) {
	}
	@Override
	public void onPause() {
		super.onPause();
		// Marks that the next resume must reload, and detaches the load callback that onResume
		// added.
		paused = true;
		NornevikController.getInstance().removeListener( loadCallback);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppGlobals globals = AppGlobals.getInstance();
		// Nothing loads while dataReady is false, as after opening an album. The callback is
		// created once and added again on each resume. A pending global refresh forces a load, a
		// return from pause loads with needRefresh, and otherwise the adapters only redraw.
		if ( globals.dataReady) {
			if ( loadCallback == null)
				loadCallback = new AlbumsLoadCallback( this);
			NornevikController.getInstance().addListener( loadCallback);
			if ( globals.refreshPending) {
				loadAlbums( true);
			} else if ( paused)
				loadAlbums( needRefresh);
			else {
				if ( gridAdapter != null)
					gridAdapter.notifyDataSetChanged();
				if(coverFlowAdapter != null)
					coverFlowAdapter.notifyDataSetChanged();
			}
		}
		// Both flags are reset on every resume, whichever branch ran.
		globals.dataReady = true;
		globals.refreshPending = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the grid's first visible item, not its selection.
		if ( gridView != null)
			savedPosition = gridView.getFirstVisiblePosition();
		outState.putInt( keyAlbumPosition, savedPosition);
		outState.putBoolean( actionAlbumsRefresh, needRefresh);
	}

	@Override
	public void onScroll( AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// When the last item is visible, the last child's bottom is compared with the grid's
		// bottom plus 155 px. With the grid bottom at 900, a child bottom of 1000 hides the shadow
		// and 1100 keeps it. The child-count test short-circuits before getBottom is called. While
		// the end is not visible, the shadow is shown again.
		if(gridView.getCount()==gridView.getLastVisiblePosition()+1){
			View view = gridView.getChildAt(gridView.getChildCount()-1);
			// hide the bottom shadow once the last row is in view
			if(gridView.getChildCount()>0&&view.getBottom()<gridView.getBottom()+155){
				gridShadow.setVisibility(View.GONE);
			}else{
				gridShadow.setVisibility(View.VISIBLE);
			}
		}else{
			if(gridShadow.getVisibility()==View.GONE){
				gridShadow.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState) {
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	/**
	 * Built from this instance at construction, so it already exists when onCreate registers it.
	 */
	private final BroadcastReceiver albumsReceiver = new AlbumsReceiver( this);
	public boolean initialized = false;
}
