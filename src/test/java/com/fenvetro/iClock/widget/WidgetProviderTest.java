/*
 * Tests WidgetProvider through the AppWidgetManager shadow, reading the views it inflates: saved
 * settings and defaults, which broadcasts redraw every widget, starting and stopping ClockService,
 * and the tap intent. Before each broadcast a new background is saved for every id, so a changed
 * background proves that broadcast caused a redraw.
 */
package com.fenvetro.iClock.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;


import com.fenvetro.iClock.AppState;
import com.fenvetro.iClock.R;
import com.fenvetro.iClock.activity.SettingActivity;
import com.fenvetro.iClock.service.ClockService;
import com.fenvetro.iClock.setting.ClockSetting;
import com.fenvetro.iClock.setting.ClockSettingStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
	private Application app;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() throws Exception {
		AppState.reset();
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	/**
	 * The provider reads this system setting to decide whether to show AM/PM.
	 */
	private void setClock24(boolean on) {
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, on ? "24" : "12");
	}

	private ImageView image(View widget, int id) {
		return (ImageView) widget.findViewById(id);
	}

	/**
	 * Scans row by row for the first fully opaque pixel. Anti-aliased glyph edges are skipped,
	 * leaving the solid text colour. It returns 0 when nothing is opaque, which no assertion
	 * expects.
	 */
	private static int inkColor(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (Color.alpha(bitmap.getPixel(x, y)) == 255) {
					return bitmap.getPixel(x, y);
				}
			}
		}
		return 0;
	}

	@Test
	public void addedWidgetDrawsItsSavedSetting() {
		setClock24(false);
		ClockSettingStore.getInstance(app);
		ClockSetting setting = new ClockSetting();
		// A built-in background is saved as its resource id in decimal.
		setting.background = String.valueOf(R.drawable.background_sport_2);
		setting.alpha = 191;
		setting.hourColor = Color.RED;
		setting.minuteColor = Color.BLUE;
		ClockSettingStore.saveSetting(setting, 1);

		// The setting above was saved for id 1, which the test expects createWidgets to hand out
		// first.
		int id = widgets.createWidgets(WidgetProvider.class, R.layout.widget_layout, 1)[0];
		View widget = widgets.getViewFor(id);

		assertEquals(Color.RED, inkColor(image(widget, R.id.timeImg)));
		assertEquals(Color.RED, inkColor(image(widget, R.id.ampmLayout)));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.ampmLayout).getVisibility());
		assertEquals(Color.BLUE, inkColor(image(widget, R.id.dateValue)));
		assertEquals(R.drawable.background_sport_2,
				shadowOf(image(widget, R.id.imageBackground).getDrawable()).getCreatedFromResId());
		assertEquals(191, image(widget, R.id.imageBackground).getImageAlpha());
		assertEquals(191, image(widget, R.id.overlay).getImageAlpha());
	}

	@Test
	public void widgetWithNothingSavedGetsTheDefaultsAndHidesAmPmIn24Hours() {
		setClock24(true);
		int id = widgets.createWidgets(WidgetProvider.class, R.layout.widget_layout, 1)[0];
		View widget = widgets.getViewFor(id);

		// INVISIBLE rather than GONE, so the AM/PM view keeps its space in the layout.
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.ampmLayout).getVisibility());
		assertEquals(Color.WHITE, inkColor(image(widget, R.id.timeImg)));
		assertEquals(R.drawable.background_anime_5,
				shadowOf(image(widget, R.id.imageBackground).getDrawable()).getCreatedFromResId());
		assertEquals(255, image(widget, R.id.imageBackground).getImageAlpha());
	}

	@Test
	public void everyWidgetKeepsTimeWhileTheClockServiceRuns() {
		int[] ids = widgets.createWidgets(WidgetProvider.class, R.layout.widget_layout, 2);
		// An explicit update for both ids must redraw both.
		broadcastAfterSaving(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setComponent(new ComponentName(app, WidgetProvider.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids), ids, R.drawable.background_game_3);
		assertBackground(ids, R.drawable.background_game_3);
		broadcastAfterSaving(Intent.ACTION_TIME_CHANGED, ids, R.drawable.background_game_1);
		assertBackground(ids, R.drawable.background_game_1);
		broadcastAfterSaving(Intent.ACTION_TIME_TICK, ids, R.drawable.background_game_2);
		assertBackground(ids, R.drawable.background_game_2);

		// This custom action must start ClockService.
		app.sendBroadcast(new Intent("com.fenvetro.iClock.widget.updatesetting"));
		ShadowLooper.idleMainLooper();
		assertEquals(ClockService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// SCREEN_ON reaches only the receiver that the running service registers.
		ServiceController<ClockService> service = Robolectric.buildService(ClockService.class).create();
		broadcastAfterSaving(Intent.ACTION_SCREEN_ON, ids, R.drawable.background_nature_3);
		assertBackground(ids, R.drawable.background_nature_3);
		// Destroying the service unregisters its receiver, so the next SCREEN_ON must leave the
		// previous background.
		service.destroy();
		broadcastAfterSaving(Intent.ACTION_SCREEN_ON, ids, R.drawable.background_baby_1);
		assertBackground(ids, R.drawable.background_nature_3);

		// Disabling the last widget must stop the service.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
				.setComponent(new ComponentName(app, WidgetProvider.class)));
		ShadowLooper.idleMainLooper();
		assertEquals(ClockService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	private void broadcastAfterSaving(String action, int[] ids, int drawable) {
		broadcastAfterSaving(new Intent(action), ids, drawable);
	}

	/**
	 * Every id gets the same new background before sending, so any widget left on the old one was
	 * not redrawn. Idling delivers the broadcast before the checks.
	 */
	private void broadcastAfterSaving(Intent intent, int[] ids, int drawable) {
		ClockSettingStore.getInstance(app);
		ClockSetting setting = new ClockSetting();
		setting.background = String.valueOf(drawable);
		for (int id : ids) {
			ClockSettingStore.saveSetting(setting, id);
		}
		app.sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	private void assertBackground(int[] ids, int drawable) {
		for (int id : ids) {
			assertEquals(drawable, shadowOf(image(widgets.getViewFor(id), R.id.imageBackground)
					.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void tappingTheWidgetOpensItsSettings() {
		int id = widgets.createWidgets(WidgetProvider.class, R.layout.widget_layout, 1)[0];
		widgets.getViewFor(id).performClick();
		ShadowLooper.idleMainLooper();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(app, SettingActivity.class), started.getComponent());
		// The tap's intent carries the widget id in the same Uri form SettingActivity parses.
		assertEquals("iclock://targetwidget?widgetid=" + id, started.getDataString());
	}
}
