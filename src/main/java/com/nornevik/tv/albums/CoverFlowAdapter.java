/*
 * Builds cover flow pages for album rows, starting with no cursor. newView inflates a fixed-size
 * page and stores an AlbumViewHolder as its tag. bindView turns the current row into AlbumInfo
 * entries, fills the name and count from the first entry, arranges up to three image slots by
 * picture count and hands each cover to ThumbnailLoader. The first image's tag holds the first
 * AlbumInfo, which AlbumsFragment.onItemClick reads to open the album.
 */
package com.nornevik.tv.albums;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornevik.tv.NornevikApplication;
import com.nornevik.tv.R;
import com.nornevik.tv.event.ThumbnailLoader;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.provider.AlbumRecord;
import com.nornevik.tv.util.ViewUtils;

import java.util.ArrayList;

public class CoverFlowAdapter extends CursorAdapter{
	final AlbumsFragment fragment;
	private ThumbnailLoader imageLoader;
	private LayoutInflater inflater;
	public CoverFlowAdapter(AlbumsFragment fm, Context context) {
		// Starts with no cursor and no auto-requery.
		super(context, null, false);
		fragment = fm;
		inflater = LayoutInflater.from( context);
		imageLoader = ThumbnailLoader.getInstance(); 
	}


	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if(view!=null){
			AlbumViewHolder holder = (AlbumViewHolder)view.getTag();
			if(holder!=null){
				AlbumRecord rec = new AlbumRecord().fromCursor(cursor);
				if(rec!=null){
					ArrayList<AlbumInfo> list = AlbumInfo.fromAlbumDb(rec);
					if(list==null|| list.size() == 0){
						holder.container.setVisibility(View.GONE);
						holder.secondImage.setVisibility(View.GONE);
						holder.thirdImage.setVisibility(View.GONE);
						holder.firstDivider.setVisibility(View.GONE);
						holder.secondDivider.setVisibility(View.GONE);
					}else{
						//设置文字
						holder.albumName.setText(list.get(0).albumName);
						// Counts above 99999 are shown as 99999; for example, 123456 becomes
						// 99999.
						int count = 0;
						if(99999 < list.get(0).albumPicCount){
							count = 99999;
						}else{
							count =  list.get(0).albumPicCount;
						}
						holder.albumCount.setText(String.valueOf(count));
						
						// Records the cursor row this page is bound to.
						holder.position = cursor.getPosition();

					 	view.setTag(holder);
						holder.albumImage.setTag(list.get(0));
						LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
						
						// Slot layout follows the picture count. With 0 or 1 pictures, the side
						// container, both extra images and both dividers are hidden. With 2
						// pictures, only the third image and second divider are hidden. With more
						// than 2, the first image gets weight 2 against weight 1 for the
						// container.
						if(list.get(0).albumPicCount == 0){
							holder.container.setVisibility(View.GONE);
							holder.secondImage.setVisibility(View.GONE);
							holder.thirdImage.setVisibility(View.GONE);
							holder.firstDivider.setVisibility(View.GONE);
							holder.secondDivider.setVisibility(View.GONE);
						}else if(list.get(0).albumPicCount == 1){
						    holder.container.setVisibility(View.GONE);
						    holder.secondImage.setVisibility(View.GONE);
						    holder.thirdImage.setVisibility(View.GONE);
							holder.firstDivider.setVisibility(View.GONE);
							holder.secondDivider.setVisibility(View.GONE);
						}else if (list.get(0).albumPicCount == 2){
							holder.thirdImage.setVisibility(View.GONE);
							holder.secondDivider.setVisibility(View.GONE);
						}else if(list.get(0).albumPicCount > 2){
							params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2);
							holder.albumImage.setLayoutParams(params1);
							params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
							holder.container.setLayoutParams(params1);
						}
						//设置图片
						 if(list.size()>= 1 && list.get(0)!= null && list.get(0).gcid!= null && list.get(0).albumPicCount!= 0){
							 imageLoader.display( list.get(0), holder.albumImage, null);
						 }
						 if(list.size()>= 2 && list.get(1) != null && list.get(1).gcid != null && list.get(1).albumPicCount != 0){
							imageLoader.display( list.get( 1), holder.secondImage, null);
						 }
						 
						 if(list.size()>= 3 && list.get(2) != null && list.get(2).gcid != null && list.get(2).albumPicCount != 0){
							imageLoader.display( list.get( 2), holder.thirdImage, null);
						 }
						 
					}
				}
			}
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflating with a null parent drops the root's XML layout params, so the page size is set
		// below to 739 by 500 dp as Gallery params.
		View view = inflater.inflate( R.layout.fragment_albums_coverflow_item, null);
		AlbumViewHolder holder = new AlbumViewHolder( fragment);
		holder.albumImage = (ImageView) ViewUtils.findChildView(view, R.id.album_image1);
		holder.secondImage = (ImageView) ViewUtils.findChildView(view, R.id.album_image2);
		holder.thirdImage = (ImageView) ViewUtils.findChildView(view, R.id.album_image3);
		
		holder.container = (LinearLayout) ViewUtils.findChildView(view, R.id.albums_ll2);
		holder.firstDivider = ViewUtils.findChildView(view, R.id.albums_division1);
		holder.secondDivider = ViewUtils.findChildView(view, R.id.albums_division2);
		holder.albumName = (TextView)ViewUtils.findChildView(view, R.id.album_name);
		holder.albumCount = (TextView)ViewUtils.findChildView(view, R.id.album_count);
		holder.position = cursor.getPosition(); 
	    
		Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(
				CommonUtil.dpToPx(NornevikApplication.getInstance().getApplicationContext(), 739), CommonUtil.dpToPx(
						NornevikApplication.getInstance().getApplicationContext(), 500));
		view.setLayoutParams(layoutParams);  
	    
		view.setTag( holder);
		return view;
	}
	 
}
