/*
 * Deletes photos from the photo stream on the server and then their type 2 rows locally, lowering
 * the stored count for each affected time. After progress 0 and a loginDisabled check, the
 * client's deletePhotoStream must return true before any local change. For each path the row's
 * time is read, the row is deleted, and the controller's decrementCount is called for that time.
 * Whether any of those calls returned a positive value is sent with progress 100. A false server
 * result or an exception sends a ResultException with false, and "delStreamPhoto" is marked
 * finished on every path.
 */
package com.nornevik.tv.lib.account;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.provider.PhotoRecord;
import com.nornevik.tv.lib.transport.ResultException;

import java.util.ArrayList;

class DeleteStreamPhotoTask implements Runnable {

    final NornevikController controller;

    final String memberId;
    final String sessionId;
    final ArrayList photoPaths;

    DeleteStreamPhotoTask(NornevikController controller, String memberId, String sessionId, ArrayList photoPaths) {
        this.controller = controller;
        this.memberId = memberId;
        this.sessionId = sessionId;
        this.photoPaths = photoPaths;
    }

    @Override
    public void run() {
        try {
            controller.dispatchDeleteStreamPhotos(null, 0, false);
            if (controller.loginDisabled) {
                return;
            }

            if (controller.client.deletePhotoStream(memberId, sessionId, photoPaths)) {
                boolean hasChanged = false;
                for (Object photoPath : photoPaths) {
                    String[] selectionArgs = new String[1];
                    selectionArgs[0] = (String) photoPath;

                    String[] proj = {"time"};

                    ContentResolver resolver = NornevikApplication2.getInstance().getApplicationContext().getContentResolver();

                    // The time is read before the delete (getCount fills the cursor), because once
                    // the row is gone there is nothing left to query.
                    Cursor cursor = resolver.query(PhotoRecord.photoUri, proj, "path=? and type=2", selectionArgs, null);
                    if (cursor != null) cursor.getCount();
                    int cnt = resolver.delete(PhotoRecord.photoUri, "path=? and type=2", selectionArgs);

                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            String time = cursor.getString(0);
                            // The count is lowered only when a time was found and the delete
                            // removed at least one row, so a path with no stored type 2 row
                            // changes nothing. If several rows share the path, only the first
                            // row's time is used and decrementCount is called once.
                            if (!TextUtils.isEmpty(time) && cnt > 0) {
                                if (controller.decrementCount(time) > 0) {
                                    hasChanged = true;
                                }
                            }
                        }
                        cursor.close();
                    }
                }

                controller.dispatchDeleteStreamPhotos(null, 100, hasChanged);
            } else {
                controller.dispatchDeleteStreamPhotos(new ResultException(), 100, false);
            }
        } catch (Exception e) {
            controller.dispatchDeleteStreamPhotos(new ResultException(), 100, false);

            Logger.error("NornevikController", "deleteStreamPhoto", e);
        } finally {
            controller.markFinished("delStreamPhoto");
        }
    }
}
