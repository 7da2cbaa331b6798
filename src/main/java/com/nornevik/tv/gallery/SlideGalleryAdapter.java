/*
 * Gallery adapter that turns the activity's photo rows into GalleryImageInfo objects and shows
 * them through the activity's imageManager. With activity.type 0 it reads the one cursor passed to
 * swapCursor. With type 1, each position maps to a key in photoKeys: the key's cursor comes from
 * activity.cursorCache, and the row within it from positionIndex. getView reuses convert views,
 * keeping the ImageView as the view's tag, and leaves the image untouched when getItem yields
 * null.
 */
package com.nornevik.tv.gallery;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nornevik.tv.R;
import com.nornevik.tv.lib.provider.PhotoRecord;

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

    /**
     * Only type 0 keeps a cursor, closing the old one before storing the new one. For any other
     * type the new cursor is neither stored nor closed.
     */
    public void swapCursor(Cursor newCursor)
    {
        if(activity.type == 0)
        {
            if(cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            cursor = newCursor;
        }
    }

    @Override
    public int getCount()
    {
        // Type 1 counts photoKeys; every other type uses activity.photoCount. That count can
        // differ from the held cursor's row count, which is why getItem checks bounds.
        return activity.type != 1 ? activity.photoCount : activity.photoKeys.size();
    }

    @Override
    public Object getItem(int position)
    {
        GalleryImageInfo galleryimageinfo;
        // Positions past the cursor's row count, or an empty or missing cursor, give null.
        if(activity.type == 0)
            if(cursor != null && cursor.getCount() > 0 && position < cursor.getCount())
            {
                cursor.moveToPosition(position);
                galleryimageinfo = GalleryImageInfo.fromPhotoRecord((new PhotoRecord()).fromCursor(cursor));
            } else
            {
                galleryimageinfo = null;
            }
        else
        if(position >= activity.photoKeys.size())
        {
            galleryimageinfo = null;
        } else
        {
            String key = (String)activity.photoKeys.get(position);
            Cursor cursor1 = (Cursor)activity.cursorCache.get(key);
            if(cursor1 != null && cursor1.getCount() != 0)
            {
                // positionIndex gives the row inside that key's cursor for this list position.
                cursor1.moveToPosition(((Integer)activity.positionIndex.get(position)).intValue());
                galleryimageinfo = GalleryImageInfo.fromPhotoRecord((new PhotoRecord()).fromCursor(cursor1));
            } else
            {
                // A missing or empty cached cursor starts a query for that key, and this call
                // returns null.
                activity.startQuery(false, key);
                galleryimageinfo = null;
            }
        }
        return galleryimageinfo;
    }

    @Override
    public long getItemId(int i)
    {
        // Every item reports id 0, so items have no distinct ids.
        return 0L;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup)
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
        // Each getView rebuilds the item from the cursor, and for type 1 may start a query.
        GalleryImageInfo galleryimageinfo = (GalleryImageInfo)getItem(position);
        if(galleryimageinfo != null)
            activity.imageManager.display(galleryimageinfo, imageview, null);
        view.setTag(imageview);
        return view;
    }
}
