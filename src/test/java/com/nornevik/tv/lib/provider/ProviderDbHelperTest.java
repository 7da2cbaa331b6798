package com.nornevik.tv.lib.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProviderDbHelperTest {

    @Test
    public void createsTheFourTablesThePhotoJobsUse() {
        SQLiteDatabase db = new ProviderDbHelper(RuntimeEnvironment.getApplication(), "t.db").getWritableDatabase();
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name in "
                + "('album','photo','timeline','timeline_loaded')", null);
        assertEquals(4, c.getCount());
        c.close();
        db.close();
    }
}
