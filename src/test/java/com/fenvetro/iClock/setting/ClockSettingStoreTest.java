/*
 * Round-trips a filled ClockSetting for widget 2 and checks that widget 3, never saved, reads back
 * as a default ClockSetting. Both comparisons go through toString, so they cover what toString
 * prints.
 */
package com.fenvetro.iClock.setting;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.fenvetro.iClock.AppState;
import com.fenvetro.iClock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClockSettingStoreTest {

	@Test
	public void readsBackWhatItSavedAndDefaultsWhenNothingIs() throws Exception {
		// The store is static, so it is cleared and rebuilt with this test's application.
		AppState.reset();
		ClockSettingStore.getInstance(RuntimeEnvironment.getApplication());
		ClockSetting saved = new ClockSetting("/data/data/com.fenvetro.iClock/images/Background_1.png", 64,
				R.string.font_setting_3, Color.RED, R.string.font_setting_4, Color.BLUE,
				R.string.font_setting_5, Color.GREEN);
		ClockSettingStore.saveSetting(saved, 2);

		assertEquals(saved.toString(), ClockSettingStore.loadSetting(2).toString());
		assertEquals(new ClockSetting().toString(), ClockSettingStore.loadSetting(3).toString());
	}
}
