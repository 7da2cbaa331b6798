/*
 * Turns numbered messages into view changes on its PicFlowFragment: 13, 14, 16 and 17 each make
 * exactly one of the four views passed to setViewState visible, 15 refreshes the grid adapter, and
 * 18 updates the month label from the grid's first visible item.
 */
package com.nornevik.tv.albums;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.nornevik.tv.BaseHandler;
import com.nornevik.tv.activity.adapter.PicFlowPosition;

class PhotoTimelineHandler extends BaseHandler {
    final PicFlowFragment fragment;

    public PhotoTimelineHandler(PicFlowFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;

    }

    @Override
    public void onCancelled(int code) {
    }

    public void scheduleRefresh() {
        // Dropping any queued 18 before sending a new one collapses repeated calls into a single
        // label update.
        removeMessages(18);
        sendEmptyMessage(18);
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 17:
                fragment.setViewState(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                break;
            case 14:
                fragment.setViewState(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                break;
            case 13:
                fragment.setViewState(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                break;
            case 16:
                fragment.setViewState(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                break;
            case 15:
                this.fragment.gridAdapter.notifyDataSetChanged();
                break;
            case 18:
                int firstVisiblePosition = fragment.gridView.getFirstVisiblePosition();
                PicFlowPosition position = fragment.gridAdapter.getPositionInfo(firstVisiblePosition);
                // The label is updated only when the first visible item carries both a year and a
                // month.
                if (position.year != null && position.month != null) {
                    fragment.updateMonthLabel(position);
                }
                break;
        }
    }
}
