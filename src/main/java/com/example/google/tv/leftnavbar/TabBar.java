/*
 * Owns the tab ListView and its TabAdapter, and most tab operations delegate to the adapter. The
 * adapter calls changeTab on each selection; changeTab runs the tab callbacks inside one fragment
 * transaction when the context is an Activity and then highlights the new tab's row. NO_TAB is
 * null, so "no tab" and a null tab are the same value.
 */
package com.example.google.tv.leftnavbar;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornevik.tv.R;

class TabBar {
   
    static final Tab NO_TAB = null;
    
    private final Context context;
    private TabListView tabList;
    private final TabAdapter adapter;
    boolean dimUnselected;

    TabBar(Context context, ViewGroup parent, TypedArray attrArray) {
    	this.context = context;
        this.adapter = new TabAdapter(this, context);     
        inflateTabList(parent);
    }
    
    private void inflateTabList(ViewGroup parent) {
        this.tabList = (TabListView) LayoutInflater.from(context).inflate(R.layout.leftnav_bar_tabs, parent, false);
        this.tabList.setAdapter(adapter);
        this.tabList.setItemsCanFocus(true);
        // Focus goes to the list itself before its tab frames.
        this.tabList.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);        
    }

    final void changeTab(Tab oldTab, Tab newTab) {
    	// Without an Activity context ft stays null and callbacks receive null.
    	FragmentTransaction ft = null;
        if (context instanceof Activity) {
            FragmentManager fm = ((Activity)context).getFragmentManager();
            ft = fm.beginTransaction().disallowAddToBackStack();
        }
        // The same tab twice is reported as reselection; otherwise the old tab gets
        // onTabUnselected before the new one gets onTabSelected, skipping null tabs and tabs
        // without a callback.
        if (oldTab == newTab) {
            if (newTab != NO_TAB && newTab.getCallback() != null) {
                newTab.getCallback().onTabReselected(newTab, ft);
            }
        } else {
            if (oldTab != NO_TAB && oldTab.getCallback() != null) {
                oldTab.getCallback().onTabUnselected(oldTab, ft);
            }

            if (newTab != NO_TAB && newTab.getCallback() != null) {
                newTab.getCallback().onTabSelected(newTab, ft);
            }
        }                
        // Committed only when a callback added an operation to it.
        if (ft != null && !ft.isEmpty()) {
            ft.commit();
        }
        // getPosition returns -1 for a tab that isn't in the adapter, which includes NO_TAB.
        this.tabList.setHighlighted(this.adapter.getPosition(newTab));
    }

    static void detachFromParent(View view) {
        if (view != null) {
            ViewGroup parent = (ViewGroup)view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }
     
    View getTabList() {
        return this.tabList;
    }
    
    TabBar setTabsVisible(boolean visible) {
        // Hiding also deactivates the adapter, which unselects the current tab and keeps it
        // pending; showing selects it again.
        this.tabList.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.adapter.setActive(visible);
        return this;
    }

    Tab getTab(int position) {
        return (Tab) this.adapter.getItem(position);
    }     
    
    void selectTab(Tab tab) {
        this.adapter.setSelectedTab(tab);
    }

    void addTab(Tab newTab, int position, boolean select) {
        // Any other position is passed straight to insertTab.
        int adapterPos = position;
        // -2 appends the tab at the end
        if (adapterPos == -2) {
            adapterPos = this.adapter.getCount();
        }        
        this.adapter.insertTab(newTab, adapterPos);

        if (select) {
            selectTab(newTab);
        }
    }   
    
    TabBar setDimUnselected(boolean dim) {
        this.dimUnselected = dim;
        // Pushes the flag to frames already built; frames built later read it in getView.
        this.adapter.refreshFrames();
        return this;
    }
    
    Tab getSelectedTab() {
        return this.adapter.getSelectedTab();
    }         

    void removeTab(int position) {
        removeTab((Tab) this.adapter.getItem(position));
    }

    void removeTab(Tab tab) {
        this.adapter.removeTab(tab);
    }

    int getTabCount() {
        return this.adapter.getCount();
    }

    void removeAllTabs() {
        this.adapter.clear();
    }    
}
