/*
 * Attached by TabAdapter.getView to each tab frame; a click asks the adapter to select that tab,
 * under the adapter's rules for reselection and inactivity.
 */
package com.example.google.tv.leftnavbar;

import android.view.View;

class TabClickListener implements View.OnClickListener {

    final Tab tab;
    final TabAdapter adapter;

    TabClickListener(TabAdapter adapter, Tab tab) {
    	this.adapter = adapter;
        this.tab = tab;
    }

    @Override
    public void onClick(View target) {
        this.adapter.setSelectedTab(this.tab);
    }
}
