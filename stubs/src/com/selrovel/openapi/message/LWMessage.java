// Stand-in for the vendor SDK's com.selrovel.openapi.message.LWMessage (not available): only the
// Parcel constructor that LWMessageCreator calls.
package com.selrovel.openapi.message;

import android.os.Parcel;

public class LWMessage {
    LWMessage(Parcel source) {
    }
}
