/*
 * Parcelable.Creator that rebuilds GalleryImageInfo objects from a Parcel through the
 * GalleryImageInfo(Parcel) constructor. The untyped createFromParcel and newArray overrides
 * forward to the typed helpers.
 */
package com.nornevik.tv.gallery;

import android.os.Parcel;

final class GalleryImageInfoCreator
    implements android.os.Parcelable.Creator
{

    GalleryImageInfoCreator()
    {
    }

    public GalleryImageInfo createInfo(Parcel parcel)
    {
        return new GalleryImageInfo(parcel);
    }


    public GalleryImageInfo[] createArray(int size)
    {
        // Returns an array of size null slots for the framework to fill.
        return new GalleryImageInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createInfo(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return createArray(size);
    }
}
