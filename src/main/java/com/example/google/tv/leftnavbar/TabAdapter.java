/*
 * Backs the tab list. It holds Tab items, builds one TabFrame per tab and keeps a current
 * selection. A selection change updates the old and new frames and is reported to
 * TabBar.changeTab, which runs the tab callbacks and moves the highlight. While the adapter is
 * inactive, a selection is only stored as pending and is applied when the adapter is activated
 * again. ArrayAdapter insert and remove are routed through insertTab and removeTab, so positions
 * are renumbered after every change.
 */
package com.example.google.tv.leftnavbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nornevik.tv.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class TabAdapter extends ArrayAdapter {   
    final TabBar owner;
    /**
     * One frame per tab, created on its first getView and dropped by removeTab or clear.
     */
    private final Map tabFrames = new HashMap();
    private Tab selectedTab = TabBar.NO_TAB;
    private Tab pendingTab = TabBar.NO_TAB;
    private boolean active = true;

    TabAdapter(TabBar owner, Context context) {
        super(context, 0);
        this.owner = owner;        
    }

    private void setFrameSelected(Tab tab, boolean selected) {
        if ((tab != TabBar.NO_TAB) && this.tabFrames.containsKey(tab)) {
            TabFrame tabFrame = (TabFrame) this.tabFrames.get(tab);
            tabFrame.setTabSelected(selected);
        }
    }

    private void updatePositions(boolean reset) {
        for (int i = 0; i < getCount(); i++) {
            // With reset every tab gets -1; otherwise each gets its index, so tabs A, B, C become
            // 0, 1, 2.
            int pos = reset ? -1 : i;
            ((Tab) getItem(i)).setPosition(pos);
        }
    }

    private boolean isSelected(Tab tab) {
        return (tab != TabBar.NO_TAB) && (tab == getSelectedTab());
    }

    public Tab getSelectedTab() {
        if (this.active)
        {
            return this.selectedTab;
        }
        else
        {
            return this.pendingTab;
        }
    }

    public void setSelectedTab(Tab tab) {
        if (!this.active)
        {
            // While inactive only the pending tab changes; no frame is touched and no callback
            // fires.
            this.pendingTab = tab;
        }
        else
        {
            Tab prevSelectedTab = this.selectedTab;
            this.selectedTab = tab;
            if (prevSelectedTab != this.selectedTab)
            {
                setFrameSelected(prevSelectedTab, false);
                setFrameSelected(this.selectedTab, true);
            }

            // Called even when the tab is unchanged, so selecting the same tab again fires
            // onTabReselected.
            this.owner.changeTab(prevSelectedTab, this.selectedTab);
        }
    }   

    public void insertTab(Tab tab, int position) {
        super.insert(tab, position);
        updatePositions(false); // Update position post-insertion.
    }

    public void setActive(boolean active) {
        if (active != this.active)
        {
            if (active)
            {
                // active is set first so that the following setSelectedTab applies the pending tab
                // instead of storing it again.
                this.active = true;
                setSelectedTab(this.pendingTab);
                this.pendingTab = TabBar.NO_TAB;
            }
            else
            {
                // The selection is remembered and then cleared while still active, so frames and
                // callbacks see the unselection; only after that does the adapter go inactive.
                this.pendingTab = this.selectedTab;
                setSelectedTab(TabBar.NO_TAB);
                this.active = false;
            }
        }
    }
    
    public void refreshFrames()
    {
        Iterator iterator = this.tabFrames.values().iterator();
        while (iterator.hasNext())
        {
            TabFrame tabFrame = (TabFrame) iterator.next();
            tabFrame.setDimUnselected(this.owner.dimUnselected);
        }
    }

    public void removeTab(Tab tab) {
        TabBar.detachFromParent(tab.getCustomView());
        this.tabFrames.remove(tab);
        super.remove(tab);
        updatePositions(false); // Update position post-removal.
        // The removed tab still holds its old position, because renumbering only reached the
        // remaining items; removing a selected tab at 2 selects the tab now at 1, and removing one
        // at 0 selects the new first tab.
        if (isSelected(tab))
        {
            Tab newSelectedTab = getCount() == 0 ? TabBar.NO_TAB : (Tab) getItem(Math.max(0, tab.getPosition() - 1));
            setSelectedTab(newSelectedTab);
        }
        // Done last because the fallback above reads the old position.
        tab.setPosition(-1);
    }

    @Override
    public void clear() {
        // Positions are reset before the items are cleared, since updatePositions only reaches
        // tabs still in the adapter.
        updatePositions(true);
        for (int i = 0; i < getCount(); i++)
        {
            TabBar.detachFromParent(((Tab)(getItem(i))).getCustomView());
        }
        this.tabFrames.clear();
        setSelectedTab(TabBar.NO_TAB);
        super.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // IGNORE_ITEM_VIEW_TYPE keeps ListView from recycling the frames, which tabFrames holds
        // instead.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Tab tab = (Tab) getItem(position);
        if (!this.tabFrames.containsKey(tab))
        {
            TabFrame tabFrame = (TabFrame) LayoutInflater.from(getContext()).inflate(R.layout.leftnav_bar_tab, parent, false);
            if (tab.hasCustomView())
            {
                tabFrame.setCustomView(tab.getCustomView());
            }
            else
            {
                tabFrame.setContent(tab.getIcon(), tab.getText());
            }

            tabFrame.setOnClickListener(new TabClickListener(this, tab));

            this.tabFrames.put(tab, tabFrame);
        }
        // Runs for cached frames too, so a reused frame picks up the current selection and dim
        // setting.
        setFrameSelected(tab, isSelected(tab)); // Update selection.
        TabFrame targetFrame = (TabFrame) this.tabFrames.get(tab);
        targetFrame.setDimUnselected(this.owner.dimUnselected);
        return targetFrame;
    }
    
    @Override
    public void insert(Object object, int index)
    {
        insertTab((Tab)object, index);
    }
    
    @Override
    public void remove(Object object)
    {
        removeTab((Tab)object);
    }
}
