/*
 * Checks that normalizeHour rewrites hour 24 as 00 and leaves 12 as it is, with the minutes kept.
 */
package com.fenvetro.iClock.time;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {

	@Test
	public void midnightHour24BecomesZeroAndOtherHoursStay() {
		assertEquals("00:05", TimeFormatter.normalizeHour("24:05"));
		assertEquals("12:05", TimeFormatter.normalizeHour("12:05"));
	}
}
