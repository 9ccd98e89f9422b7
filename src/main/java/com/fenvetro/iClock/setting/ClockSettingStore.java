/*
 * Saves and loads ClockSetting values in a private SharedPreferences file, one string per numbered
 * slot. getInstance must run before the static saveSetting or loadSetting, because only the
 * constructor sets the static context they use. loadSetting reverses ClockSetting.toString by
 * splitting on ";" and parsing the fields by position.
 */
package com.fenvetro.iClock.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores clock setting to SharedPreferences data.
 */
public final class ClockSettingStore {
	private static ClockSettingStore instance;
	/**
	 * Static so the static methods can reach it, and set only by the first getInstance call.
	 */
	private static Context context = null;
	
	private ClockSettingStore(Context pContext) { 
		context = pContext;
	}
	
	/**
	 * Later calls return the first instance and leave context unchanged, whatever context they
	 * pass.
	 */
	public static synchronized ClockSettingStore getInstance(Context context) {      
		if (instance == null) {
			instance = new ClockSettingStore(context);
		}
		return instance;
	}
	
	/**
	 * Saves clock setting to SharedPreferences.
	 * @param pSetting
	 * @param pNumber
	 */
	public final static void saveSetting(ClockSetting pSetting, int pNumber) {
		SharedPreferences preferences = context.getSharedPreferences("supaman_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		StringBuilder builder = new StringBuilder();
		// For example, slot 2 gives the key "clock_setting_2", and saving again to the same slot
		// overwrites it.
		builder.append("clock_setting").append("_").append(pNumber);
		editor.putString(builder.toString(), pSetting.toString());
		// commit writes the change to storage before returning.
		editor.commit();
	}
	/**
	 * Loads clock setting from SharedPreferences.
	 * If no setting is stored, the data is filled with default settings.
	 * @param pNumber
	 * @return the loaded setting
	 */
	public final static ClockSetting loadSetting(int pNumber) {
		ClockSetting retv = null;
		SharedPreferences preferences = context.getSharedPreferences("supaman_preferences", Context.MODE_PRIVATE);
		StringBuilder builder = new StringBuilder();
		builder.append("clock_setting").append("_").append(pNumber);
		String data = preferences.getString(builder.toString(), null);
		// A slot that was never saved yields a ClockSetting with the field defaults.
		if (data == null) {
			retv = new ClockSetting();
		} else {
			String separate = ";";
			// Limit 0 drops trailing empty strings. Fewer than eight fields throws
			// ArrayIndexOutOfBoundsException, and a non-numeric field throws
			// NumberFormatException.
			String[] values = data.split(separate, 0);
			String background = values[0];
			int alpha = Integer.parseInt(values[1]);
			int hourFont = Integer.parseInt(values[2]);
			int hourColor = Integer.parseInt(values[3]);
            int minuteFont = Integer.parseInt(values[4]);
            int minuteColor = Integer.parseInt(values[5]);
            // Index 6 is date color and index 7 is date font, matching the order toString writes
            // them.
            int dateColor = Integer.parseInt(values[6]);
            int dateFont = Integer.parseInt(values[7]);
			// The constructor takes dateFont before dateColor, so the two values are passed in the
			// reverse of the order they were read.
			retv = new ClockSetting(
					background, alpha, hourFont, hourColor, minuteFont, minuteColor, dateFont, dateColor);
		}
		return retv;
	}
}
