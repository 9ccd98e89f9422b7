package com.fenvetro.iClock.display;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;

import com.fenvetro.iClock.image.ImageLoader;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * Per-context helper owning a handler thread and an image loader.
 *
 */
public final class DisplayHelper {

	/**
	 * Keyed by context. release removes the key.
	 */
	private final static HashMap instances = new HashMap();

	/**
	 * Static, so 0 means not read yet; only the first helper's display density is ever read.
	 */
	private static float density = 0;	
	/**
	 * Application context.
	 */
	private final Context context;
	/**
	 * Handler for tasks.
	 */
	private final Handler handler;
	private static TimeZone timeZone = TimeZone.getDefault();
	private final HandlerThread handlerThread = new HandlerThread("AppHandlerThread");

	private ImageLoader imageLoader = null;
	
	/**
	 * Set to true on resume and to false on pause.
	 */
	private boolean resumed = false;
	
	/**
	 * Constructor.
	 */
	public DisplayHelper(Context pContext) {
		// Registered before any other setup runs.
		instances.put(pContext, this);
		context = pContext;
		if (density == 0) {
			//  Sets variable about the logical density of the display.
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context)
				.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			density = metrics.density;
		}
		// Creates and start the HandlerThread.
		handlerThread.start();
		// Creates a Handler thread.
		handler = new Handler(handlerThread.getLooper());
		imageLoader = new ImageLoader(context);
	}
	
	/**
	 * Stops the image loader and the handler thread, and drops the map's entry for this helper.
	 */
	public final void release() {
		// Stops image loader tasks
		imageLoader.stop();
		handlerThread.quit();
        instances.remove(context);
	}

	/**
	 * Pauses draw tasks.
	 */
	public final void pause() {
		resumed = false;
	}
    /**
     * Resumes pause.
     */
	public final void resume() {
        // Clears the image cache.
        ImageLoader.clearCache();
		// Resumes drawing tasks.
		resumed = true;
	}
}
