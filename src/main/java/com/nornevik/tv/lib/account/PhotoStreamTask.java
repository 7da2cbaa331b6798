/*
 * Refreshes the locally stored stream photos for one timeline time when that entry is not yet
 * loaded, and corrects stored counts from the server. It reads the entry for the time, asks the
 * controller whether it has loaded, sorts all timeline entries and lets the controller build the
 * list of times to request. It then fetches a page of stream photos for those times. Each returned
 * group is a time whose type 2 rows are replaced, whose count is updated when it differs, and
 * whose timeline row gets an update operation. Progress goes out through dispatchBooleanResult,
 * and the times whose count changed go out through dispatchList.
 */
package com.nornevik.tv.lib.account;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.FileEntry;
import com.nornevik.tv.lib.login.MapResponse;
import com.nornevik.tv.lib.login.PhotoSummary;
import com.nornevik.tv.lib.provider.PhotoRecord;
import com.nornevik.tv.lib.provider.TimelineEntry;
import com.nornevik.tv.lib.transport.ResultException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Fills in stream photos for times whose timeline entry fails hasLoaded, and corrects their
 * counts.
 */
class PhotoStreamTask implements Runnable {

    final NornevikController controller;

    final String time;
    final String memberId;
    final String sessionId;

    PhotoStreamTask(NornevikController controller, String time, String memberId, String sessionId) {
        this.controller = controller;
        this.time = time;
        this.memberId = memberId;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        Cursor cursor = null;
        try {
            boolean timelineChanged = false;
            ArrayList<String> list = new ArrayList<String>();
            controller.dispatchBooleanResult(null, 0, false);
            cursor = TimelineEntry.queryByTime(time);
            // When no timeline row exists for the time, nothing beyond the progress 0 signal is
            // sent, though the finally block still closes the cursor and marks "photoStream"
            // finished.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                TimelineEntry item1 = new TimelineEntry().readFrom(cursor);
                if (!controller.hasLoaded(item1)) {
                    ArrayList<TimelineEntry> allTimeLines = TimelineEntry.queryAll();
                    // Sorting comes before buildTokenList, which receives the sorted list together
                    // with the requested entry.
                    controller.sortByTime(allTimeLines);

                    ArrayList missingTimes = controller.buildTokenList(allTimeLines, item1);

                    if (controller.loginDisabled) {
                        return;
                    }
                    MapResponse map = controller.client.getPhotoStreamPage(memberId, sessionId, missingTimes);
                    HashMap data = map.getData();
                    if (controller.loginDisabled) {
                        return;
                    }
                    if (map.getErrorCode() == 0) {
                        if (data.size() > 0) {
                            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

                            Iterator iterator = data.keySet().iterator();
                            while (iterator.hasNext()) {
                                String group = (String) iterator.next();
                                PhotoSummary value = (PhotoSummary) data.get(group);
                                // A group with no entries is skipped entirely, so its stored rows
                                // and count are left as they are.
                                if (value == null || value.getMonths().size() == 0)
                                    continue;

                                String selection = "type=2 AND time=?";

                                ContentProviderOperation op1 = ContentProviderOperation.newDelete(PhotoRecord.photoUri)
                                        .withSelection(selection, new String[]{group})
                                        .build();
                                operations.add(op1);

                                // The delete for this group is committed before the count check
                                // and the inserts, so the group's old type 2 rows are gone before
                                // its new ones are written.
                                controller.commitBatch(operations);

                                boolean match = controller.isCountMatch(allTimeLines, group, value.getCount());

                                if (!match) {
                                    // A count that differs from the stored timeline is written
                                    // through updateCountRecord. The group is reported as changed
                                    // only if that update touched at least one row.
                                    int cnt = controller.updateCountRecord(group, value.getCount(), value.getLastUpdateTime());
                                    if (cnt > 0) {
                                        list.add(group);

                                        timelineChanged = true;
                                    }
                                }

                                for (Object o1 : value.getMonths()) {
                                    FileEntry entry = (FileEntry) o1;
                                    PhotoRecord record = new PhotoRecord();
                                    record.path = entry.getPath();
                                    record.type = entry.getType();
                                    record.lastTime = entry.getModifiedTime();
                                    record.gcid = entry.getName();
                                    record.size = entry.getSize();
                                    record.time = group;
                                    ContentProviderOperation op = ContentProviderOperation.newInsert(PhotoRecord.photoUri)
                                            .withValues(record.toStreamPhotoValues())
                                            .build();
                                    operations.add(op);
                                    // commit early once the batch grows large
                                    if (operations.size() > 300) {
                                        controller.commitBatch(operations);
                                    }
                                }

                                // Queued after the group's inserts so the group's timeline row
                                // receives the server's last update time along with its photos.
                                ContentProviderOperation op2 = controller.buildUpdateOperation(group, value.getLastUpdateTime());
                                operations.add(op2);
                            }

                            controller.commitBatch(operations);
                        }
                    }

                    // This completion with true is sent whenever the entry was not loaded,
                    // whatever the response's error code or number of groups.
                    controller.dispatchBooleanResult(null, 100, true);

                    // Sent after the completion signal, and only when at least one count was
                    // rewritten.
                    if (timelineChanged)
                        controller.dispatchList(list);
                } else {
                    controller.dispatchBooleanResult(null, 100, false);
                }
            }
        } catch (Exception e) {
            // An exception reports progress 0 with a ResultException, and the cursor is still
            // closed in the finally block.
            controller.dispatchBooleanResult(new ResultException(), 0, false);

            Logger.error("NornevikController", "getPhotoTimeLineTV", e);
        } finally {
            if (cursor != null) cursor.close();
            controller.markFinished("photoStream");
        }
    }
}
