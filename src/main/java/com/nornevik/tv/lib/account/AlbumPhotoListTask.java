/*
 * Fetches the photos of one album since a given list version and stores them as type 1 photo rows
 * tagged with that album id. After signalling progress 0 through dispatchStateChanged and checking
 * loginDisabled, it calls the client's getPhotoList. It then builds delete and insert operations,
 * commits them through commitBatch and signals 100 with true only when rows were written. An error
 * code or an empty item list ends with 100 and false and no storage change. A thrown exception
 * ends with progress 0 and a ResultException. The "photoList" operation is marked finished on
 * every path.
 */
package com.nornevik.tv.lib.account;

import android.content.ContentProviderOperation;

import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.FileEntry;
import com.nornevik.tv.lib.login.PhotoListResponseByTime;
import com.nornevik.tv.lib.provider.PhotoRecord;
import com.nornevik.tv.lib.transport.ResultException;

import java.util.ArrayList;

class AlbumPhotoListTask implements Runnable {

    final NornevikController controller;

    final String memberId;
    final String sessionId;
    final long albumId;
    final long photoListVersion;

    AlbumPhotoListTask(NornevikController controller, String memberId, String sessionId, long albumId, long photoListLastUpdateTime) {
        this.controller = controller;
        this.memberId = memberId;
        this.sessionId = sessionId;
        this.albumId = albumId;
        this.photoListVersion = photoListLastUpdateTime;
    }

    @Override
    public void run() {
        try {
            controller.dispatchStateChanged(null, 0, false);
            if (controller.loginDisabled) {
                return;
            }

            PhotoListResponseByTime timeLine = controller.client.getPhotoList(memberId, sessionId, albumId, photoListVersion);
            if (timeLine.getErrorCode() == 0) {
                if (timeLine.getItems().size() > 0) {
                    if (controller.loginDisabled) {
                        return;
                    }

                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

                    // The album's stored type 1 rows are cleared only when the server's version
                    // differs from the one sent. With the same version the new rows are added
                    // beside the existing ones. For album 42 the selection reads albumid=42 and
                    // type=1.
                    if (timeLine.getLastUpdateTime() != photoListVersion) {
                        ContentProviderOperation op1 = ContentProviderOperation.newDelete(PhotoRecord.photoUri)
                                .withSelection("albumid=" + albumId + " and type=1", null).build();
                        operations.add(op1);
                    }

                    for (Object o : timeLine.getItems()) {
                        FileEntry entry = (FileEntry) o;
                        PhotoRecord record = new PhotoRecord();
                        record.path = entry.getPath();
                        record.type = entry.getType();
                        record.lastTime = entry.getModifiedTime();
                        record.gcid = entry.getName();
                        record.size = entry.getSize();
                        // The album id comes from this task, not from the entry, and it is what
                        // the delete selection above matches on.
                        record.albumId = albumId;
                        ContentProviderOperation op = ContentProviderOperation.newInsert(PhotoRecord.photoUri)
                                .withValues(record.toAlbumPhotoValues())
                                .build();
                        operations.add(op);
                        // commit early once the batch grows large
                        if (operations.size() > 300) {
                            controller.commitBatch(operations);
                        }
                    }

                    controller.commitBatch(operations);

                    controller.dispatchStateChanged(null, 100, true);
                } else {
                    controller.dispatchStateChanged(null, 100, false);
                }
            } else {
                controller.dispatchStateChanged(null, 100, false);
            }
        } catch (Exception e) {
            controller.dispatchStateChanged(new ResultException(), 0, false);

            Logger.error("NornevikController", "getAlbumPhotoListTV", e);
        } finally {
            controller.markFinished("photoList");
        }
    }
}
