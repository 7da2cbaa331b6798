// Stand-in for the vendor SDK's com.selrovel.openapi.LWAPIAccount (not available): only the
// Parcel constructor that LWAPIAccountCreator calls.
package com.selrovel.openapi;

import android.os.Parcel;

public class LWAPIAccount {
    LWAPIAccount(Parcel source) {
    }
}
