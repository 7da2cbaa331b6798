/*
 * Translates state broadcasts from the pic flow and albums screens into visibility changes on
 * PicFlowTabsFragment's tab and switcher buttons, and records the last action per screen in
 * picFlowState or albumsState. A pic flow action changes buttons only while pic flow is active or
 * nothing is active yet; an albums action changes them only while albums is active. The focus
 * action only sets needsFocusOnResume for the fragment's next onResume.
 */
package com.nornevik.tv.albums;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nornevik.tv.R;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.util.ViewUtils;

class TabSwitchReceiver extends BroadcastReceiver {
    final PicFlowTabsFragment tabFragment;

    TabSwitchReceiver(PicFlowTabsFragment tabFragment) {
        this.tabFragment = tabFragment;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        // The focus action is recorded even while the fragment is paused, so onResume can act on
        // it.
        if (action.equals("broadcastReceiver_onresume_titleNeedRequestFocus")) {
            Logger.debug(PicFlowTabsFragment.TAG, "BroadcastReceiver_ONSUME_TitleNeedRequestFocus");
            tabFragment.needsFocusOnResume = true;
        }
        // Every other action is ignored while the fragment is not resumed, so neither the buttons
        // nor the stored state change. The next showPicFlow or showAlbums then works from an older
        // state.
        if (tabFragment.isResumed()) {
            Logger.debug(PicFlowTabsFragment.TAG, "mBroadcastReceiver" + action);
            if (action.equals("broadcastReceiver_picFlowGridView")) {
                // Grid view: both tabs and the calendar switcher are shown, and the albums
                // switcher is hidden.
                if (tabFragment.activeFragment == null ||
                        tabFragment.activeFragment.equals("PicFlowFragment")) {
                    tabFragment.picFlowTabButton.setVisibility(View.VISIBLE);
                    tabFragment.albumsTabButton.setVisibility(View.VISIBLE);
                    ViewUtils.findChildView(tabFragment.getView(), R.id.pic_flow_view_switcher_btn).setVisibility(View.VISIBLE);
                    ViewUtils.findChildView(tabFragment.getView(), R.id.albums_view_switcher_btn).setVisibility(View.GONE);
                }
                // The state is stored even when the albums tab is active, so showPicFlow can
                // restore the switcher later.
                tabFragment.picFlowState = "broadcastReceiver_picFlowGridView";
            } else if (action.equals("broadcastReceiver_picFlowEmpty")) {
                // Empty: only the pic flow tab stays visible; the albums tab and both switchers
                // are hidden.
                if (tabFragment.activeFragment == null ||
                        tabFragment.activeFragment.equals("PicFlowFragment")) {
                    tabFragment.picFlowTabButton.setVisibility(View.VISIBLE);
                    tabFragment.albumsTabButton.setVisibility(View.GONE);
                    ViewUtils.findChildView(tabFragment.getView(), R.id.pic_flow_view_switcher_btn).setVisibility(View.GONE);
                    ViewUtils.findChildView(tabFragment.getView(), R.id.albums_view_switcher_btn).setVisibility(View.GONE);
                }
                tabFragment.picFlowState = "broadcastReceiver_picFlowEmpty";
            } else if (action.equals("broadcastReceiver_picFlowIsFirst")) {
                // The first-run and progress states look the same here, with both tabs visible and
                // both switchers hidden; they differ only in the stored state.
                if (tabFragment.activeFragment == null ||
                        tabFragment.activeFragment.equals("PicFlowFragment")) {
                    tabFragment.picFlowTabButton.setVisibility(View.VISIBLE);
                    tabFragment.albumsTabButton.setVisibility(View.VISIBLE);
                    ViewUtils.findChildView(tabFragment.getView(), R.id.pic_flow_view_switcher_btn).setVisibility(View.GONE);
                    ViewUtils.findChildView(tabFragment.getView(), R.id.albums_view_switcher_btn).setVisibility(View.GONE);
                }
                tabFragment.picFlowState = "broadcastReceiver_picFlowIsFirst";
            } else if (action.equals("broadcastReceiver_picFlowProgress")) {
                if (tabFragment.activeFragment == null ||
                        tabFragment.activeFragment.equals("PicFlowFragment")) {
                    tabFragment.picFlowTabButton.setVisibility(View.VISIBLE);
                    tabFragment.albumsTabButton.setVisibility(View.VISIBLE);
                    ViewUtils.findChildView(tabFragment.getView(), R.id.pic_flow_view_switcher_btn).setVisibility(View.GONE);
                    ViewUtils.findChildView(tabFragment.getView(), R.id.albums_view_switcher_btn).setVisibility(View.GONE);
                }
                tabFragment.picFlowState = "broadcastReceiver_picFlowProgress";
            } else if (action.equals("broadcastReceiver_albumsEmpty")) {
                // Albums actions never touch the tab buttons; empty and progress hide both
                // switchers.
                if (tabFragment.activeFragment != null &&
                        tabFragment.activeFragment.equals("AlbumsFragment")) {
                    ViewUtils.findChildView(tabFragment.getView(), R.id.pic_flow_view_switcher_btn).setVisibility(View.GONE);
                    ViewUtils.findChildView(tabFragment.getView(), R.id.albums_view_switcher_btn)
                            .setVisibility(View.GONE);
                }
                // The state is stored even when pic flow is active, so showAlbums keeps the
                // switcher hidden for an empty or loading albums screen.
                tabFragment.albumsState = "broadcastReceiver_albumsEmpty";
            } else if (action.equals("broadcastReceiver_albumsProgress")) {
                if (tabFragment.activeFragment != null &&
                        tabFragment.activeFragment.equals("AlbumsFragment")) {
                    ViewUtils.findChildView(tabFragment.getView(), R.id.pic_flow_view_switcher_btn).setVisibility(View.GONE);
                    ViewUtils.findChildView(tabFragment.getView(), R.id.albums_view_switcher_btn).setVisibility(View.GONE);
                }
                tabFragment.albumsState = "broadcastReceiver_albumsProgress";
            } else if (action.equals("broadcastReceiver_albumsGridView")) {
                // Both display modes show the albums view-mode switcher, and showAlbums also
                // accepts either mode as a reason to show it.
                if (tabFragment.activeFragment != null &&
                        tabFragment.activeFragment.equals("AlbumsFragment")) {
                    ViewUtils.findChildView(tabFragment.getView(), R.id.pic_flow_view_switcher_btn).setVisibility(View.GONE);
                    ViewUtils.findChildView(tabFragment.getView(), R.id.albums_view_switcher_btn).setVisibility(View.VISIBLE);
                }
                tabFragment.albumsState = "broadcastReceiver_albumsGridView";
            } else if (action.equals("broadcastReceiver_albumsCoverFlow")) {
                if (tabFragment.activeFragment != null &&
                        tabFragment.activeFragment.equals("AlbumsFragment")) {
                    ViewUtils.findChildView(tabFragment.getView(), R.id.pic_flow_view_switcher_btn).setVisibility(View.GONE);
                    ViewUtils.findChildView(tabFragment.getView(), R.id.albums_view_switcher_btn).setVisibility(View.VISIBLE);
                }
                tabFragment.albumsState = "broadcastReceiver_albumsCoverFlow";
            }
        }
    }
}
