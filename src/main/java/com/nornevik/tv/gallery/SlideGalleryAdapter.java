package com.nornevik.tv.gallery;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nornevik.tv.R;
import com.nornevik.tv.lib.provider.PhotoRecord;

/**
 * Gallery adapter: type 0 reads rows from one cursor, type 1 looks up per-key cursors in
 * cursorCache.
 */
class SlideGalleryAdapter extends BaseAdapter
{

    final ImageSlideActivity activity;
    private LayoutInflater inflater;
    private Cursor cursor;

    public SlideGalleryAdapter(ImageSlideActivity imageslideactivity)
    {
        activity = imageslideactivity;
        inflater = imageslideactivity.getLayoutInflater();
    }

    public void swapCursor(Cursor cursor1)
    {
        // Cursors are only swapped for type 0; for other types the passed cursor is neither kept
        // nor closed.
        if(activity.type == 0)
        {
            if(cursor != null)
            {
                // The old cursor is closed before being replaced.
                cursor.close();
                cursor = null;
            }
            cursor = cursor1;
        }
    }

    @Override
    public int getCount()
    {
        // Type 1 counts photoKeys; every other type uses photoCount, which may differ from the
        // cursor's row count.
        return activity.type != 1 ? activity.photoCount : activity.photoKeys.size();
    }

    @Override
    public Object getItem(int i)
    {
        GalleryImageInfo galleryimageinfo;
        if(activity.type == 0)
            if(cursor != null && cursor.getCount() > 0 && i < cursor.getCount())
            {
                cursor.moveToPosition(i);
                galleryimageinfo = GalleryImageInfo.fromPhotoRecord((new PhotoRecord()).fromCursor(cursor));
            } else
            {
                galleryimageinfo = null;
            }
        else
        if(i >= activity.photoKeys.size())
        {
            galleryimageinfo = null;
        } else
        {
            String s = (String)activity.photoKeys.get(i);
            Cursor cursor1 = (Cursor)activity.cursorCache.get(s);
            if(cursor1 != null && cursor1.getCount() != 0)
            {
                // positionIndex gives the row inside that key's cursor for list position i.
                cursor1.moveToPosition(((Integer)activity.positionIndex.get(i)).intValue());
                galleryimageinfo = GalleryImageInfo.fromPhotoRecord((new PhotoRecord()).fromCursor(cursor1));
            } else
            {
                // A cache miss starts a query and returns null; the caller shows nothing until
                // data comes back.
                activity.startQuery(false, s);
                galleryimageinfo = null;
            }
        }
        return galleryimageinfo;
    }

    @Override
    public long getItemId(int i)
    {
        // Every item has id 0, so ids cannot tell items apart.
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        ImageView imageview;
        if(view == null)
        {
            view = inflater.inflate(R.layout.slide_gallery_item, viewgroup, false);
            imageview = (ImageView)view.findViewById(R.id.image);
            view.setTag(imageview);
        } else
        {
            imageview = (ImageView)view.getTag();
        }
        GalleryImageInfo galleryimageinfo = (GalleryImageInfo)getItem(i);
        // A null item leaves a recycled view showing its previous image.
        if(galleryimageinfo != null)
            activity.imageManager.display(galleryimageinfo, imageview, null);
        view.setTag(imageview);
        return view;
    }
}
