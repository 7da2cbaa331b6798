/*
 * Gathers device details for logging and crash reports: build constants from android.os.Build, the
 * telephony device id from the TelephonyManager looked up once in the constructor, and the wired
 * MAC address read from sysfs.
 */
package com.nornevik.tv.lib;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfo
{

    private Context context;
    private TelephonyManager telephonyManager;

    public DeviceInfo(Context context)
    {
        this.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getModel()
    {
        return Build.MODEL;
    }

    public String getFingerprint()
    {
        return Build.FINGERPRINT;
    }

    public String getDeviceId()
    {
        return telephonyManager.getDeviceId();
    }

    public String getSdkVersion()
    {
        // Returns the API level as decimal text, for example "28".
        return Build.VERSION.SDK_INT + "";
    }

    /**
     * The wired (eth0) MAC address, or null when it cannot be read.
     */
    public String getMacAddress()
    {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/eth0/address"));
            try {
                // Only the first line is returned, and null if the file is empty; the reader is
                // closed on both paths.
                return reader.readLine();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

}
