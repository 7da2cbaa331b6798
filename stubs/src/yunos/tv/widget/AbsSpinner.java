// Stand-in for the YunOS TV SDK's yunos.tv.widget.AbsSpinner (vendor code, not available): only the
// members the first commit's RecycleBin calls, written from those calls.
package yunos.tv.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class AbsSpinner extends ViewGroup {
    Adapter adapter;

    public AbsSpinner(Context context) {
        super(context);
    }

    /** Takes the scrap view kept for the position out of the pool; null when there is none. */
    static View retrieveFromScrap(SparseArray scrapViews, int position) {
        View view = (View) scrapViews.get(position);
        if (view != null) {
            scrapViews.remove(position);
        }
        return view;
    }

    @Override
    protected void removeDetachedView(View child, boolean animate) {
        super.removeDetachedView(child, animate);
    }
}
