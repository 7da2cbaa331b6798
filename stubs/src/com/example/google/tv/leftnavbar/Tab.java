// Stand-in for the Google TV left navigation bar library's tab: what TabBar, TabAdapter and
// TabClickListener read of it. MainActivity adds no tabs, so nothing here makes one.
package com.example.google.tv.leftnavbar;

import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.view.View;

public class Tab {

    /**
     * Told by TabBar.changeTab when this tab is selected, unselected or selected again.
     */
    public interface Callback {
        void onTabSelected(Tab tab, FragmentTransaction ft);

        void onTabUnselected(Tab tab, FragmentTransaction ft);

        void onTabReselected(Tab tab, FragmentTransaction ft);
    }

    private int position = -1;
    private View customView;
    private Drawable icon;
    private CharSequence text;
    private Callback callback;

    public Callback getCallback() {
        return callback;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public View getCustomView() {
        return customView;
    }

    public boolean hasCustomView() {
        return customView != null;
    }

    public Drawable getIcon() {
        return icon;
    }

    public CharSequence getText() {
        return text;
    }
}
