/*
 * Draws a string into a new bitmap sized to the text, using a typeface fetched from FontCache, a
 * color and a text size in pixels.
 */
package com.fenvetro.iClock.font;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Manages to draw Bitmap of string in a given font, color and size.
 */
public final class TextBitmapRenderer {
    
	/**
	 * Renders Bitmap of string.
	 */
    public final static Bitmap renderText(Context pContext,
    		final String pText, int pFontResId, int pColor, int pTextSize) {
    	Paint paint = new Paint();
    	// The resource holds the font name that FontCache uses as its key.
    	String fontName = pContext.getString(pFontResId);
    	Typeface typeface = FontCache.getInstance(pContext).getTypeface(fontName);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTypeface(typeface);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pColor);
        paint.setTextSize(pTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Obtains string width
        Rect bounds = new Rect();
        // bounds covers the inked area of the text, and the bitmap is made 20 pixels wider and 5
        // taller than it.
        paint.getTextBounds(pText, 0, pText.length(), bounds);
        // Creates 16 bits-per-pixel ARGB Bitmap.
        Bitmap.Config configBmp = Bitmap.Config.ARGB_4444;
        Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 20,bounds.height() + 5, configBmp);
        Canvas canvas = new Canvas(bitmap);
        // With center alignment, x is the text's center. For example, 100x30 bounds give a 120x35
        // bitmap with the text centered at x=58 and its baseline at y=30.
        canvas.drawText(pText, (bounds.width() / 2) + 8, bounds.height(), paint);
        return bitmap;
    }
}
