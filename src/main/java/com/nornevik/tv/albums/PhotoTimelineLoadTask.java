/*
 * Builds the photo timeline from local data on a background thread and stores it in PicFlowManager
 * while the fragment is visible. Then, on the main thread, it asks NornevikController for a fresh
 * timeline from the fragment's lastUpdate and posts a view-state message to the fragment's
 * handler.
 */
package com.nornevik.tv.albums;

import android.os.AsyncTask;

import com.nornevik.tv.activity.adapter.PicFlowManager;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.account.NornevikController;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.lib.login.PhotoTimeLine;
import com.nornevik.tv.lib.provider.TimelineEntry;

class PhotoTimelineLoadTask extends AsyncTask<String, Object, PhotoTimeLine> {
    final PicFlowFragment fragment;

    PhotoTimelineLoadTask(PicFlowFragment fragment) {
        this.fragment = fragment;
    }

    protected PhotoTimeLine loadTimeline(String... states) {
        PhotoTimeLine result = TimelineEntry.buildTimeline();

        // Retry the local lookup a few more times before giving up
        int count = 0;
        // Together with the first call, buildTimeline runs at most four times; the loop stops at
        // the first non-null result.
        while (result == null && count < 3) {
            result = TimelineEntry.buildTimeline();
            count++;
        }

        if (fragment.visible && result != null) {
            PicFlowManager.getInstance().setPhotoList(result);
            Logger.debug(PicFlowFragment.TAG, result.toString());
            for (int i = 0; i < result.getYearList().size(); i++) {
                Logger.debug(PicFlowFragment.TAG, "year=" + result.getYearList().get(i).toString());
            }
        }

        return result;
    }

    protected void showTimeline(final PhotoTimeLine result) {
        LoginResult lr = SessionManager.getInstance().getUser();
        if (fragment.visible && lr != null) {
            // The remote load is requested whenever the fragment is visible and a user exists,
            // even when the local build returned null.
            NornevikController.getInstance().loadTimeLine(
                    lr.getMemberId(), lr.getSessionId(), fragment.lastUpdate);
        }
        // When a user exists but the local timeline is null, no message is posted and the view
        // state stays as it was.
        if (fragment.visible && result != null && lr != null) {
            // Non-guest users always get code 13, whatever the year count.
            if (!lr.getGuest()) {
                fragment.handler.sendEmptyMessage(13);
            } else if (result.getYearList().size() == 0){
                fragment.handler.sendEmptyMessage(17);
            } else {
                fragment.handler.sendEmptyMessage(14);
            }
        } else if (fragment.visible && lr == null) {
            // Without a logged-in user, message 17 is posted regardless of the local result.
            fragment.handler.sendEmptyMessage(17);
            Logger.debug(PicFlowFragment.TAG, "onPostExecute PhotoTimeLineTV result =null");
        }
        super.onPostExecute(result);
    }

    @Override
    protected PhotoTimeLine doInBackground(String... params) {
        // Runs on a background thread; the parameters are passed through, but loadTimeline does
        // not read them.
        return loadTimeline(params);
    }

    @Override
    protected void onPostExecute(PhotoTimeLine result) {
        showTimeline(result);
    }
}
