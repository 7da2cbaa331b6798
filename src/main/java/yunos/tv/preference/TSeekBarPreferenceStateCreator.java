/*
 * Raw-typed Parcelable creator for TSeekBarPreference.SavedState. createFromParcel builds the
 * state through its Parcel constructor via a typed helper. newArray allocates a SavedState array
 * of the requested size the same way. The interface methods return Object because the Creator is
 * not parameterized.
 */
package yunos.tv.preference;

import android.os.Parcel;
import android.os.Parcelable;

final class TSeekBarPreferenceStateCreator
  implements Parcelable.Creator
{
  public TSeekBarPreference.SavedState createSavedState(Parcel source)
  {
    // The nested class's Parcel constructor does all the reading; this creator only forwards the
    // parcel.
    return new TSeekBarPreference.SavedState(source);
  }

  public TSeekBarPreference.SavedState[] newSavedStateArray(int size)
  {
    return new TSeekBarPreference.SavedState[size];
  }

  public Object createFromParcel(Parcel source)
  {
    return createSavedState(source);
  }

  public Object[] newArray(int size)
  {
    return newSavedStateArray(size);
  }
}
