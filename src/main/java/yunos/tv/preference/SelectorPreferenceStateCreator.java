package yunos.tv.preference;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Untyped creator for SelectorPreference.SavedState; the Object methods forward to typed helpers.
 */
final class SelectorPreferenceStateCreator
  implements Parcelable.Creator
{
  /**
   * The SavedState constructor must read the parcel in the order it was written.
   */
  public SelectorPreference.SavedState createSavedState(Parcel paramParcel)
  {
    return new SelectorPreference.SavedState(paramParcel);
  }

  public SelectorPreference.SavedState[] newSavedStateArray(int paramInt)
  {
    return new SelectorPreference.SavedState[paramInt];
  }

  public Object createFromParcel(Parcel paramParcel)
  {
    return createSavedState(paramParcel);
  }

  public Object[] newArray(int paramInt)
  {
    return newSavedStateArray(paramInt);
  }
}
