package yunos.tv.widget;

import android.view.ViewGroup;

/**
 * Carries the adapter position and view type that RecycleBin reads when it stores a scrapped view.
 */
public class RecycleLayoutParams extends ViewGroup.LayoutParams
{

    /**
     * The adapter position of the view.
     */
    int position;

    /**
     * View type of this view, as returned by the adapter's
     * <code>getItemViewType(int)</code>.
    */
    int viewType;

    public RecycleLayoutParams(int width, int height)
    {
        super(width, height);
    }
}
