// Stand-in for the Google TV left navigation bar library's tab list (root of layout
// leftnav_bar_tabs): a ListView that keeps the highlighted tab's position and moves the selection
// back to it through SelectionRestorer.
package com.example.google.tv.leftnavbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TabListView extends ListView {

    int highlightedPosition = INVALID_POSITION;

    public TabListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHighlighted(int position) {
        highlightedPosition = position;
        post(new SelectionRestorer(this));
    }
}
