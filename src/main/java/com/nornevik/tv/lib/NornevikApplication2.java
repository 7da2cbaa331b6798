/*
 * Boots the library as the Application subclass. onCreate publishes itself as the static instance,
 * installs the crash handler, runs AppInitializer, records the display size in pixels and
 * registers a connectivity receiver. Other classes reach the application context, toast handler
 * and screen size through getInstance.
 */
package com.nornevik.tv.lib;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nornevik.tv.lib.network.ActivityTracker;

public class NornevikApplication2 extends Application {

    public static final String TAG = NornevikApplication2.class.getSimpleName();

    private static NornevikApplication2 instance;

    private int screenWidth;
    private int screenHeight;
    private ToastHandler toastHandler;
    private ActivityTracker networkReceiver = null;

    public static NornevikApplication2 getInstance(){
        if (instance == null) {
            instance = new NornevikApplication2();
        }
        return instance;
    }

    private void registerNetworkReceiver() {
        // The null check makes repeated calls register the receiver only once.
        if (networkReceiver == null) {
            networkReceiver = new ActivityTracker();
            IntentFilter networkFilter = new IntentFilter();
            networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, networkFilter);
        }
    }

    public int getScreenHeight(){
        return screenHeight;
    }

    public int getScreenWidth(){
        return screenWidth;
    }

    public ToastHandler getToastHandler()
    {
        if(toastHandler == null) {
            toastHandler = new ToastHandler(getApplicationContext());
        }
        return toastHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before the next lines, because the crash handler and AppInitializer obtain
        // their context through getInstance.
        instance = this;
        toastHandler = new ToastHandler(getApplicationContext());

        // The crash handler is installed before init, so an exception thrown while logging and
        // services start up already reaches it.
        CrashExceptionHandler.getInstance().register(getApplicationContext());
        AppInitializer.getInstance().init();

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth  = dm.widthPixels;

        registerNetworkReceiver();
    }
}
