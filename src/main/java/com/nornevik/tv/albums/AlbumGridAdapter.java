/*
 * Binds album database rows to square grid cells, three per row, across the width not taken by the
 * collapsed navigation strip. newView inflates a cell, sizes it and stores its child views in an
 * AlbumViewHolder tag. bindView reads that tag back, turns the row into album info and fills in
 * the name, the capped count and the thumbnail. The adapter starts with no cursor, so a cursor
 * must be swapped in before any cells appear.
 */
package com.nornevik.tv.albums;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornevik.tv.R;
import com.nornevik.tv.event.FileInfo;
import com.nornevik.tv.event.ThumbnailLoader;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.provider.AlbumRecord;
import com.nornevik.tv.util.ViewUtils;

import java.util.ArrayList;

class AlbumGridAdapter extends CursorAdapter {
	final AlbumsFragment fragment;
    private LayoutInflater inflater;
    private ThumbnailLoader imageLoader;
    /**
     * Side length in pixels of every square cell, computed once in the constructor from the
     * display width at that moment.
     */
    private int itemSize;
    
    public AlbumGridAdapter(AlbumsFragment f, Context context) {
        // No cursor and no automatic requery; data arrives later through changeCursor.
        super(context, null, false);
        fragment = f;
        // Width left after the collapsed navigation strip, whose dimension is already in pixels.
        int screen_width = fragment.getActivity().getWindowManager().getDefaultDisplay().getWidth() 
                - fragment.getResources().getDimensionPixelSize(R.dimen.left_nav_collapsed_apparent_width);
        // Subtracts 40 dp of margin on each side and splits the rest into three; with 1280 px
        // usable and 40 dp converting to 60 px, this gives (1280 - 120) / 3 = 386 px after integer
        // division.
        itemSize = (screen_width - CommonUtil.dpToPx(fragment.getActivity(), 40) * 2) / 3;
        
        inflater = LayoutInflater.from(context);
        imageLoader = ThumbnailLoader.getInstance();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if(view != null) {
            // Only newView sets this holder, so a view without a tag is left unbound.
            AlbumViewHolder tag = (AlbumViewHolder) view.getTag();
            if(tag != null) {
            	final int position = cursor.getPosition();
            	final AlbumRecord record = new AlbumRecord().fromCursor(cursor);
            	if(record != null) {
                	
                	// Only the first album parsed from the row is shown; a null or empty list
                	// leaves the cell's earlier text and image in place.
                	final ArrayList<AlbumInfo> list = AlbumInfo.fromAlbumDb(record);
                	if(list != null && list.size() != 0) {
                		tag.albumName.setText(list.get(0).albumName);
                		int count = list.get(0).albumPicCount;
                		// Counts above five digits are clamped, so 123456 is shown as 99999.
                		count = count > 99999 ? 99999 : count;
                		tag.albumCount.setText(String.valueOf(count));
                		tag.albumImage.setTag(list.get(0));
                    	
                        // The thumbnail is requested only when the album has a gcid and at least
                        // one picture; otherwise the image view keeps what it showed before, which
                        // matters for recycled cells.
                        if(list.size() >= 1 && 
                        		list.get(0) != null && 
                        		list.get(0).gcid != null && 
                        		list.get(0).albumPicCount != 0) {
                            // The album info is handed to the loader as a FileInfo.
                            final FileInfo f = list.get(0);
                            imageLoader.display(f, tag.albumImage, null);
                        }
                        
                        // The position is rewritten on every bind because cells are reused for
                        // other rows.
                        tag.position = cursor.getPosition();
                        view.setTag(tag);
                	}
                		
            	}
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.fragment_albums_grid_item, null);
        // Inflating with a null parent drops the layout's own root params, so this call supplies
        // the square size.
        view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        final AlbumViewHolder holder = new AlbumViewHolder(fragment);
        holder.albumImage = (ImageView) ViewUtils.findChildView(view, R.id.album_image);
        holder.albumName = (TextView) ViewUtils.findChildView(view, R.id.album_name);
        holder.albumCount = (TextView) ViewUtils.findChildView(view, R.id.album_count);
        holder.position = cursor.getPosition();
        view.setTag(holder);
        return view;
    }
}
