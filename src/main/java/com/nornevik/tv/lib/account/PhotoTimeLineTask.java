/*
 * Downloads the member's photo timeline of years and months since a given update time and stores
 * one timeline row per month. After progress 0 through dispatchItemLoaded and loginDisabled
 * checks, it fetches the timeline through the controller's client. It then queues the row inserts,
 * commits them through commitBatch and sends progress 100 with the timeline. An error code or an
 * empty year list sends 100 with no timeline and changes nothing, while an exception sends a
 * ResultException. The "timeLine" operation is marked finished on every path.
 */
package com.nornevik.tv.lib.account;

import android.content.ContentProviderOperation;

import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.MonthInfo;
import com.nornevik.tv.lib.login.PhotoTimeLine;
import com.nornevik.tv.lib.login.YearInfo;
import com.nornevik.tv.lib.provider.TimelineEntry;
import com.nornevik.tv.lib.transport.ResultException;

import java.util.ArrayList;

class PhotoTimeLineTask implements Runnable {

    final NornevikController controller;

    final String memberId;
    final String sessionId;
    final long lastUpdateTime;

    PhotoTimeLineTask(NornevikController controller, String memberId, String sessionId, long lastUpdateTime) {
        this.controller = controller;
        this.memberId = memberId;
        this.sessionId = sessionId;
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public void run() {
        try {
            controller.dispatchItemLoaded(null, 0, null);
            if (controller.loginDisabled) {
                return;
            }

            PhotoTimeLine timeLine = controller.client.getPhotoTimeList(memberId, sessionId, lastUpdateTime);
            ArrayList list = timeLine.getYearList();
            if (controller.loginDisabled) {
                return;
            }

            if (timeLine != null && timeLine.getErrorCode() == 0 && list != null && list.size() > 0) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                // A new server update time is saved in the session, and all timeline rows are
                // cleared before the inserts. With an unchanged time the inserts are added to the
                // existing rows.
                if (lastUpdateTime != timeLine.getLastUpdateTime()) {
                    SessionManager.getInstance().setTimelineLastTime(timeLine.getLastUpdateTime());

                    operations.add(ContentProviderOperation.newDelete(TimelineEntry.TIMELINE_URI).build());
                }

                // The user's guest flag is set from the timeline's exif flag on every successful
                // fetch, whether or not the update time changed.
                SessionManager.getInstance().getUser().setGuest(timeLine.isExif());

                for (Object o : list) {
                    YearInfo yearInfo = (YearInfo) o;
                    for (Object o1 : yearInfo.getMonthList()) {
                        MonthInfo monthInfo = (MonthInfo) o1;
                        TimelineEntry entry = new TimelineEntry();
                        entry.year = yearInfo.getYear();
                        entry.month = monthInfo.getMonth();
                        entry.count = monthInfo.getCount();
                        entry.lasttime = monthInfo.getLastUpdateTime();
                        // time is built by joining the year and month as strings.
                        entry.time = entry.year + entry.month;

                        ContentProviderOperation op2 = ContentProviderOperation.newInsert(TimelineEntry.TIMELINE_URI)
                                .withValues(entry.toContentValues())
                                .build();
                        operations.add(op2);

                        // commit early once the batch grows large
                        if (operations.size() > 300) {
                            controller.commitBatch(operations);
                        }
                    }
                }

                controller.commitBatch(operations);

                controller.dispatchItemLoaded(null, 100, timeLine);
            } else {
                controller.dispatchItemLoaded(null, 100, null);
            }
        } catch (Exception e) {
            controller.dispatchItemLoaded(new ResultException(), 100, null);

            Logger.error("NornevikController", "getPhotoTimeLineTV", e);
        } finally {
            controller.markFinished("timeLine");
        }
    }
}
