package com.fenvetro.iClock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvetro.iClock.AppState;
import com.fenvetro.iClock.R;
import com.fenvetro.iClock.font.FontCache;
import com.fenvetro.iClock.image.CropImage;
import com.fenvetro.iClock.model.GalleryItem;
import com.fenvetro.iClock.service.ClockService;
import com.fenvetro.iClock.setting.ClockSetting;
import com.fenvetro.iClock.setting.ClockSettingStore;
import com.fenvetro.iClock.widget.WidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		AppState.reset();
		app = RuntimeEnvironment.getApplication();
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
	}

	@Test
	public void opensWithTheWidgetsSavedSetting() throws Exception {
		File saved = writePng(new File(AppState.IMAGES, "Background_1.png"), Color.CYAN);
		// A non-PNG file in the images folder must not reach the gallery. The count below is the
		// one saved PNG plus 57 other items.
		new File(AppState.IMAGES, "notes.txt").createNewFile();
		// The store is built with a context before the static saveSetting is used; AppState.reset
		// has just cleared it.
		ClockSettingStore.getInstance(app);
		ClockSetting setting = new ClockSetting();
		setting.background = saved.getPath();
		setting.hourColor = Color.YELLOW;
		setting.hourFont = R.string.font_setting_3;
		setting.minuteColor = Color.GREEN;
		setting.minuteFont = R.string.font_setting_4;
		ClockSettingStore.saveSetting(setting, 7);

		SettingActivity activity = open("iclock://targetwidget?widgetid=7").get();

		TextView time = activity.findViewById(R.id.timeImg);
		TextView ampm = activity.findViewById(R.id.ampmLayout);
		TextView date = activity.findViewById(R.id.dateValue);
		assertEquals(Color.YELLOW, time.getCurrentTextColor());
		assertEquals(font(activity, R.string.font_setting_3), time.getTypeface());
		// The AM/PM view is visible because setUp chose 12-hour time, and it takes the hour
		// colour.
		assertEquals(View.VISIBLE, ampm.getVisibility());
		assertEquals(Color.YELLOW, ampm.getCurrentTextColor());
		assertEquals(Color.GREEN, date.getCurrentTextColor());
		assertEquals(font(activity, R.string.font_setting_4), date.getTypeface());
		assertEquals(Color.CYAN, pixel(activity.findViewById(R.id.imageBackground)));
		Gallery gallery = activity.findViewById(R.id.backgroundGallery);
		assertEquals(1 + 57, gallery.getCount());
		// The saved path selects its own gallery entry, which is position 0 because user PNGs come
		// first.
		assertEquals(0, gallery.getSelectedItemPosition());
		assertEquals(saved.getPath(), ((GalleryItem) gallery.getItemAtPosition(0)).getPath());
	}

	@Test
	public void missingOrNonNumericWidgetIdLeavesMinusOne() {
		// Each pause saves a setting. Both the missing and the non-numeric id land on key
		// clock_setting_-1, and no other key appears.
		open("iclock://targetwidget").pause();
		open("iclock://targetwidget?widgetid=abc").pause();

		assertEquals(Collections.singleton("clock_setting_-1"),
				app.getSharedPreferences("supaman_preferences", Context.MODE_PRIVATE).getAll().keySet());
	}

	@Test
	public void pickingFromTheGalleryStoresAndShowsTheBackground() throws Exception {
		File saved = writePng(new File(AppState.IMAGES, "Background_2.png"), Color.MAGENTA);
		SettingActivity activity = open("iclock://targetwidget?widgetid=3").get();
		Gallery gallery = activity.findViewById(R.id.backgroundGallery);

		// The last gallery entry is a built-in background, stored as its resource id in decimal.
		// Idling lets the gallery deliver the selection.
		gallery.setSelection(gallery.getCount() - 1);
		ShadowLooper.idleMainLooper();
		assertEquals(String.valueOf(R.drawable.background_item_89), activity.setting.background);
		assertEquals(R.drawable.background_item_89, createdFrom(activity.findViewById(R.id.imageBackground)));

		// Position 0 is the user PNG, so the stored background switches to its file path.
		gallery.setSelection(0);
		ShadowLooper.idleMainLooper();
		assertEquals(saved.getPath(), activity.setting.background);
		assertEquals(Color.MAGENTA, pixel(activity.findViewById(R.id.imageBackground)));
	}

	@Test
	public void transparencyFadesThePreviewAndReopensAtTheSavedPercent() {
		// A real widget id, so pausing has a widget to save and redraw for.
		int id = shadowOf(AppWidgetManager.getInstance(app))
				.createWidgets(WidgetProvider.class, R.layout.widget_layout, 1)[0];
		ActivityController<SettingActivity> screen = open("iclock://targetwidget?widgetid=" + id);
		SettingActivity activity = screen.get();
		((SeekBar) activity.findViewById(R.id.seekBarTransparent)).setProgress(25);

		// The expected alphas fit 255 * (100 - progress) / 100 with truncation: 25 gives 191, and
		// the later test's 50 gives 127.
		assertEquals(191, activity.setting.alpha);
		assertEquals(191, ((ImageView) activity.findViewById(R.id.imageBackground)).getImageAlpha());
		assertEquals(191, ((ImageView) activity.findViewById(R.id.overlay)).getImageAlpha());

		// Full teardown saves the setting. The reopened screen must turn the stored alpha 191 back
		// into progress 25.
		screen.pause().stop().destroy();
		SettingActivity reopened = open("iclock://targetwidget?widgetid=" + id).get();
		assertEquals(25, ((SeekBar) reopened.findViewById(R.id.seekBarTransparent)).getProgress());
	}

	@Test
	public void colourBarsColourTheTimeAndTheDate() {
		SettingActivity activity = open("iclock://targetwidget?widgetid=5").get();
		SeekBar clock = activity.findViewById(R.id.seekBarClockColor);
		SeekBar date = activity.findViewById(R.id.seekBarDateColor);
		TextView time = activity.findViewById(R.id.timeImg);

		// color_bar is 9 blocks of 20 px: white, red, orange, yellow, green, cyan, blue, magenta, black.
		clock.setProgress(100);
		assertEquals(Color.RED, time.getCurrentTextColor());
		assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.ampmLayout)).getCurrentTextColor());
		clock.setProgress(256);
		assertEquals(Color.GREEN, time.getCurrentTextColor());

		date.setProgress(400);
		assertEquals(Color.MAGENTA, ((TextView) activity.findViewById(R.id.dateValue)).getCurrentTextColor());
		// The date bar sets minuteColor only; hourColor keeps the clock bar's last colour.
		assertEquals(Color.MAGENTA, activity.setting.minuteColor);
		assertEquals(Color.GREEN, activity.setting.hourColor);
	}

	@Test
	public void fontButtonsSetTheTimeAndDateFonts() {
		SettingActivity activity = open("iclock://targetwidget?widgetid=5").get();

		activity.findViewById(R.id.font3).performClick();
		assertEquals(R.string.font_setting_3, activity.setting.hourFont);
		assertEquals(font(activity, R.string.font_setting_3),
				((TextView) activity.findViewById(R.id.timeImg)).getTypeface());

		activity.findViewById(R.id.fontDate4).performClick();
		assertEquals(R.string.font_setting_4, activity.setting.minuteFont);
		assertEquals(font(activity, R.string.font_setting_4),
				((TextView) activity.findViewById(R.id.dateValue)).getTypeface());

		// The day font buttons change dateFont and leave minuteFont, which the date preview uses,
		// untouched.
		activity.findViewById(R.id.fontDay2).performClick();
		assertEquals(R.string.font_setting_2, activity.setting.dateFont);
		assertEquals(R.string.font_setting_4, activity.setting.minuteFont);
	}

	@Test
	public void aNewIntentForAnotherWidgetLoadsAndSavesThatWidgetsSetting() {
		ClockSettingStore.getInstance(app);
		ClockSetting other = new ClockSetting();
		other.hourColor = Color.BLUE;
		ClockSettingStore.saveSetting(other, 2);
		ActivityController<SettingActivity> screen = open("iclock://targetwidget?widgetid=1");
		screen.get().findViewById(R.id.font3).performClick();

		// Pausing saves widget 1 with font3. newIntent then switches to widget 2's saved setting,
		// and the second pause saves it unchanged. So widget 2 keeps its blue and its default
		// hourFont, and widget 1 keeps font3.
		screen.pause().newIntent(new Intent(app, SettingActivity.class)
				.setData(Uri.parse("iclock://targetwidget?widgetid=2"))).resume().pause();

		assertEquals(Color.BLUE, ClockSettingStore.loadSetting(2).hourColor);
		assertEquals(R.string.font_setting_2, ClockSettingStore.loadSetting(2).hourFont);
		assertEquals(R.string.font_setting_3, ClockSettingStore.loadSetting(1).hourFont);
	}

	@Test
	public void photoFromTheGalleryIsCroppedSavedAndSelected() throws Exception {
		SettingActivity activity = open("iclock://targetwidget?widgetid=6").get();
		ShadowActivity screen = shadowOf(activity);

		activity.findViewById(R.id.changeBackground).performClick();
		// The change-background button opens a dialog list: row 0 is the camera and row 1 is the
		// photo pick.
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lvContextMenu);
		View camera = menu.getAdapter().getView(0, null, menu);
		assertEquals(R.drawable.context_camera,
				shadowOf(camera.findViewById(R.id.imgIcon).getBackground()).getCreatedFromResId());
		menu.performItemClick(null, 1, 1);

		Intent pick = screen.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = writePng(new File(app.getCacheDir(), "photo.png"), Color.BLUE);
		// Answering the pick with the photo's file Uri makes the activity start the crop request
		// read below.
		screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		Intent crop = screen.getNextStartedActivityForResult().intent;
		// CropImage runs for real on the intent the activity built, and its result code and intent
		// are handed back as the activity would receive them.
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		screen.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		String path = activity.setting.background;
		assertEquals(AppState.IMAGES, new File(path).getParentFile());
		Bitmap saved = BitmapFactory.decodeFile(path);
		// 480x136 shows that the crop output passed through ImageProcessor unchanged. Pixel (240,
		// 68) is the centre.
		assertEquals(480, saved.getWidth());
		assertEquals(136, saved.getHeight());
		assertEquals(Color.BLUE, saved.getPixel(240, 68));
		assertEquals(Color.BLUE, pixel(activity.findViewById(R.id.imageBackground)));
		Gallery gallery = activity.findViewById(R.id.backgroundGallery);
		assertEquals(path, ((GalleryItem) gallery.getSelectedItem()).getPath());
	}

	@Test
	public void unreadableCancelledOrEmptyCropLeavesTheSetting() {
		SettingActivity activity = open("iclock://targetwidget?widgetid=6").get();
		String before = activity.setting.background;
		ShadowActivity screen = shadowOf(activity);
		activity.pickFromGallery();
		Intent pick = screen.getNextStartedActivityForResult().intent;
		// The Uri points at a file that was never written, so the crop cannot decode it.
		screen.receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.png"))));
		Intent crop = screen.getNextStartedActivityForResult().intent;

		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
		// A cancel with no data and an OK with no "data" extra must both leave the background
		// alone and write no file.
		screen.receiveResult(crop, Activity.RESULT_CANCELED, null);
		assertEquals(before, activity.setting.background);
		screen.receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals(before, activity.setting.background);
		assertEquals(0, AppState.IMAGES.list().length);
	}

	@Test
	public void leavingTheScreenSavesAndRedrawsTheWidget() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidgets(WidgetProvider.class, R.layout.widget_layout, 1)[0];
		ActivityController<SettingActivity> screen = open("iclock://targetwidget?widgetid=" + id);
		SettingActivity activity = screen.get();
		Gallery gallery = activity.findViewById(R.id.backgroundGallery);
		// Selects the last built-in background before leaving, so the redrawn widget can be
		// checked for it.
		gallery.setSelection(gallery.getCount() - 1);
		ShadowLooper.idleMainLooper();
		((SeekBar) activity.findViewById(R.id.seekBarTransparent)).setProgress(50);

		// Pausing saves and asks the widget to redraw; idling delivers that work before the widget
		// view is read.
		screen.pause();
		ShadowLooper.idleMainLooper();

		assertTrue(app.getSharedPreferences("supaman_preferences", Context.MODE_PRIVATE)
				.contains("clock_setting_" + id));
		View widget = widgets.getViewFor(id);
		assertEquals(R.drawable.background_item_89, createdFrom(widget.findViewById(R.id.imageBackground)));
		assertEquals(127, ((ImageView) widget.findViewById(R.id.overlay)).getImageAlpha());
		// Leaving the screen also starts ClockService.
		assertEquals(ClockService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void timeTickRebuildsThePreviewText() {
		SettingActivity activity = open("iclock://targetwidget?widgetid=8").get();
		TextView time = activity.findViewById(R.id.timeImg);
		TextView date = activity.findViewById(R.id.dateValue);
		// Blanking both texts means only a rebuild from the broadcast can make the assertions
		// pass.
		time.setText("");
		date.setText("");

		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();

		// 12-hour hours have no leading zero, which is why the pattern allows 1 to 9 alone.
		assertTrue(time.getText().toString().matches("(1[0-2]|[1-9]):[0-5][0-9]"));
		assertEquals(new SimpleDateFormat("MMM d yyyy   (EEE)").format(new Date()), date.getText().toString());
	}

	/**
	 * Returns the controller after setup, so tests can still pause, stop or destroy the activity.
	 */
	private ActivityController<SettingActivity> open(String data) {
		Intent intent = new Intent(app, SettingActivity.class).setData(Uri.parse(data));
		return Robolectric.buildActivity(SettingActivity.class, intent).setup();
	}

	private static File writePng(File file, int color) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static int createdFrom(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Looks the typeface up through the same FontCache the activity uses, so the comparison sees
	 * the cached entry.
	 */
	private static Typeface font(Context context, int fontName) {
		return FontCache.getInstance(context).getTypeface(context.getString(fontName));
	}

	/**
	 * Reads only the top-left pixel, which is enough because the test images are one solid colour.
	 */
	private static int pixel(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}
}
