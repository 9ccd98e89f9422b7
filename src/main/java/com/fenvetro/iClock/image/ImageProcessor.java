/*
 * Shrinks a bitmap to fit the 480x136 background box, keeping its aspect ratio, and always returns
 * a new bitmap rather than the one passed in.
 */
package com.fenvetro.iClock.image;

import android.graphics.Bitmap;

/**
 * Prepares a cropped image to be saved as a widget background.
 */
public final class ImageProcessor {
	/**
	 * Size of the widget background that SettingActivity.cropImage asks for.
	 */
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 136;

	/**
	 * Returns a new bitmap sampled down to fit within 480 x 136, or a same-size copy when the
	 * source already fits. The caller owns, and may recycle, the result.
	 */
	public final static Bitmap process(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The smaller ratio wins so that both sides fit. An 800x600 source gives min(0.6, 0.2267)
		// = 0.2267 and a 181x136 result. A 480x136 crop gives scale 1 and takes the copy branch.
		float scale = Math.min((float) MAX_WIDTH / width, (float) MAX_HEIGHT / height);
		if (scale >= 1f) {
			// The copy is ARGB_8888 whatever config the source uses.
			return bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
		return Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale),
				true);
	}
}
