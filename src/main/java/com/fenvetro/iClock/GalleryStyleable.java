package com.fenvetro.iClock;

/**
 * Styleable attributes for gallery items.
 */
public final class GalleryStyleable {
	public static final int[] Gallery = {
			android.R.attr.galleryItemBackground
		};
	/**
	 * Index of galleryItemBackground within the Gallery array; it must match that entry's
	 * position.
	 */
	public static final int Gallery_android_galleryItemBackground = 0;
};
