// Stand-in for the YunOS TV SDK's yunos.tv.preference.TSeekBarPreference (vendor code, not
// available): only the SavedState(Parcel) that TSeekBarPreferenceStateCreator calls.
package yunos.tv.preference;

import android.os.Parcel;
import android.view.View;

public class TSeekBarPreference {
    public static class SavedState extends View.BaseSavedState {
        public SavedState(Parcel source) {
            super(source);
        }
    }
}
