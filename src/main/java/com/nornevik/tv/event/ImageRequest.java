package com.nornevik.tv.event;

import com.nornevik.tv.NornevikApplication;
import com.nornevik.tv.lib.launch.CommonUtil;

/**
 * One pending thumbnail load; size is the layout mode, not pixels.
 */
public class ImageRequest {
	public long id;
	public String url;
	public FileType type;
	public int size;
	public String path;
	public int mode;

	/**
	 * The argument order differs from the field order: url comes first, then id, size, path, type
	 * and mode.
	 */
	public ImageRequest(String url, long id, int size, String path,
			FileType type, int mode) {
		this.url = url;
		this.id = id;
		this.type = type;
		this.size = size;
		this.path = path;
		this.mode = mode;
	}

	/**
	 * Converts the mode into pixels. For example, on a 1920px-wide screen 0 gives 384, 2 gives
	 * 960, 3 gives 480 and 4 gives 640; 1 is 40dp.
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
