/*
 * Holds the child views of one album cell, the row position it was last bound to and the owning
 * fragment, so adapters need not look the views up again on each bind.
 */
package com.nornevik.tv.albums;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlbumViewHolder {
    public ImageView albumImage;
    public TextView albumName;
    public TextView albumCount;
	public ImageView secondImage;
    public ImageView thirdImage;
	public LinearLayout container;
    public View firstDivider;
    public View secondDivider;
    public int position;
    
    final AlbumsFragment fragment;
    
    public AlbumViewHolder(AlbumsFragment f) {
    	fragment = f;
    }
}
