// Stand-in for the Google TV left navigation bar library's tab cell (root of layout
// leftnav_bar_tab): holds the tab's custom view, or its icon and text; unselected tabs are dimmed
// when asked.
package com.example.google.tv.leftnavbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TabFrame extends FrameLayout {

    private boolean dimUnselected;

    public TabFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabSelected(boolean selected) {
        setSelected(selected);
        updateDim();
    }

    public void setDimUnselected(boolean dim) {
        dimUnselected = dim;
        updateDim();
    }

    private void updateDim() {
        setAlpha(dimUnselected && !isSelected() ? 0.5f : 1f);
    }

    public void setCustomView(View view) {
        TabBar.detachFromParent(view);
        removeAllViews();
        addView(view);
    }

    public void setContent(Drawable icon, CharSequence text) {
        TextView label = new TextView(getContext());
        label.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        label.setText(text);
        removeAllViews();
        addView(label);
    }
}
