/*
 * Runs the widget-to-settings path in one go. The AppWidgetManager shadow inflates a widget for
 * WidgetProvider; the test sizes and draws it, then clicks it so its intent starts
 * SettingActivity. It builds that activity from the captured intent and draws its window. The PNGs
 * are written under target/, which must already exist, as it does in a Maven build.
 */
package com.fenvetro.iClock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenvetro.iClock.activity.SettingActivity;
import com.fenvetro.iClock.widget.WidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the app has no launcher screen, so this plays the phone's home screen under
 * Robolectric. It adds one clock widget, taps it, opens the settings screen from the intent the
 * tap gave, and writes both as PNGs under target/. Run with: mvn -B -q test -Dtest=HomeScreen
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

	@Test
	public void addWidgetAndOpenItsSettings() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
		// Asks for one widget and takes its id from the returned array.
		int id = home.createWidgets(WidgetProvider.class, R.layout.widget_layout, 1)[0];
		View widget = home.getViewFor(id);
		// A view from the shadow has never been laid out, so its size stays 0 until measured by
		// hand. 480x136 is the same box ImageProcessor fits backgrounds into. Without this step,
		// createBitmap in save would throw on a zero width.
		widget.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(136, View.MeasureSpec.EXACTLY));
		widget.layout(0, 0, 480, 136);
		save(widget, "widget.png");

		widget.performClick();
		// Idling the main looper runs whatever the click posted, so the started activity is
		// recorded before it is read.
		ShadowLooper.idleMainLooper();
		Intent tapped = shadowOf(app).getNextStartedActivity();
		System.out.println("Tapped widget " + id + ": " + tapped);
		// setup takes the activity through create, start, resume and visible, so the decor view
		// has a size when save draws it.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, tapped).setup().get();
		save(settings.getWindow().getDecorView(), "settings.png");
	}

	private static void save(View view, String name) throws Exception {
		// Uses the view's current size, so the view must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target", name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Wrote " + file.getAbsolutePath());
	}
}
