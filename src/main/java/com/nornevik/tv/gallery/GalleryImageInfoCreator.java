package com.nornevik.tv.gallery;

import android.os.Parcel;

/**
 * Parcelable creator that rebuilds GalleryImageInfo from a Parcel.
 */
final class GalleryImageInfoCreator
    implements android.os.Parcelable.Creator
{

    GalleryImageInfoCreator()
    {
    }

    public com.nornevik.tv.gallery.ImageSlideActivity.GalleryImageInfo createInfo(Parcel parcel)
    {
        return new com.nornevik.tv.gallery.ImageSlideActivity.GalleryImageInfo(parcel);
    }


    public com.nornevik.tv.gallery.ImageSlideActivity.GalleryImageInfo[] createArray(int i)
    {
        return new com.nornevik.tv.gallery.ImageSlideActivity.GalleryImageInfo[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createInfo(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return createArray(i);
    }
}
