/*
 * Removes photos from one album on the server and then from local storage, reporting through
 * dispatchDeleteAlbumPhotos. After progress 0 and a loginDisabled check, the client's
 * addAlbumPhoto is called with the paths. Only when it returns true are local rows deleted in one
 * batch and progress 100 sent with no error. A false result or any exception sends a
 * ResultException at progress 0. The "delAlbumPhoto" operation is marked finished on every path.
 */
package com.nornevik.tv.lib.account;

import android.content.ContentProviderOperation;

import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.provider.AlbumRecord;
import com.nornevik.tv.lib.provider.PhotoRecord;
import com.nornevik.tv.lib.transport.ResultException;

import java.util.ArrayList;

class DeleteAlbumPhotoTask implements Runnable {

    final NornevikController controller;

    final String memberId;
    final String sessionId;
    final long albumId;
    final ArrayList photoPaths;

    DeleteAlbumPhotoTask(NornevikController controller, String memberId, String sessionId, long albumId, ArrayList photoPaths) {
        this.controller = controller;
        this.memberId = memberId;
        this.sessionId = sessionId;
        this.albumId = albumId;
        this.photoPaths = photoPaths;
    }

    @Override
    public void run() {
        try {
            controller.dispatchDeleteAlbumPhotos(null, 0);
            if (controller.loginDisabled) {
                return;
            }
            if (controller.client.addAlbumPhoto(memberId, sessionId, albumId, photoPaths)) {
                ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
                for (Object photoPath : photoPaths) {
                    // Each path is cast to String, so a list element of another type throws and
                    // ends the run as a failure. Only this album's type 1 rows with that path are
                    // removed.
                    ContentProviderOperation op1 = ContentProviderOperation.newDelete(PhotoRecord.photoUri)
                            .withSelection("albumid=? and path=? and type=?", new String[]{String.valueOf(albumId), (String) photoPath, String.valueOf(1)})
                            .build();

                    // The album row itself is deleted as well, and the same delete is added once
                    // per path. With an empty path list the batch is empty and success is still
                    // reported.
                    ContentProviderOperation op2 = ContentProviderOperation.newDelete(AlbumRecord.albumUri)
                            .withSelection("albumid=?", new String[]{String.valueOf(albumId)})
                            .build();
                    batch.add(op1);
                    batch.add(op2);
                }

                controller.commitBatch(batch);

                controller.dispatchDeleteAlbumPhotos(null, 100);
            } else {
                controller.dispatchDeleteAlbumPhotos(new ResultException(), 0);
            }
        } catch (Exception e) {
            controller.dispatchDeleteAlbumPhotos(new ResultException(), 0);

            Logger.error("NornevikController", "deleteAlbumPhoto", e);
        } finally {
            controller.markFinished("delAlbumPhoto");
        }
    }
}
