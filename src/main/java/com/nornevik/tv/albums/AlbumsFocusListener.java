/*
 * Shows the fragment's cover-flow border while the view has focus and removes it from the layout
 * when focus leaves.
 */
package com.nornevik.tv.albums;

import android.view.View;

class AlbumsFocusListener implements View.OnFocusChangeListener {
	final AlbumsFragment fragment;
	
	AlbumsFocusListener(AlbumsFragment f) {
		fragment = f;
	}
	
	@Override
	public void onFocusChange(View view, boolean gotFocus) {
		if (gotFocus) {
			fragment.coverFlowBorder.setVisibility(View.VISIBLE);
		} else {
			fragment.coverFlowBorder.setVisibility(View.GONE);
		}
	}
}
