/*
 * Holds one thumbnail request queued by ThumbnailRequestQueue and turns its size code into a pixel
 * size from the screen width.
 */
package com.nornevik.tv.event;

import com.nornevik.tv.NornevikApplication;
import com.nornevik.tv.lib.launch.CommonUtil;

public class ImageRequest {
	public long id;
	public String path;
	public FileType type;
	public int size;
	public String gcid;
	public int memberId;

	/**
	 * The argument order differs from the field order: path comes first, then id, size, gcid, type
	 * and memberId.
	 */
	public ImageRequest(String path, long id, int size, String gcid,
			FileType type, int memberId) {
		this.path = path;
		this.id = id;
		this.type = type;
		this.size = size;
		this.gcid = gcid;
		this.memberId = memberId;
	}

	/**
	 * Codes 0, 2, 3 and 4 divide the screen width by 5, 2, 4 and 3, which on a 1920-pixel screen
	 * gives 384, 960, 480 and 640; code 1 is a fixed 40 dp, and any other code scales 40 by the
	 * screen width.
	 */
	public int getThumbnailSize() {
		int ret;
		switch(size) {
		case 0:
			ret = NornevikApplication.getInstance().getScreenWidth() / 5;
			break;
		case 1:
			ret = CommonUtil.dpToPx(
					NornevikApplication.getInstance().getApplicationContext(), 40.0F);
			break;
		case 2:
			ret = NornevikApplication.getInstance().getScreenWidth() / 2;
			break;
		case 3:
			ret = NornevikApplication.getInstance().getScreenWidth() / 4;
			break;
		case 4:
			ret = NornevikApplication.getInstance().getScreenWidth() / 3;
			break;
		default:
			ret = CommonUtil.scaleByScreenWidth(NornevikApplication
					.getInstance().getApplicationContext(), 40);
			break;
		}
		return ret;
	}
}
