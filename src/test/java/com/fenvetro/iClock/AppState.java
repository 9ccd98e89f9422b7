/*
 * reset clears the static singletons by reflection and then empties the images folder. Call it at
 * the start of a test, before anything touches ClockSettingStore or FontCache, or an instance
 * built for an earlier test's application is reused.
 */
package com.fenvetro.iClock;

import com.fenvetro.iClock.font.FontCache;
import com.fenvetro.iClock.setting.ClockSettingStore;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The app keeps its store and font cache in statics, as one process on a phone does; Robolectric
 * runs every test in one process with a new application, so each test starts them afresh.
 */
public final class AppState {
	/** Where SettingActivity saves and lists its PNG backgrounds, as on the phone. */
	public static final File IMAGES = new File("/data/data/com.fenvetro.iClock/images");

	public static void reset() throws Exception {
		for (Class<?> type : new Class<?>[] { ClockSettingStore.class, FontCache.class }) {
			// Relies on both classes keeping a static field named exactly "instance"; renaming it
			// makes this throw NoSuchFieldException.
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// Only the parent is created. IMAGES may still be missing, in which case listFiles returns
		// null and the loop is skipped.
		IMAGES.getParentFile().mkdirs();
		File[] files = IMAGES.listFiles();
		if (files != null) {
			for (File file : files) {
				// Only direct children are removed; File.delete leaves a subfolder that still has
				// contents.
				file.delete();
			}
		}
	}
}
