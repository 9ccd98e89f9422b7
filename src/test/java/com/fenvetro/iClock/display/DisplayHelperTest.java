/*
 * Checks DisplayHelper's lifecycle by reading private fields through reflection. Building a helper
 * registers it under its activity, starts its HandlerThread and sets a positive density. resume
 * empties the shared ImageLoader cache. release removes the registration and stops the loader.
 */
package com.fenvetro.iClock.display;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.HandlerThread;

import com.fenvetro.iClock.image.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DisplayHelperTest {

	/**
	 * A null owner reads a static field.
	 */
	private static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void helperRunsItsThreadAndReleaseStopsTheLoader() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DisplayHelper helper = new DisplayHelper(activity);
		Map<?, ?> instances = (Map<?, ?>) field(DisplayHelper.class, null, "instances");
		ImageLoader loader = (ImageLoader) field(DisplayHelper.class, helper, "imageLoader");

		assertSame(helper, instances.get(activity));
		assertTrue(((HandlerThread) field(DisplayHelper.class, helper, "handlerThread")).isAlive());
		assertTrue((Float) field(DisplayHelper.class, null, "density") > 0);
		// The unchecked cast only serves to plant an entry; its types do not matter, because only
		// emptiness is checked.
		Map<Object, Object> cache = (Map<Object, Object>) field(ImageLoader.class, null, "cache");
		cache.put("image", "bitmap");
		helper.resume();
		assertTrue(cache.isEmpty());

		helper.release();
		assertFalse(instances.containsKey(activity));
		// stop nulls the loader's context, which is how release is seen to stop the loader.
		assertNull(field(ImageLoader.class, loader, "context"));
	}
}
