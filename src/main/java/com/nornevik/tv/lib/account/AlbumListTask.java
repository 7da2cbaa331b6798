/*
 * Downloads the member's album list and replaces every locally stored album row with it, reporting
 * through the controller's dispatchFlags callback. A run first signals progress 0 and fetches the
 * list through the controller's client. It then commits one batch that deletes all album rows and
 * inserts one row per returned item, and signals 100 with success and the response's exif flag. An
 * error code, a null item list or a thrown exception instead sends a ResultException at 100. The
 * "albumList" operation is marked finished on every path.
 */
package com.nornevik.tv.lib.account;

import android.content.ContentProviderOperation;

import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.PhotoDetail;
import com.nornevik.tv.lib.login.PhotoListResponse;
import com.nornevik.tv.lib.provider.AlbumRecord;
import com.nornevik.tv.lib.transport.ResultException;

import java.util.ArrayList;

class AlbumListTask implements Runnable {

    final NornevikController controller;

    final String memberId;
    final String sessionId;

    AlbumListTask(NornevikController controller, String memberId, String sessionId) {
        this.controller = controller;
        this.memberId = memberId;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        try {
            controller.dispatchFlags(null, 0, false, false);
            if (controller.loginDisabled) {
                return;
            }

            PhotoListResponse response = controller.client.getAlbumList(memberId, sessionId);
            // Rechecked because the network call can take long. An early return still runs the
            // finally block, so the operation is marked finished, but no progress 100 signal is
            // sent.
            if (controller.loginDisabled) {
                return;
            }

            if (response.getErrorCode() == 0 && response.getItems() != null) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                // Placed first so that, with the batch applied in order, only the server's albums
                // remain afterwards. An empty item list therefore clears every stored album.
                operations.add(ContentProviderOperation.newDelete(AlbumRecord.albumUri).build());

                for (Object o : response.getItems()) {
                    PhotoDetail entry = (PhotoDetail) o;
                    AlbumRecord record = new AlbumRecord();
                    record.albumId = entry.getFileSize();
                    record.name = entry.getPath();
                    record.count = entry.getWidth();
                    record.lastTime = entry.getDateTaken();
                    record.coverRefs = entry.getTags();
                    record.shared = entry.isSelected();
                    record.shareKey = entry.getThumbUrl();
                    record.shareTime = entry.getLastModified();
                    ContentProviderOperation op = ContentProviderOperation.newInsert(AlbumRecord.albumUri)
                            .withValues(record.toValues())
                            .build();
                    operations.add(op);
                }

                controller.commitBatch(operations);

                controller.dispatchFlags(null, 100, true, response.isExif());
            } else {
                controller.dispatchFlags(new ResultException(), 100, false, false);
            }
        } catch (Exception e) {
            controller.dispatchFlags(new ResultException(), 100, false, false);

            Logger.error("NornevikController", "getAlbumListTV", e);
        } finally {
            controller.markFinished("albumList");
        }
    }
}
