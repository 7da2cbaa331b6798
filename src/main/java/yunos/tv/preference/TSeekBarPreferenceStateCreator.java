package yunos.tv.preference;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Untyped creator for TSeekBarPreference.SavedState; the Object methods forward to typed helpers.
 */
final class TSeekBarPreferenceStateCreator
  implements Parcelable.Creator
{
  /**
   * The SavedState constructor must read the parcel in the order it was written.
   */
  public TSeekBarPreference.SavedState createSavedState(Parcel paramParcel)
  {
    return new TSeekBarPreference.SavedState(paramParcel);
  }

  public TSeekBarPreference.SavedState[] newSavedStateArray(int paramInt)
  {
    return new TSeekBarPreference.SavedState[paramInt];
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
