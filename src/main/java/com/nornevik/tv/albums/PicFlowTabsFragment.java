/*
 * Hosts PicFlowFragment and AlbumsFragment in two containers and switches between them with two
 * tab buttons, showing only one container at a time. The active one is kept as a tag string in
 * activeFragment and mirrored into AppGlobals. Two switcher buttons sit beside the tabs: one opens
 * PicFlowCalendarActivity, the other toggles the albums view mode. A TabSwitchReceiver, registered
 * from onCreate to onDestroy, records the child screens' last reported states here and adjusts
 * button visibility. A focus request it receives is deferred until the next onResume.
 */
package com.nornevik.tv.albums;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.nornevik.tv.AppGlobals;
import com.nornevik.tv.R;
import com.nornevik.tv.activity.PicFlowCalendarActivity;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.util.ViewUtils;

public class PicFlowTabsFragment extends ResumableFragment
        implements View.OnClickListener, View.OnFocusChangeListener {
    static final String TAG = PicFlowTabsFragment.class.getSimpleName();

    private PicFlowFragment picFlowFragment;
    private AlbumsFragment albumsFragment;

    private View picFlowContainer;
    private View albumsContainer;

    ImageButton picFlowTabButton;
    ImageButton albumsTabButton;

    /**
     * Tag of the visible child fragment. It stays null until a tab is chosen, and showPicFlow and
     * requestTabFocus treat null like the pic flow tab.
     */
    String activeFragment;
    /**
     * The last pic flow and albums broadcast actions, written by TabSwitchReceiver and read by
     * showPicFlow and showAlbums to decide whether each switcher button may be shown.
     */
    String picFlowState;
    String albumsState;

    String albumsViewMode;

    /**
     * Set by TabSwitchReceiver and consumed once by onResume.
     */
    boolean needsFocusOnResume = false;
    BroadcastReceiver receiver = new TabSwitchReceiver(this);

    private void initViews() {
        // Child fragments found by tag are reused, so a recreated view does not add duplicates. A
        // detach followed by attach makes the fragment manager rebuild a reused fragment's view
        // into the new layout.
        final FragmentManager fm = getFragmentManager();
        picFlowFragment = (PicFlowFragment) fm.findFragmentByTag("PicFlowFragment");
        albumsFragment = (AlbumsFragment) fm.findFragmentByTag("AlbumsFragment");

        final FragmentTransaction transaction = fm.beginTransaction();
        if (picFlowFragment == null) {
            picFlowFragment = new PicFlowFragment();
            transaction.add(R.id.fl_pics, picFlowFragment, "PicFlowFragment");
        } else {
            transaction.detach(picFlowFragment);
            transaction.attach(picFlowFragment);
        }

        if (albumsFragment == null) {
            albumsFragment = new AlbumsFragment();
            transaction.add(R.id.fl_albs, albumsFragment, "AlbumsFragment");
        } else {
            transaction.detach(albumsFragment);
            transaction.attach(albumsFragment);
        }
        // commit only schedules the transaction, so the child fragments are not yet attached here;
        // the lookups below only touch this fragment's own layout.
        transaction.commit();

        picFlowContainer = ViewUtils.findChildView(getView(), R.id.fl_pics);
        albumsContainer = ViewUtils.findChildView(getView(), R.id.fl_albs);

        picFlowTabButton = (ImageButton) ViewUtils.findChildView(getView(), R.id.flow_btn);
        ViewUtils.findChildView(getView(), R.id.pic_flow_view_switcher_btn).setOnClickListener(this);
        ViewUtils.findChildView(getView(), R.id.albums_view_switcher_btn).setOnClickListener(this);
        picFlowTabButton.setOnClickListener(this);
        picFlowTabButton.setOnFocusChangeListener(this);

        albumsTabButton = (ImageButton) ViewUtils.findChildView(getView(), R.id.albums_btn);
        albumsTabButton.setOnClickListener(this);
        albumsTabButton.setOnFocusChangeListener(this);

        // When activeFragment already names albums, this restores the albums tab with the same
        // container, tab image and switcher settings that showAlbums and onClick apply.
        if (activeFragment != null && activeFragment.equals("AlbumsFragment")) {
            picFlowContainer.setVisibility(View.GONE);
            albumsContainer.setVisibility(View.VISIBLE);
            albumsFragment.initialized = true;

            picFlowTabButton.setImageResource(R.drawable.title_pic_pif_flow_btn_src_normal);
            albumsTabButton.setImageResource(R.drawable.title_albums_flow_btn_src_active);
            ViewUtils.findChildView(getView(), R.id.pic_flow_view_switcher_btn).setVisibility(View.GONE);
            ViewUtils.findChildView(getView(), R.id.albums_view_switcher_btn).setVisibility(View.VISIBLE);
        }
    }

    public void showPicFlow() {
        // The calendar switcher reappears only when pic flow has reported nothing yet or last
        // reported its grid view; the albums switcher is always hidden here.
        if (picFlowState == null || picFlowState == "broadcastReceiver_picFlowGridView") {
            ViewUtils.findChildView(getView(), R.id.pic_flow_view_switcher_btn).setVisibility(View.VISIBLE);
        }
        ViewUtils.findChildView(getView(), R.id.albums_view_switcher_btn).setVisibility(View.GONE);

        // With activeFragment still null, the containers are not touched and activeFragment stays
        // null.
        if (activeFragment != null && !activeFragment.equals("PicFlowFragment")) {
            picFlowContainer.setVisibility(View.VISIBLE);
            albumsContainer.setVisibility(View.GONE);
            albumsFragment.initialized = false;

            activeFragment = "PicFlowFragment";
            AppGlobals.getInstance().currentFragment = "PicFlowFragment";
        }
    }

    public void showAlbums() {
        ViewUtils.findChildView(getView(), R.id.pic_flow_view_switcher_btn).setVisibility(View.GONE);

        // The view-mode switcher is shown only while albums has reported nothing yet or is in one
        // of its two display modes, not while it is empty or loading.
        if (albumsState == null || albumsState == "broadcastReceiver_albumsCoverFlow" || albumsState == "broadcastReceiver_albumsGridView") {
            ViewUtils.findChildView(getView(), R.id.albums_view_switcher_btn).setVisibility(View.VISIBLE);
        }

        // Unlike showPicFlow, a null activeFragment also switches, so the first albums selection
        // always takes effect.
        if (activeFragment == null || !activeFragment.equals("AlbumsFragment")) {
            picFlowContainer.setVisibility(View.GONE);
            albumsContainer.setVisibility(View.VISIBLE);
            albumsFragment.initialized = true;

            activeFragment = "AlbumsFragment";
            AppGlobals.getInstance().currentFragment = "AlbumsFragment";
        }
    }

    public String toggleAlbumsViewMode() {
        return albumsFragment != null ? albumsFragment.toggleViewMode() : null;
    }

    /**
     * Focuses the albums tab only when albums is active; a null or pic flow activeFragment focuses
     * the pic flow tab. Returns the result of requestFocus.
     */
    public boolean requestTabFocus() {
        if (activeFragment != null && !activeFragment.equals("PicFlowFragment")) {
            return albumsTabButton.requestFocus();
        }

        return picFlowTabButton.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flow_btn:
                picFlowTabButton.setImageResource(R.drawable.title_pic_pif_flow_btn_src_active);
                albumsTabButton.setImageResource(R.drawable.title_albums_flow_btn_src_normal);
                showPicFlow();
                break;
            case R.id.albums_btn:
                picFlowTabButton.setImageResource(R.drawable.title_pic_pif_flow_btn_src_normal);
                albumsTabButton.setImageResource(R.drawable.title_albums_flow_btn_src_active);
                showAlbums();
                break;
            case R.id.pic_flow_view_switcher_btn:
                AppGlobals.getInstance().calendarLoaded = false;
                AppGlobals.getInstance().calendarFocused = false;

                Intent picFlowIntent = new Intent(getActivity(), PicFlowCalendarActivity.class);
                getActivity().startActivity(picFlowIntent);
                break;
            case R.id.albums_view_switcher_btn:
                // The toggled mode picks the switcher icon: "view_gridview" shows the grid icon,
                // any other mode shows the coverflow icon, and a null result (no albums fragment)
                // leaves the icon unchanged.
                albumsViewMode = toggleAlbumsViewMode();
                if (albumsViewMode != null) {
                    if (albumsViewMode.equals("view_gridview")) {
                        ImageButton button = (ImageButton) ViewUtils.findChildView(getView(), R.id.albums_view_switcher_btn);
                        button.setImageResource(R.drawable.albums_view_gridview_normal);
                    } else {
                        ImageButton button = (ImageButton) ViewUtils.findChildView(getView(), R.id.albums_view_switcher_btn);
                        button.setImageResource(R.drawable.albums_view_coverflow_normal);
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered here and unregistered in onDestroy, so it keeps receiving
        // while the fragment is paused or stopped; TabSwitchReceiver itself ignores most actions
        // unless the fragment is resumed.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcastReceiver_picFlowGridView");
        intentFilter.addAction("broadcastReceiver_picFlowEmpty");
        intentFilter.addAction("broadcastReceiver_picFlowIsFirst");
        intentFilter.addAction("broadcastReceiver_picFlowProgress");
        intentFilter.addAction("broadcastReceiver_albumsEmpty");
        intentFilter.addAction("broadcastReceiver_albumsProgress");
        intentFilter.addAction("broadcastReceiver_albumsGridView");
        intentFilter.addAction("broadcastReceiver_albumsCoverFlow");
        intentFilter.addAction("broadcastReceiver_onresume_titleNeedRequestFocus");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pic_main, container, false/* attachToRoot*/);
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        getActivity().unregisterReceiver(receiver);

        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        // The deferred focus request is honoured once and then cleared.
        if (needsFocusOnResume) {
            requestTabFocus();
            needsFocusOnResume = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs getView(), so it can only run once the view exists.
        initViews();
    }
}
