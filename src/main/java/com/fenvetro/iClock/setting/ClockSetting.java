/*
 * Holds one clock display configuration: background, alpha, and a font resource id and a color for
 * each of hour, minute and date. The no-argument constructor keeps the field defaults. toString
 * joins the eight values with ";" in a fixed order, which ClockSettingStore saves and later splits
 * back by position.
 */
package com.fenvetro.iClock.setting;

import android.graphics.Color;

import com.fenvetro.iClock.R;

/**
 * iClock display configuration information.
 */
public final class ClockSetting {
	/**
	 * Background.
	 */
	public String background = String.valueOf(R.drawable.background_anime_5);
	/**
	 * Alpha
	 * 127=50%
	 * 191=75%
	 * 227=89%
	 */
	public int alpha = 255;
	/**
	 * Font
	 */
	public int hourFont = R.string.font_setting_2;
    /**
     * Hour color
     */
    public int hourColor = Color.WHITE;
	/**
	 * Font
	 */
	public int minuteFont = R.string.font_setting_2;
    /**
     * Minute color
     */
    public int minuteColor = Color.WHITE;
	/**
	 * Font
	 */
	public int dateFont = R.string.font_setting_2;
    /**
     * Date color
     */
    private int dateColor = Color.WHITE;
    /**
     * Constructor.
     */
	public ClockSetting() {
	}
	
	/**
	 * Constructor.
	 */
	public ClockSetting(String pBackground, int pAlpha, int pHourFont, int pHourColor, int pMinuteFont,
			int pMinuteColor, int pDateFont, int pDateColor) {
	    // The assignment order differs from the parameter order, but each parameter goes to its
	    // own field, so this order has no effect.
	    background = pBackground;
	    alpha = pAlpha;
	    hourFont = pHourFont;
	    hourColor = pHourColor;
	    minuteColor = pMinuteColor;
	    minuteFont = pMinuteFont;
	    dateColor = pDateColor;
	    dateFont = pDateFont;
    }
	
	/**
	 * Returns a formatted string of this configuration information.
	 */
	@Override
	public final String toString() {
		// The order is
		// background;alpha;hourFont;hourColor;minuteFont;minuteColor;dateColor;dateFont, so date
		// color comes before date font, and the loader reads the fields in that order. A ";"
		// inside background would shift every later field when the string is split.
		StringBuilder builder = new StringBuilder();
		builder.append(background);
		builder.append(";");
		builder.append(alpha);
		builder.append(";");
		builder.append(hourFont);
		builder.append(";");
        // Colors are written as signed decimal ints, so Color.WHITE appears as -1.
        builder.append(hourColor);
        builder.append(";");
        builder.append(minuteFont);
        builder.append(";");
        builder.append(minuteColor);
        builder.append(";");
        builder.append(dateColor);
        builder.append(";");
		builder.append(dateFont);
		return builder.toString();
	}
}
