package com.fenvetro.iClock.time;

public final class TimeFormatter {

	/**
	 * Normalize 24 hour string to 0 hour
	 * The "k" hour pattern returns 24:xx for 0:xx am
	 * @param time 24-hour value string to normalized
	 * @return normalized string
	 */
	public static String normalizeHour( String time ) {
		// Example: "24:05" becomes "00:05"; any other hour is returned unchanged.
		String[] parts = time.split(":");
		if( parts[0].equals("24") ) {
			return "00:" + parts[1];
		} else {
			return time;
		}
	}
	
}
