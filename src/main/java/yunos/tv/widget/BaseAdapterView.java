/*
 * Abstract adapter-backed view that tracks selection, sync and empty state. Subclasses supply
 * getAdapter, getSelectedView and setSelection, and do the layout. setNextSelectedPositionInt sets
 * the selected pair and setSelectedPositionInt sets the sync pair. updateSyncState compares the
 * sync pair with the last notified one and calls notifySelectionChanged. That call either runs the
 * listener at once or posts a SelectionNotifier during layout or a data change. Across data
 * changes, rememberSyncState saves an anchor id and position. validateSelection then finds that id
 * again with findSyncPosition, or else clamps the old selection. Direct child add/remove calls
 * throw.
 */
package yunos.tv.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewDebug;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Adapter;
import android.widget.AdapterView;

abstract class BaseAdapterView extends AdapterView
{
	/**
	 * While true, selection notices are posted, not run, and SelectionNotifier keeps reposting
	 * itself.
	 */
	boolean dataChanged;
	/**
	 * Top edge of the anchor child, saved by rememberSyncState when that child is on screen.
	 */
	int firstChildTop;
	/**
	 * Id that findSyncPosition looks for. Long.MIN_VALUE stops the search at once.
	 */
	long anchorId;
	/**
	 * Position where findSyncPosition starts; it is clamped into the item range before use.
	 */
	int anchorPosition;
	@ViewDebug.ExportedProperty(category="list")
	int itemCount;
	/**
	 * The sync pair from the last notification. updateSyncState notifies only when the current
	 * pair differs from it.
	 */
	int lastSyncPosition;
	long lastSyncId;
	/**
	 * When true, an empty adapter with no empty view triggers a direct onLayout call from
	 * updateEmptyViewVisibility.
	 */
	boolean needsLayout;
	AdapterView.OnItemClickListener onItemClickListener;
    AdapterView.OnItemLongClickListener onItemLongClickListener;
    AdapterView.OnItemSelectedListener onItemSelectedListener;
	int pendingPosition;
	
	@ViewDebug.ExportedProperty(category="list")
	int selectedPosition;

	long selectedId;
	@ViewDebug.ExportedProperty(category="list")
	int syncPosition;
	long syncId;
	boolean inLayout;
	
    /**
     * Set by rememberSyncState and cleared by validateSelection once it has tried to restore the
     * anchor.
     */
    boolean needSync;
    /**
     * 0 anchors on the selected item and 1 on the first visible child. setNextSelectedPositionInt
     * moves the anchor only in mode 0.
     */
    int syncMode;
    long savedHeight;
    @ViewDebug.ExportedProperty(category="scrolling")
    int firstPosition;
    
    /**
     * Height recorded by onLayout, copied into savedHeight by rememberSyncState.
     */
    private int layoutHeight;
    /**
     * The focusable state asked for. The view is really focusable only when it has items or the
     * empty state is allowed.
     */
    private boolean focusableWhenEmpty;
    private View emptyView;
    

	/**
	 * Created on first need and reused for every posted notification.
	 */
	private SelectionNotifier selectionNotifier;
    private boolean touchFocusableWhenEmpty;

    /**
     * Returns a selectable position for pos; the base implementation
     * returns pos unchanged.
     *
     * @param pos The absolute position to correct.
     * @param next true to shift to next selectable view, false to shift to
     *            previous.
     */
    int findSelectablePosition(int pos, boolean next)
    {
		// validateSelection treats a negative result as no selectable item.
		return pos;
    	
    }

	/**
	 * Notifies the selection listener of the current selection.
    */
    private void dispatchItemSelected()
    {
		if (onItemSelectedListener != null) {
			// Positions outside 0 to getCount()-1 report nothing selected: for example,
			// selectedPosition -1 calls onNothingSelected.
			int pos = getSelectedItemPosition();
			if (pos >= 0 && pos < getCount()) {
				View view = getSelectedView();
	            onItemSelectedListener.onItemSelected(this, view, pos, getAdapter().getItemId(pos));
	        }
			else
				onItemSelectedListener.onNothingSelected(this);
        }
    }

    /**
     * Notifies the selection listener, posting the notification while in layout
     * or after a data change, and sends a selection accessibility event.
    */
    void notifySelectionChanged()
    {
        if (onItemSelectedListener != null) {
            // During layout or a data change the notice is posted, so the listener runs after the
            // pass and not in the middle of it.
            if (inLayout || dataChanged) {
                if (selectionNotifier == null) {
                    selectionNotifier = new SelectionNotifier();
                }
                post(selectionNotifier);
            } else {
                dispatchItemSelected();
            }
        }

        // No event when syncPosition is -1, the view is not shown, or in touch mode.
        if ((syncPosition == -1) || !isShown() || isInTouchMode())
			return;
		sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }

    /**
     * Ensures the current selected position is consistent with the item count.
    */
    void validateSelection()
    {
		// -1 until an in-range position is found.
		int newPos = -1;

		int selCount = itemCount;
		boolean updatedSel = false;
		// With zero items, both branches are skipped and the reset block below clears the
		// selection.
		if (selCount > 0) {
            if (needSync) {
                needSync = false;

                int newPosition = findSyncPosition();
                if (newPosition >= 0) {
                    // The found position is taken only if it is itself selectable. This branch
                    // does not call updateSyncState, so no notice is sent here.
                    int selectablePos = findSelectablePosition(newPosition, true);
					if (selectablePos == newPosition) {
                        setNextSelectedPositionInt(newPosition);
                        updatedSel = true;
                    }
                }
            }
            if (!updatedSel) {
            	// Clamps the old selection into range: selection 7 with 5 items becomes 4, and -1
            	// becomes 0.
            	newPos = getSelectedItemPosition();
                if (newPos >= selCount) {
                	newPos = selCount - 1;
                }
                if (newPos < 0) {
                	newPos = 0;
                }         

                // Tries to find a selectable item forward first, then backward if none is found.
                int selectablePos = findSelectablePosition(newPos, true);
				if (selectablePos < 0)
					selectablePos = findSelectablePosition(newPos, false);

                if (selectablePos >= 0) {
                    setNextSelectedPositionInt(selectablePos);
                    updateSyncState();
                    updatedSel = true;
                }
            }
        }
		
        // Nothing selectable: clears the selected and sync pairs. updateSyncState then notifies if
        // the old pair was set.
        if (!updatedSel) {
			syncPosition = -1;
			syncId = Long.MIN_VALUE;
			selectedPosition = -1;
			selectedId = Long.MIN_VALUE;
			needSync = false;
			updateSyncState();
        }		
    }

    /**
     * Updates the current sync information. Will call {@link #notifySelectionChanged()}
     * if the information will be updated and requires for a notification
    */
	void updateSyncState()
	{
		// Notifies before recording the new pair. For example, syncPosition 3 with an unchanged id
		// sends nothing.
		if ((syncPosition != lastSyncPosition) || (syncId != lastSyncId)) {
			notifySelectionChanged();
			lastSyncPosition = syncPosition;
			lastSyncId = syncId;
		}
	}
	
    /** 
     * Searches outward from the saved position, for at most 100 ms, for the item
     * whose id matches the saved id.
     * 
     * @return The matching position, or -1
    */
    int findSyncPosition()
    {
    	final int count = itemCount;
    	// No items: nothing to match.
    	if (count == 0)
    		return -1;
    	
    	long idToMatch = anchorId;
    	int seed = anchorPosition;
    	if (idToMatch == Long.MIN_VALUE)
			return -1;

		// Pin seed to reasonable values
		seed = Math.max(0, seed);
		seed = Math.min(count - 1, seed);
		
        // The search is limited to 100 ms of uptime; on timeout it returns -1 as if no match was
        // found.
        long endTime = SystemClock.uptimeMillis() + 100L;
        Adapter adapter = getAdapter();
		if (adapter == null)
			return -1;


		int first = seed;
		int last = seed;
		boolean next = false;

		// Checks positions outward from the seed, alternating sides. Seed 5 of 10 checks 5, 4, 6,
		// 3, 7, 2, 8, 1, 9, 0. Once one end is reached, only the other side is stepped.
		while (SystemClock.uptimeMillis() <= endTime)
		{
            long id = adapter.getItemId(seed);
			if (id == idToMatch)
				return seed;
            
			boolean hitLast = (last == count - 1);
			boolean hitFirst = (first == 0);

			// Both ends reached: every position has been checked.
			if ((hitLast) && (hitFirst))
				break;

			if ((!hitFirst) && ((!next) || (hitLast))) {
				first--;
				seed = first;
				next = true;
			} else {
				last++;
				seed = last;
				next = false;
			}
		}
    
		return -1;
    }

    /**
     * Remembers the selected or first visible item so the position can be
     * restored after a data change.
    */
    void rememberSyncState()
    {
		// With no children nothing is saved and needSync keeps its old value.
		if (getChildCount() > 0) {
            needSync = true;
            savedHeight = layoutHeight;

            // With a synced selection, the anchor is the selected item. Its child may be off
            // screen, in which case firstChildTop keeps its old value.
            if (syncPosition >= 0) {
                final View v = getChildAt(syncPosition - firstPosition);
				anchorId = selectedId;
				anchorPosition = selectedPosition;

                if (v != null)
					firstChildTop = v.getTop();
                
				syncMode = 0;
            } 
            else {
                final View v = getChildAt(0);
                Adapter adapter = getAdapter();

				// Otherwise the anchor is the first visible item, with id -1 if firstPosition
				// falls outside the adapter's count.
				if ((firstPosition >= 0) && (firstPosition < adapter.getCount()))
					anchorId = adapter.getItemId(firstPosition);
                else
					anchorId = -1;
				
				anchorPosition = firstPosition;

                if (v != null)
					firstChildTop = v.getTop();

				syncMode = 1;
            }
        }
    }

    private boolean canScroll()
	{
    	boolean scroll = false;
    	Adapter adapter = getAdapter();
		if (adapter != null) {
            int count = adapter.getCount();
            // Scrollable when some item lies outside the visible range: for example, 20 items with
            // 0 to 9 visible.
            if ((count > 0) && ((getFirstVisiblePosition() > 0) || (getLastVisiblePosition() < count - 1)))
				scroll = true;
        }
		return scroll;
    }

    protected BaseAdapterView(Context context)
	{
        // Starts unfocusable, with no sync pending and the first visible position at 0.
        super(context);
		focusableWhenEmpty = false;
        firstPosition = 0;
        needSync = false;
        inLayout = false;
        touchFocusableWhenEmpty = false;
    }
    
    @Override
    public void addView(View child)
	{
		// Children come only from the subclass's layout from the adapter, so all direct add and
		// remove calls throw.
		throw new UnsupportedOperationException("addView(View) is not supported in AdapterView");
    }
    
    @Override
    public void addView(View child, int index)
	{
		throw new UnsupportedOperationException("addView(View, int) is not supported in AdapterView");
    }
    
    @Override
    public void addView(View child, int index, LayoutParams params)
	{
		throw new UnsupportedOperationException("addView(View, int, LayoutParams) is not supported in AdapterView");
    }
    
    @Override
    public void addView(View child, LayoutParams params)
	{
		throw new UnsupportedOperationException("addView(View, LayoutParams) is not supported in AdapterView");
    }
    
    @Override
    protected boolean canAnimate()
	{
        // No layout animation while there are no items.
        return super.canAnimate() && itemCount > 0;
    }
    
    /**
     * Returns true if an empty adapter should be treated as having content.
     * Subclasses may override.
     */
    boolean isEmptyStateAllowed()
	{
        return false;
    }
    
	/**
	     *
	     * @param event The event to be filled
	     * @return True if the event filling process was completed and valid
    */
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event)
	{
        View selectedView = getSelectedView();
        // Only a selected view that is VISIBLE fills the event; otherwise false.
        return ((selectedView != null) && (selectedView.getVisibility() == View.VISIBLE) && (selectedView.dispatchPopulateAccessibilityEvent(event)));
    }
    
    protected void dispatchRestoreInstanceState(SparseArray container)
	{
        // Restores only this view's own state, not its children's, since children are rebuilt from
        // the adapter.
        dispatchThawSelfOnly(container);
    }

    protected void dispatchSaveInstanceState(SparseArray container){
        // Saves only this view's own state, matching dispatchRestoreInstanceState.
        dispatchFreezeSelfOnly(container);
    }
    
    /**
     * Applies the correct empty, touch and focus state given new changes in the Adapter
    */
    void updateEmptyState()
	{
        boolean empty = false;
        Adapter adapter = getAdapter();
        
		// Empty means no adapter or zero items, unless the subclass allows the empty state.
		if (((adapter == null) || (adapter.getCount() == 0)) 
		&& (!isEmptyStateAllowed()))
			empty = true;
		
		boolean focusable = (!empty) && (touchFocusableWhenEmpty);
        // Calls the super setters directly so the stored "when empty" flags set by this class's
        // overrides are not changed.
        super.setFocusableInTouchMode(focusable);
        focusable = (!empty) && (focusableWhenEmpty);
        super.setFocusable(focusable);
		
        if (emptyView != null)
			updateEmptyViewVisibility((adapter == null) || (adapter.isEmpty()));
    }

    /**
     * Updates the visibility of an empty view if it is set. The empty view
     * can only be shown for an Adapter that has no children.
     */
    private void updateEmptyViewVisibility(boolean empty)
	{
        
		// Swaps this view for the empty view when empty. Without an empty view, this view stays
		// visible.
		if ((!isEmptyStateAllowed()) && (empty)) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            }
			else            
                // If the empty view is not valid then allow the empty adapter state to show
                setVisibility(View.VISIBLE);

            if (needsLayout)
				onLayout(false, getLeft(), getTop(), getRight(), getBottom());
        }
		else {
            if (emptyView != null)
                emptyView.setVisibility(View.GONE);
            
			setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onDetachedFromWindow()
	{
        super.onDetachedFromWindow();
        // Drops a notice still queued, so it does not run after detaching.
        removeCallbacks(selectionNotifier);
    }
    
    public void onInitializeAccessibilityEvent(AccessibilityEvent event)
	{
        super.onInitializeAccessibilityEvent(event);
        event.setScrollable(canScroll());
        View selectedView = getSelectedView();
        if (selectedView != null)
			event.setEnabled(selectedView.isEnabled());
        // The range reported is firstPosition to firstPosition + child count - 1.
        event.setCurrentItemIndex(getSelectedItemPosition());
        event.setFromIndex(getFirstVisiblePosition());
        event.setToIndex(getLastVisiblePosition());
        event.setItemCount(getCount());
    }

    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info)
	{
        super.onInitializeAccessibilityNodeInfo(info);
        info.setScrollable(canScroll());
        View selectedView = getSelectedView();
        if (selectedView != null)
			info.setEnabled(selectedView.isEnabled());
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
        // The base layout only records the height; subclasses place the children.
        layoutHeight = getHeight();
        
    }
    
    @Override
    public boolean onRequestSendAccessibilityEvent(View child, AccessibilityEvent event)
	{
        // When the parent accepts the event, appends a record describing this list and the child
        // that sent it.
        if (super.onRequestSendAccessibilityEvent(child, event)) {
            AccessibilityEvent record = AccessibilityEvent.obtain();
            onInitializeAccessibilityEvent(record);
            child.dispatchPopulateAccessibilityEvent(record);
            event.appendRecord(record);
            return true;
        }
		return false;
    }

    public boolean performItemClick(View view, int position, long id)
	{
		boolean result = false;
        if (onItemClickListener != null) {
            // True only when a listener exists.
            playSoundEffect(SoundEffectConstants.CLICK);
            // The click sound plays first, then the clicked view sends its accessibility event,
            // then the listener runs.
            if (view != null)
				view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
            onItemClickListener.onItemClick(this, view, position, id);
            result = true;
        }

		return result;

    }
    
    @Override
    public void removeAllViews(){
        throw new UnsupportedOperationException("removeAllViews() is not supported in AdapterView");
    }

    @Override
    public void removeView(View child)
	{
        throw new UnsupportedOperationException("removeView(View) is not supported in AdapterView");
    }

    @Override
    public void removeViewAt(int index){
        throw new UnsupportedOperationException("removeViewAt(int) is not supported in AdapterView");
    }

    @Override
    public void setEmptyView(View emptyView){
        // Applies empty-view visibility at once, using the current adapter.
        this.emptyView = emptyView;
        Adapter adapter = getAdapter();
        boolean empty = (adapter == null) || (adapter.isEmpty());
        updateEmptyViewVisibility(empty);
    }
    
    @Override
    public void setFocusable(boolean focusable){
        Adapter adapter = getAdapter();
        boolean empty = (adapter == null) || (adapter.getCount() == 0);

        // Stores the request. Turning focus off also turns off touch focus. For example, true with
        // an empty adapter is stored but the view stays unfocusable until updateEmptyState sees
        // items.
        focusableWhenEmpty = focusable;
        if (!focusable)
			touchFocusableWhenEmpty = false;
        
        if ((focusable) && ((!empty) || (isEmptyStateAllowed())))
            super.setFocusable(true);
		else            
            super.setFocusable(false);        
    }

    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode)
	{
        Adapter adapter = getAdapter();
        boolean empty = (adapter == null) || (adapter.getCount() == 0);
        // Turning on touch focus also marks the view focusable when it is empty.
        touchFocusableWhenEmpty = focusableInTouchMode;
		if ( focusableInTouchMode)
            focusableWhenEmpty = true;
        if ( (focusableInTouchMode) && ((!empty) || (isEmptyStateAllowed())))
            super.setFocusableInTouchMode(true);
		
        else            
            super.setFocusableInTouchMode(false);        
    }

    void setNextSelectedPositionInt(int position)
	{
        selectedPosition = position;
        // A negative position gives Long.MIN_VALUE as the id.
        selectedId = getItemIdAtPosition(position);
        // Moves the anchor only while a selected-item sync is pending, so findSyncPosition seeks
        // the new selection.
        if ((needSync) && (syncMode == 0) && (position >= 0)) {
			anchorPosition = position;
            anchorId = selectedId;
        }
    }
    
    @Override
    public void setOnClickListener(View.OnClickListener listener){
        throw new RuntimeException("Don't call setOnClickListener for an AdapterView. "
                + "You probably want setOnItemClickListener instead");
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener)
	{
		
		// Item long clicks need the view itself to be long-clickable.
		if (!isLongClickable())        
            setLongClickable(true);
        onItemLongClickListener = listener;
    }
    
    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener){
        onItemSelectedListener = listener;
    }
    
    void setSelectedPositionInt(int position){
        // No notice is sent here; updateSyncState compares this pair with the last notified one.
        syncPosition = position;
        syncId = getItemIdAtPosition(position);
    }
    
    @Override
    abstract public void setSelection(int position);
    
    public abstract Adapter getAdapter();
    
    @ViewDebug.CapturedViewProperty
    public int getCount()
    {
        // Returns the stored count, which can differ from the adapter's until itemCount is
        // updated.
        return itemCount;
    }

    public View getEmptyView()
    {
        return emptyView;
    }

    public int getFirstVisiblePosition()
    {
        return firstPosition;
    }
    
    public Object getItemAtPosition(int position)
	{
        Adapter adapter = getAdapter();
        // Gives null for a negative position or no adapter; other positions go straight to the
        // adapter.
        return ((adapter == null) || (position < 0) ? null : adapter.getItem(position));
    }
    
    public long getItemIdAtPosition(int position)
	{
        Adapter adapter = getAdapter();
        // Gives Long.MIN_VALUE for a negative position or no adapter.
        return ((adapter == null) || (position < 0) ? Long.MIN_VALUE : adapter.getItemId(position));
    }
    
    public int getLastVisiblePosition()
    {
        // With no children this is firstPosition - 1.
        return firstPosition + getChildCount() -1;
    }
    
    public int getPositionForView(View view)
	{
		View v = view;

		int pos = -1;
        
		try {
			
            // Walks up the parents until it reaches a direct child of this view. A parent that is
            // not a View throws ClassCastException, which leaves the result at -1.
            while (!((View)v.getParent()).equals(this))
						v = (View)v.getParent();
			
			int count = getChildCount();
			
			for (int i = 0; i < count; i++) {
				if (getChildAt(i).equals(v)) {
					// Child index plus first position: child 2 with firstPosition 10 gives 12.
					pos = i + firstPosition;
					break;
				}
			}
		}
		catch (ClassCastException e) {
		
		}

        return pos;
    }
    
    public abstract View getSelectedView();

    public Object getSelectedItem()
	{
        Adapter adapter = getAdapter();
		int selection = getSelectedItemPosition();
		
		// Null when there is no adapter, no items or no selection.
		return ((adapter == null) || (adapter.getCount() <= 0) || (selection < 0) ? null : adapter.getItem(selection));        
    }

	@ViewDebug.CapturedViewProperty
    public long getSelectedItemId(){
        return selectedId;
    }
    
    @ViewDebug.CapturedViewProperty
    public int getSelectedItemPosition(){
        return selectedPosition;
    }
    
    /**
     * Runnable that delivers the selection notification, reposting itself
     * while a data change is pending.
    */
    private class SelectionNotifier implements Runnable
	{
		private SelectionNotifier(){}
        
		public void run()
		{
			// While data is changing, reposts itself if an adapter exists. Without an adapter the
			// notice is dropped.
			if (dataChanged) {
				if (getAdapter() != null) {
                    post(this);
                }
            }
            else
				BaseAdapterView.this.dispatchItemSelected();			
        }
    }
}
