/*
 * Loads a fixed set of typefaces from the app's assets once and hands them out by name. The first
 * getInstance call builds the single instance, which fills a map of typefaces keyed by font name,
 * and getTypeface reads from that map.
 */
package com.fenvetro.iClock.font;

import android.content.Context;
import android.graphics.Typeface;

import com.fenvetro.iClock.R;

import java.util.HashMap;

/**
 * Manages to cache fonts. 
 */
public final class FontCache {
	/**
	 * Typeface class instances.
	 */
	private HashMap typefaces = new HashMap();
	/**
	 * Singleton instance.
	 */
	private static FontCache instance;
	
	/**
	 * Pre-loads fonts.
	 */
	private FontCache(Context context) {
		// Each resource string is both the map key and the asset file name, so callers must pass
		// the same string to getTypeface.
		String font1 = context.getString(R.string.font_setting_1);
		typefaces.put(font1, loadTypeface(context, font1));
		String font2 = context.getString(R.string.font_setting_2);
		typefaces.put(font2, loadTypeface(context, font2));
		String font3 = context.getString(R.string.font_setting_3);
		typefaces.put(font3, loadTypeface(context, font3));
		String font4 = context.getString(R.string.font_setting_4);
		typefaces.put(font4, loadTypeface(context, font4));
		String font5 = context.getString(R.string.font_setting_5);
		typefaces.put(font5, loadTypeface(context, font5));
	}
	
	private final static Typeface loadTypeface(Context context, String fontName) {
		// A font name such as "x.ttf" becomes the asset path "fonts/x.ttf".
		StringBuffer buf = new StringBuffer("fonts/");
		buf.append(fontName);
		return Typeface.createFromAsset(context.getAssets(), buf.toString());
	}
	
	/**
	 * Makes and returns singleton instance.
	 */
	public final static FontCache getInstance(Context context) {
		// Once the instance exists, the context passed on later calls is not used, and this check
		// is not synchronized.
		if (instance == null) {
			instance = new FontCache(context);
		}
		return instance;
	}
	
	/**
	 * Returns null for any name other than the five preloaded ones.
	 */
	public final Typeface getTypeface(String fontName) {
		return (Typeface) typefaces.get(fontName);
	}
}
