package com.nornevik.tv.event;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileTypeUtilsTest {

    /** Only Picture and Video names get a thumbnail request (ThumbnailLoader.display). */
    @Test
    public void photoNamesArePicturesWhateverTheCase() {
        assertEquals(FileType.Picture, FileTypeUtils.getFileType("/Trip 2014/IMG_0001.JPG"));
        assertEquals(FileType.Picture, FileTypeUtils.getFileType("a.png"));
        assertEquals(FileType.Video, FileTypeUtils.getFileType("clip.mp4"));
        assertEquals(FileType.Music, FileTypeUtils.getFileType("song.mp3"));
        assertEquals(FileType.Zip, FileTypeUtils.getFileType("a.rar"));
        assertEquals(FileType.Other, FileTypeUtils.getFileType("readme"));
    }
}
