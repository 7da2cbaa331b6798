/*
 * Pools detached item views by adapter position for an AbsSpinner to reuse. setViewTypeCount must
 * run first, because it creates one SparseArray pool per view type. With a single type, every view
 * goes into activeViews, which is the same array as the first typed pool. With more types, the
 * view type recorded in each view's RecycleLayoutParams picks the pool. getScrapView looks a view
 * up through AbsSpinner.retrieveFromScrap. clear removes every pooled view from the spinner as a
 * detached view and empties the pools.
 */
package yunos.tv.widget;

import android.util.SparseArray;
import android.view.View;

class RecycleBin
{
    /**
     * Same array as typedViews[0], used directly when there is one view type.
     */
    private SparseArray activeViews; 
    private SparseArray transientViews;

    private int viewTypeCount;
    private SparseArray[] typedViews;
    /**
     * Owner whose adapter gives view types and which removes detached views. It must be set before
     * getScrapView with several types, or clear.
     */
    AbsSpinner spinner;

    /**
     * Clear the transient view holder.
     */
    void clearTransientViews()
    {
    	if (transientViews != null) {
    		transientViews.clear();
    	}
    }

    public void setViewTypeCount(int viewTypeCount){
    	// At least one pool is needed; zero or negative counts throw.
    	if (viewTypeCount < 1) {
    		throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
    	}
    	SparseArray[] scrapViews = new SparseArray[viewTypeCount];
    	for (int i = 0; i < viewTypeCount; i++) {
    		scrapViews[i] = new SparseArray();
    	}
        this.viewTypeCount = viewTypeCount;
        // Aliases the first pool, so with one type both names refer to one SparseArray.
        activeViews = scrapViews[0];
        typedViews = scrapViews;
    }
    
    /**
     * Put a view into the scrap pool of its view type
     * @param position adapter position of the scrapped view
     * @param scrap The scrap to put in
     */
    public void addScrapView(int position, View scrap){
    	// Layout params must be RecycleLayoutParams or the cast throws. A view without params is
    	// not pooled.
    	RecycleLayoutParams lp = (RecycleLayoutParams) scrap.getLayoutParams();
    	if (lp != null) {
	        // Records the position in the params, so the view carries its last position.
	        lp.position = position;
	
	        int viewType = lp.viewType;
	
	        if (viewTypeCount == 1) {
	            activeViews.put(position, scrap);
	        } else {
	            // viewType indexes the pool array directly, so it must be from 0 to
	            // viewTypeCount-1. Storing at a taken position replaces the earlier view.
	            typedViews[viewType].put(position, scrap);
	        }
    	}
    }

    /**
     * Get a scrap view of the adapter's view type for the position.
     * @param position position of the view
     * @return A View or null
     */
    View getScrapView(int position){
    	View result = null;
	    if (viewTypeCount == 1) {
	        result = AbsSpinner.retrieveFromScrap(activeViews, position);
	    } else {
	        // With several types, the type comes from the spinner's adapter. A type outside the
	        // pool range gives null.
	        int whichScrap = spinner.adapter.getItemViewType(position);
	        if (whichScrap >= 0 && whichScrap < typedViews.length) {
	            result = AbsSpinner.retrieveFromScrap(typedViews[whichScrap], position);
	        }
	    }
	    return result;
    }

    void clear()
    {
        if (viewTypeCount == 1) {
            final SparseArray scrap = activeViews;
            final int scrapCount = scrap.size();
            for (int j = 0; j < scrapCount; j++) {
                final View victim = (View) scrap.valueAt(j);
                if (victim != null) {
                	// Detached views are removed from the spinner one by one before the pool is
                	// emptied.
                	spinner.removeDetachedView(victim, true);
                }
            }
            scrap.clear();
        } else {
            // Same removal for each typed pool in turn.
            final int typeCount = viewTypeCount;
            final SparseArray[] all = typedViews;
            for (int i = 0; i < typeCount; i++) {
                final SparseArray scrap = all[i];
                final int scrapCount = scrap.size();
                for (int j = 0; j < scrapCount; j++) {
                    final View victim = (View) scrap.valueAt(j);
                    if (victim != null) {
                    	spinner.removeDetachedView(victim, true);
                    }
                }
                scrap.clear();
            }
        }
        // Transient views are cleared together with the scrap pools.
        clearTransientViews();
    }
}
