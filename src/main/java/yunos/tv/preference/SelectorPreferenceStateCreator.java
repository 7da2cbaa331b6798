/*
 * Raw-typed Parcelable creator for SelectorPreference.SavedState. createFromParcel builds the
 * state through its Parcel constructor via a typed helper. newArray allocates a SavedState array
 * of the requested size the same way. The interface methods return Object because the Creator is
 * not parameterized.
 */
package yunos.tv.preference;

import android.os.Parcel;
import android.os.Parcelable;

final class SelectorPreferenceStateCreator
  implements Parcelable.Creator
{
  public SelectorPreference.SavedState createSavedState(Parcel source)
  {
    // The nested class's Parcel constructor does all the reading; this creator only forwards the
    // parcel.
    return new SelectorPreference.SavedState(source);
  }

  public SelectorPreference.SavedState[] newSavedStateArray(int size)
  {
    return new SelectorPreference.SavedState[size];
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
