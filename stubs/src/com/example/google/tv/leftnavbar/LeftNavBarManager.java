// Stand-in for the Google TV left navigation bar library's per-activity getter: getInstance() gives
// the shared getter, and getLeftNavBar(Activity) gives that activity's LeftNavBar, made on the first
// call.
package com.example.google.tv.leftnavbar;

import android.app.Activity;
import android.view.View;

public class LeftNavBarManager {

    private static final LeftNavBarManager instance = new LeftNavBarManager();

    public static LeftNavBarManager getInstance() {
        return instance;
    }

    /**
     * The bar is kept as the tag of the activity's decor view, so it lives as long as the window.
     */
    public LeftNavBar getLeftNavBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        LeftNavBar bar = (LeftNavBar) decor.getTag();
        if (bar == null) {
            bar = new LeftNavBar(activity);
            decor.setTag(bar);
        }
        return bar;
    }
}
