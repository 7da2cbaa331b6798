// Stand-in for the Google TV left navigation bar library's bar: a column at the left of the window
// decor that holds the custom view, with the content inset by left_nav_collapsed_apparent_width.
// Only the ActionBar-like calls MainActivity makes; MainActivity adds no tabs, so there are none.
package com.example.google.tv.leftnavbar;

import android.app.ActionBar;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nornevik.tv.R;

public class LeftNavBar {

    private final FrameLayout column;
    private View customView;
    private int displayOptions = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE;

    /**
     * Made by LeftNavBarManager.getLeftNavBar, before or after setContentView: getDecorView
     * installs the decor, so the content frame exists either way.
     */
    LeftNavBar(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.findViewById(android.R.id.content);
        content.setPadding(activity.getResources().getDimensionPixelSize(
                R.dimen.left_nav_collapsed_apparent_width), 0, 0, 0);
        column = new FrameLayout(activity);
        decor.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        updateColumn();
    }

    /**
     * The column shows only while DISPLAY_SHOW_CUSTOM is set; there is no title or home view.
     */
    private void updateColumn() {
        column.setVisibility((displayOptions & ActionBar.DISPLAY_SHOW_CUSTOM) != 0
                ? View.VISIBLE : View.GONE);
    }

    public int getDisplayOptions() {
        return displayOptions;
    }

    public void setDisplayOptions(int options, int mask) {
        displayOptions = (displayOptions & ~mask) | (options & mask);
        updateColumn();
    }

    public void setCustomView(View view) {
        column.removeAllViews();
        customView = view;
        if (view != null) {
            column.addView(view);
        }
    }

    public View getCustomView() {
        return customView;
    }

    /**
     * The home click listener; this bar has no home view, so it is never called.
     */
    public void a(View.OnClickListener listener) {
    }

    /**
     * a(boolean) and b(boolean) are two switches MainActivity turns off after set-up; this column
     * has nothing for them to switch.
     */
    public void a(boolean value) {
    }

    public void b(boolean value) {
    }
}
