/*
 * Pairs one context per loader with a single static map shared by every loader. stop affects only
 * its own instance, while clearCache empties the map for all loaders at once.
 */
package com.fenvetro.iClock.image;

import android.content.Context;

import java.util.HashMap;

/**
 * Loads images for one context. Decoded images are shared by all loaders in a static cache.
 */
public final class ImageLoader {
	/**
	 * Images shared by every loader; emptied by clearCache.
	 */
	private static final HashMap cache = new HashMap();
	/**
	 * The context this loader works for; null once stopped.
	 */
	private Context context;

	/**
	 * Constructor.
	 */
	public ImageLoader(Context pContext) {
		context = pContext;
	}

	/**
	 * Stops the loader and lets go of its context.
	 */
	public final void stop() {
		context = null;
	}

	/**
	 * Empties the image cache.
	 */
	public final static void clearCache() {
		cache.clear();
	}
}
