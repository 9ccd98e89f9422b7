/*
 * Runs a widget's settings screen: it takes a widget id from the launching intent's data, loads
 * that widget's ClockSetting, and redraws a live preview as the user changes fonts, colors,
 * transparency and background. The helper listeners write into the shared package-private setting
 * field and call back into applyBackground, updateTimeDisplay or updateDateDisplay, while the tick
 * receiver recomputes the time text once a minute. A custom background travels from takePhoto or
 * pickFromGallery through onActivityResult codes 1 or 2 into cropImage, and code 3 turns the crop
 * into a saved PNG that becomes the background. onResume registers the receiver and redraws;
 * onPause unregisters it, saves the setting under the widget id and broadcasts an update.
 */
package com.fenvetro.iClock.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvetro.iClock.R;
import com.fenvetro.iClock.image.CropImage;
import com.fenvetro.iClock.image.ImageProcessor;
import com.fenvetro.iClock.model.GalleryItem;
import com.fenvetro.iClock.model.MenuItem;
import com.fenvetro.iClock.font.FontCache;
import com.fenvetro.iClock.adapter.ContextMenuAdapter;
import com.fenvetro.iClock.adapter.GalleryAdapter;
import com.fenvetro.iClock.setting.ClockSetting;
import com.fenvetro.iClock.setting.ClockSettingStore;
import com.fenvetro.iClock.log.Logger;
import com.fenvetro.iClock.time.TimeFormatter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SettingActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Camera output folder on external storage; takePhoto creates it before each capture.
	 */
	private static final File cameraDir = new File(Environment
			.getExternalStorageDirectory()
			+ "/DCIM/Camera");
	
	/**
	 * Stays -1 until readWidgetId parses an id; a failed parse keeps the previous value, and this
	 * value keys both loading and saving in the settings store.
	 */
	private int widgetId = -1;
	private String timeText;
	private String dateText;
	/**
	 * Set by updateTimeText and read by updateTimeDisplay, so the AM/PM label reflects the system
	 * preference only after updateTimeText has run.
	 */
	private boolean is24Hour;
	/**
	 * File handed to the camera; request code 1 in onActivityResult crops this file, so takePhoto
	 * must have set it first.
	 */
	private File captureFile;
	/**
	 * Pixel width of colorBarBitmap, read by the color seek bar listeners to scale progress to a
	 * pixel column.
	 */
	int colorBarWidth;
	private LinearLayout font1Layout;
	private LinearLayout font2Layout;
	private LinearLayout font3Layout;
	private LinearLayout font4Layout;
	private LinearLayout font5Layout;
	private LinearLayout fontDate1Layout;
	private LinearLayout fontDate2Layout;
	private LinearLayout fontDate3Layout;
	private LinearLayout fontDate4Layout;
	private LinearLayout fontDate5Layout;
	private LinearLayout fontDay1Layout;
	private LinearLayout fontDay2Layout;
	private LinearLayout fontDay3Layout;
	private LinearLayout fontDay4Layout;
	private LinearLayout fontDay5Layout;
	/**
	 * GalleryItem objects whose order equals gallery positions; onItemSelected indexes it by
	 * position, so the list and the adapter must be rebuilt together.
	 */
	private ArrayList items;

	private Gallery gallery;
	private ImageView backgroundImage;
	private GalleryAdapter backgroundAdapter;
	private ImageView overlay;
	private RelativeLayout changeBackgroundLayout;
	private TextView ampmView;
	private TextView timeView;
	/**
	 * Built anew on each changeBackground click and hidden by ContextMenuItemClickListener after a
	 * choice.
	 */
	Dialog contextDialog;
	private SeekBar transparentSeekBar;
	@SuppressWarnings("unused")
	private SeekBar clockColorSeekBar;
	@SuppressWarnings("unused")
	private SeekBar dateColorSeekBar;
	/**
	 * Settings being edited; the listeners write to it directly and onPause persists it.
	 */
	ClockSetting setting;
	/**
	 * Static so the color listeners can read its pixels; decoded in onCreate before those
	 * listeners are attached.
	 */
	static Bitmap colorBarBitmap;

	/**
	 * Receiver used for updating the clock on each time tick.
	 */
	private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);
	private TextView dateView;

	/**
	 * Saves the bitmap as PNG into the app's image folder.
	 * 
	 * @param bitmap
	 * @return path of the saved file, or null on failure
	 */
	private static String saveBitmap(Bitmap bitmap) {
		String savedPath = null;
		String dirPath = "/data/data/com.fenvetro.iClock/images/";
		File dir = new File(dirPath);
		// mkdir creates only the last folder level; if it fails, opening the stream below throws
		// and null is returned.
		if (!dir.exists()) {
			dir.mkdir();
		}
		// Names have one-second resolution, so two saves within the same second get the same name.
		String fileName = newImageFileName();
		File imageFile = new File(dir, fileName);
		savedPath = imageFile.getPath();

		FileOutputStream out;
		try {
			out = new FileOutputStream(imageFile);
			// PNG is lossless, so the quality argument 80 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			Logger.error("Save data to internal memory error");
			// Any failure yields null; onActivityResult checks for it and leaves the background
			// unchanged.
			return null;
		}
		return savedPath;
	}

	/**
	 * Parses the widgetid query parameter of the intent's data URI, so a URI ending in ?widgetid=7
	 * gives 7; a non-numeric value is logged and widgetId keeps its old value.
	 */
	private void readWidgetId(Intent intent) {
		Uri data = intent.getData();
		try {
			widgetId = Integer.parseInt(data.getQueryParameter("widgetid"));
		} catch (NumberFormatException ex) {
			Logger.error("Can not parser widget id for setting");
			return;
		}
	}

	/**
	 * Starts CropImage under request code 3, asking for a 480 by 136 crop returned inline in the
	 * data extra; a failure to start is logged and nothing else happens.
	 */
	private void cropImage(Uri uri) {
		try {
			final int CROP_WIDTH = 480;
			final int CROP_HEIGHT = 136;

			Intent intent = new Intent(this, CropImage.class);
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", CROP_WIDTH);
			intent.putExtra("outputY", CROP_HEIGHT);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 3);
		} catch (Exception e) {
			Log.e("CROP", "Cannot crop image", e);
		}
	}

	/*
	 * Updates the time and date texts shown in the clock preview.
	 */
	final void updateTimeText() {
		// Re-read on each call so a change of the system 12/24-hour preference shows at the next
		// tick.
		is24Hour = DateFormat.is24HourFormat(this);

		// The k pattern gives hours 1 to 24, the h pattern 1 to 12.
		String formatString = is24Hour ? "k:mm" : "h:mm";
		SimpleDateFormat timeFormat = new SimpleDateFormat(formatString);

		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d yyyy   (EEE)");

		Date now = new Date();
		// normalizeHour rewrites the k pattern's midnight hour, so 24:05 becomes 00:05; any other
		// string passes through unchanged.
		timeText = TimeFormatter.normalizeHour( timeFormat.format(now) );
		dateText = dateFormat.format(now);
		
	}

	/**
	 * Saved PNG files from the app's image folder come first, in listFiles order, then the bundled
	 * drawables in a fixed order; a missing folder or a null listing yields only the drawables.
	 */
	private static ArrayList loadBackgrounds() {
		ArrayList items = new ArrayList();

		String dirPath = "/data/data/com.fenvetro.iClock/images/";
		File dir = new File(dirPath);
		if (dir.isDirectory()) {
			FileFilter pngFilter = new PngFileFilter();
			File[] files = dir.listFiles(pngFilter);
			if (files != null) {
				for (File file : files) {
					if (file != null && file.isFile()) {
						items.add(new GalleryItem(file.getPath()));
					}
				}
			}
		}
		// Bundled entries follow the saved files, so their gallery positions shift whenever a file
		// is added.
		items.add(new GalleryItem(R.drawable.background_anime_1));
		items.add(new GalleryItem(R.drawable.background_anime_2));
		items.add(new GalleryItem(R.drawable.background_anime_3));
		items.add(new GalleryItem(R.drawable.background_anime_4));
		items.add(new GalleryItem(R.drawable.background_anime_5));
		items.add(new GalleryItem(R.drawable.background_anime_6));
		items.add(new GalleryItem(R.drawable.background_anime_7));
		items.add(new GalleryItem(R.drawable.background_anime_8));
		items.add(new GalleryItem(R.drawable.background_anime_9));
		items.add(new GalleryItem(R.drawable.background_anime_10));
		items.add(new GalleryItem(R.drawable.background_anime_11));
		items.add(new GalleryItem(R.drawable.background_anime_12));
		items.add(new GalleryItem(R.drawable.background_anime_13));
		items.add(new GalleryItem(R.drawable.background_anime_14));
		items.add(new GalleryItem(R.drawable.background_anime_15));
		items.add(new GalleryItem(R.drawable.background_anime_16));
		items.add(new GalleryItem(R.drawable.background_anime_17));
		items.add(new GalleryItem(R.drawable.background_anime_18));
		items.add(new GalleryItem(R.drawable.background_anime_19));
		items.add(new GalleryItem(R.drawable.background_anime_20));
		items.add(new GalleryItem(R.drawable.background_game_1));
		items.add(new GalleryItem(R.drawable.background_game_2));
		items.add(new GalleryItem(R.drawable.background_game_3));
		items.add(new GalleryItem(R.drawable.background_game_4));
		items.add(new GalleryItem(R.drawable.background_nature_1));
		items.add(new GalleryItem(R.drawable.background_nature_2));
		items.add(new GalleryItem(R.drawable.background_nature_3));
		items.add(new GalleryItem(R.drawable.background_baby_1));
		items.add(new GalleryItem(R.drawable.background_baby_2));
		items.add(new GalleryItem(R.drawable.background_sport_1));
		items.add(new GalleryItem(R.drawable.background_sport_2));
		items.add(new GalleryItem(R.drawable.background_sport_3));
		items.add(new GalleryItem(R.drawable.background_sport_4));
		items.add(new GalleryItem(R.drawable.background_sport_5));
		items.add(new GalleryItem(R.drawable.background_sport_6));
		items.add(new GalleryItem(R.drawable.background_item_1));
		items.add(new GalleryItem(R.drawable.background_item_45));
		items.add(new GalleryItem(R.drawable.background_item_47));
		items.add(new GalleryItem(R.drawable.background_item_48));
		items.add(new GalleryItem(R.drawable.background_item_49));
		items.add(new GalleryItem(R.drawable.background_item_50));
		items.add(new GalleryItem(R.drawable.background_item_51));
		items.add(new GalleryItem(R.drawable.background_item_53));
		items.add(new GalleryItem(R.drawable.background_item_54));
		items.add(new GalleryItem(R.drawable.background_item_55));
		items.add(new GalleryItem(R.drawable.background_item_58));
		items.add(new GalleryItem(R.drawable.background_item_70));
		items.add(new GalleryItem(R.drawable.background_item_74));
		items.add(new GalleryItem(R.drawable.background_item_78));
		items.add(new GalleryItem(R.drawable.background_item_80));
		items.add(new GalleryItem(R.drawable.background_item_81));
		items.add(new GalleryItem(R.drawable.background_item_82));
		items.add(new GalleryItem(R.drawable.background_item_83));
		items.add(new GalleryItem(R.drawable.background_item_85));
		items.add(new GalleryItem(R.drawable.background_item_87));
		items.add(new GalleryItem(R.drawable.background_item_88));
		items.add(new GalleryItem(R.drawable.background_item_89));

		return items;
	}

	/**
	 * Selects the entry matching setting.background: kind 0 matches its resource id written as a
	 * decimal string, kind 1 its file path. Each match calls setSelection, so with duplicates the
	 * last one wins, and no match leaves the gallery's default position.
	 */
	private void setupGallery() {
		gallery = (Gallery) findViewById(R.id.backgroundGallery);
		backgroundAdapter = new GalleryAdapter(this, items);
		gallery.setAdapter(backgroundAdapter);
		gallery.setOnItemSelectedListener(this);

		int position = 0;
		for (Object obj : items) {
			GalleryItem item = (GalleryItem) obj;
			int kind = item.getKind();
			// kind 0: drawable resource, kind 1: saved image file
			if (kind == 0 && Integer.toString(item.getResId()).equals(setting.background)) {
				gallery.setSelection(position);
			} else if (kind == 1 && item.getPath().equals(setting.background)) {
				gallery.setSelection(position);
			}
			++position;
		}
	}

	/**
	 * setting.background holds either a resource id as a decimal string or a file path; parseInt
	 * decides which.
	 */
	final void applyBackground() {
		try {
			int resId = Integer.parseInt(setting.background);
			backgroundImage.setImageResource(resId);
		} catch (NumberFormatException ex) {
			// Any non-numeric value, such as a path from saveBitmap, lands here and is decoded
			// from disk.
			backgroundImage.setImageBitmap(BitmapFactory
					.decodeFile(setting.background));
		}
		// The same alpha goes to the image and the overlay so both fade together; 255 is fully
		// opaque.
		backgroundImage.setAlpha(setting.alpha);
		overlay.setAlpha(setting.alpha);
	}

	/**
	 * Draws timeText in the hour color and font; the font setting is a string resource whose text
	 * is looked up in FontCache. It relies on timeText and is24Hour from updateTimeText.
	 */
	final void updateTimeDisplay() {
		if (!is24Hour) {
			Calendar time = Calendar.getInstance();

			// Calendar reports AM as 0 and PM as 1.
			int amPm = time.get(Calendar.AM_PM);

			int stringId = amPm == 0 ? R.string.time_am : R.string.time_pm;
			ampmView.setVisibility(View.VISIBLE);
			ampmView.setText(getString(stringId));
			ampmView.setTextColor(setting.hourColor);
			Typeface fontHours = FontCache.getInstance(this).getTypeface(
					getString(setting.hourFont));
			ampmView.setTypeface(fontHours);
		} else {
			// INVISIBLE keeps the label's space reserved in the layout.
			ampmView.setVisibility(View.INVISIBLE);
		}

		timeView.setText(timeText);
		timeView.setTextColor(setting.hourColor);
		Typeface fontHours = FontCache.getInstance(this).getTypeface(
				getString(setting.hourFont));
		timeView.setTypeface(fontHours);

	}

	/**
	 * The date line uses minuteColor and minuteFont, the fields written by the date font buttons
	 * and the date color bar.
	 */
	final void updateDateDisplay() {
		dateView.setText(dateText);
		dateView.setTextColor(setting.minuteColor);
		Typeface fontMinutes = FontCache.getInstance(this).getTypeface(
				getString(setting.minuteFont));
		dateView.setTypeface(fontMinutes);
	}

	/**
	 * Builds Background_ plus the current local time as yyyyMMddHHmmss plus .png, so names sort by
	 * creation time; used for both camera captures and saved crops.
	 */
	private static String newImageFileName() {
		StringBuffer builder = new StringBuffer();
		final String prefix = "Background_";
		builder.append(prefix);
		final long currentTime = System.currentTimeMillis();
		Date date = new Date(currentTime);
		final String datePattern = "yyyyMMddHHmmss";
		SimpleDateFormat format = new SimpleDateFormat(datePattern);
		final String postFix = format.format(date) + ".png";
		builder.append(postFix);
		return builder.toString();
	}

	/**
	 * Callers refresh timeText and dateText first via updateTimeText, since this only shows the
	 * stored strings.
	 */
	final void refreshDisplays() {
		updateTimeDisplay();
		updateDateDisplay();
	}

	/**
	 * Starts the camera under request code 1 with EXTRA_OUTPUT pointing at a fresh file in
	 * cameraDir; the file is kept in captureFile because case 1 of onActivityResult does not read
	 * the result intent.
	 */
	protected final void takePhoto() {

		try {
			// record absolute path for camera
			cameraDir.mkdirs();
			captureFile = new File(cameraDir, newImageFileName());

			// Open up camera
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			Logger.error("No activity for handle take camera");
		}
	}

	/**
	 * Opens any image picker under request code 2; the chosen URI comes back in the result's data.
	 */
	protected final void pickFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 2);
		} catch (ActivityNotFoundException e) {
			Logger.error("No activity for handle take photo from gallery");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, a cancel included, ends the chain here, so nothing is cropped or
		// saved.
		if (resultCode != RESULT_OK) {
			Logger.debug("Cancel by user");
			return;
		}

		Logger.error("Received from camera");
		// 1: photo taken, 2: photo picked, 3: image cropped
		switch (requestCode) {
		case 1: {

			// The camera wrote into captureFile, so that file is cropped.
			Uri fileUri = Uri.fromFile(captureFile);
			cropImage(fileUri);
		}
			break;
		case 2: {
			Uri photoUri = data.getData();
			cropImage(photoUri);
		}
			break;
		case 3: {
			// CropImage returns the bitmap in the data extra because cropImage requested
			// return-data.
			Bundle extra = data.getExtras();
			Bitmap bitmap = null;
			if (extra != null) {
				bitmap = (Bitmap) extra.getParcelable("data");
			}
			if (bitmap == null) {
				Logger.error("There are something wrong with return image");
				return;
			}

			// The processed bitmap can be recycled right after saving because applyBackground
			// decodes the image again from the saved path.
			Bitmap microSampled = ImageProcessor.process(bitmap);
			String savedPath = saveBitmap(microSampled);
			microSampled.recycle();
			if (savedPath == null) {
				Logger.error("Crop image failed");

				return;
			}
			// Point the setting at the new file and redraw, then rebuild items and the adapter
			// together so positions agree and setupGallery selects the new file.
			setting.background = savedPath;
			applyBackground();
			items = loadBackgrounds();
			setupGallery();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * font1 to font5 set the time font, fontDate1 to fontDate5 the date font, fontDay1 to fontDay5
	 * only store dateFont without a redraw, and changeBackground opens the source dialog.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fontDate1:
			setting.minuteFont = R.string.font_setting_1;
			updateDateDisplay();
			break;
		case R.id.fontDate2:
			setting.minuteFont = R.string.font_setting_2;
			updateDateDisplay();
			break;
		case R.id.fontDate3:
			setting.minuteFont = R.string.font_setting_3;
			updateDateDisplay();
			break;
		case R.id.fontDate4:
			setting.minuteFont = R.string.font_setting_4;
			updateDateDisplay();
			break;
		case R.id.fontDate5:
			setting.minuteFont = R.string.font_setting_5;
			updateDateDisplay();
			break;
		case R.id.font1:
			setting.hourFont = R.string.font_setting_1;
			updateTimeDisplay();
			break;
		case R.id.font2:
			setting.hourFont = R.string.font_setting_2;
			updateTimeDisplay();
			break;
		case R.id.font3:
			setting.hourFont = R.string.font_setting_3;
			updateTimeDisplay();
			break;
		case R.id.font4:
			setting.hourFont = R.string.font_setting_4;
			updateTimeDisplay();
			break;
		case R.id.font5:
			setting.hourFont = R.string.font_setting_5;
			updateTimeDisplay();
			break;
		case R.id.changeBackground: {
			// This order fixes list positions: camera is 0 and gallery is 1, which
			// ContextMenuItemClickListener maps to takePhoto and pickFromGallery.
			int[] intTitles = { R.string.dialog_choose_camera,
					R.string.dialog_choose_gallery };
			int[] icons = { R.drawable.context_camera, R.drawable.context_gallery };

			ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>(
					intTitles.length);
			for (int i = 0; i < intTitles.length; i++) {
				String title = this.getString(intTitles[i]);
				MenuItem item = new MenuItem(title, icons[i]);
				menuItems.add(item);
			}

			// Stored in the field so the item listener can hide it after a choice.
			contextDialog = new Dialog(this, R.style.ThemeCommentDialog);
			contextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			contextDialog.setContentView(R.layout.dialog_context_menu);
			contextDialog.setCanceledOnTouchOutside(true);

			ListView listContext = (ListView) contextDialog
					.findViewById(R.id.lvContextMenu);
			ImageView imageTitle = (ImageView) contextDialog
					.findViewById(R.id.imgDialog);
			// A layout without the title image or text view simply skips that step.
			if (imageTitle != null) {
				imageTitle.setImageResource(R.drawable.context_background);
			}
			TextView txtTitle = (TextView) contextDialog
					.findViewById(R.id.titleDialog);
			if (txtTitle != null) {
				txtTitle.setText(R.string.dialog_choose_bg);
			}

			ContextMenuAdapter adapter = new ContextMenuAdapter(this, menuItems);
			listContext.setAdapter(adapter);
			listContext.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			listContext
					.setOnItemClickListener(new ContextMenuItemClickListener( this ));

			contextDialog.show();
			Logger.io("SettingActivity.onClick() OUT");
		}
			break;
		case R.id.fontDay1:
			setting.dateFont = R.string.font_setting_1;
			break;
		case R.id.fontDay2:
			setting.dateFont = R.string.font_setting_2;
			break;
		case R.id.fontDay3:
			setting.dateFont = R.string.font_setting_3;
			break;
		case R.id.fontDay4:
			setting.dateFont = R.string.font_setting_4;
			break;
		case R.id.fontDay5:
			setting.dateFont = R.string.font_setting_5;
			break;
		// Any other registered view lands here.
		default:
			// Any other clicked view resets minuteFont and dateFont to the first choice.
			setting.minuteFont = R.string.font_setting_1;
			setting.dateFont = R.string.font_setting_1;
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		// The widget id must be known before the setting is loaded for it.
		readWidgetId(getIntent());
		items = loadBackgrounds();

		// The store instance is obtained before the static loadSetting call, as onPause does
		// before saving.
		ClockSettingStore.getInstance(this);
		setting = ClockSettingStore.loadSetting(widgetId);

		backgroundImage = (ImageView) findViewById(R.id.imageBackground);
		overlay = (ImageView) findViewById(R.id.overlay);

		changeBackgroundLayout = (RelativeLayout) findViewById(R.id.changeBackground);
		changeBackgroundLayout.setOnClickListener(this);

		RelativeLayout mainView = (RelativeLayout) findViewById(R.id.widget_layout);
		// The preview sits on the current system wallpaper.
		Drawable wallpaper = WallpaperManager.getInstance(this).getDrawable();
		mainView.setBackgroundDrawable(wallpaper);

		transparentSeekBar = (SeekBar) findViewById(R.id.seekBarTransparent);
		// Maps alpha to percent transparency: alpha 255 gives 0 and alpha 128 gives 127*100/255 =
		// 49. It is set before the listener is attached, so restoring the position does not write
		// back into setting.alpha, which would give (100-49)*255/100 = 130.
		int current = (255 - setting.alpha) * 100 / 255;
		transparentSeekBar.setProgress(current);
		transparentSeekBar
				.setOnSeekBarChangeListener(new TransparencyListener(this));

		ampmView = (TextView) findViewById(R.id.ampmLayout);
		dateView = (TextView) findViewById(R.id.dateValue);
		timeView = (TextView) findViewById(R.id.timeImg);

		font1Layout = (LinearLayout) findViewById(R.id.font1);
		font2Layout = (LinearLayout) findViewById(R.id.font2);
		font3Layout = (LinearLayout) findViewById(R.id.font3);
		font4Layout = (LinearLayout) findViewById(R.id.font4);
		font5Layout = (LinearLayout) findViewById(R.id.font5);
		
		font1Layout.setOnClickListener(this);
		font2Layout.setOnClickListener(this);
		font3Layout.setOnClickListener(this);
		font4Layout.setOnClickListener(this);
		font5Layout.setOnClickListener(this);

		fontDate1Layout = (LinearLayout) findViewById(R.id.fontDate1);
		fontDate2Layout = (LinearLayout) findViewById(R.id.fontDate2);
		fontDate3Layout = (LinearLayout) findViewById(R.id.fontDate3);
		fontDate4Layout = (LinearLayout) findViewById(R.id.fontDate4);
		fontDate5Layout = (LinearLayout) findViewById(R.id.fontDate5);
		
		fontDate1Layout.setOnClickListener(this);
		fontDate2Layout.setOnClickListener(this);
		fontDate3Layout.setOnClickListener(this);
		fontDate4Layout.setOnClickListener(this);
		fontDate5Layout.setOnClickListener(this);
		
		fontDay1Layout = (LinearLayout) findViewById(R.id.fontDay1);
		fontDay2Layout = (LinearLayout) findViewById(R.id.fontDay2);
		fontDay3Layout = (LinearLayout) findViewById(R.id.fontDay3);
		fontDay4Layout = (LinearLayout) findViewById(R.id.fontDay4);
		fontDay5Layout = (LinearLayout) findViewById(R.id.fontDay5);
		
		fontDay1Layout.setOnClickListener(this);
		fontDay2Layout.setOnClickListener(this);
		fontDay3Layout.setOnClickListener(this);
		fontDay4Layout.setOnClickListener(this);
		fontDay5Layout.setOnClickListener(this);
		
		// Decoded before the color listeners are attached, since they read colorBarBitmap and
		// colorBarWidth on every change.
		colorBarBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.color_bar);
		this.colorBarWidth = colorBarBitmap.getWidth();
		clockColorSeekBar = (SeekBar) findViewById(R.id.seekBarClockColor);
		clockColorSeekBar.setOnSeekBarChangeListener(new ClockColorListener(this));
		dateColorSeekBar = (SeekBar) findViewById(R.id.seekBarDateColor);
		dateColorSeekBar.setOnSeekBarChangeListener(new DateColorListener(this));

		// Runs last because it needs items and setting, and a selection can reach applyBackground,
		// which uses the image views found above.
		setupGallery();
	}

	/**
	 * position indexes items directly, relying on the adapter being built from the same list. Kind
	 * 0 stores the resource id as text, kinds 1 and 2 store a path, and any other kind keeps the
	 * old value but still reapplies it.
	 */
	@Override
	public void onItemSelected(AdapterView parent, View selectedView,
			int position, long id) {
		GalleryItem item = (GalleryItem) items.get(position);
		switch (item.getKind()) {
		case 0:
			setting.background = Integer.toString(item.getResId());
			break;
		case 1:
		case 2:
			setting.background = item.getPath();
			break;
		default:
			break;
		}
		applyBackground();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onPause has already saved the old widget's setting; the new widget's own setting is
		// loaded so that the next onPause saves it under this id.
		readWidgetId(intent);
		setting = ClockSettingStore.loadSetting(widgetId);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		// Reapplies whatever setting.background already holds.
		applyBackground();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pairs with registerReceiver in onResume, which the activity lifecycle runs before each
		// onPause.
		unregisterReceiver(timeTickReceiver);

		ClockSettingStore.getInstance(getApplicationContext());
		// Keyed by widgetId, the same key used when the setting was loaded.
		ClockSettingStore.saveSetting(setting, widgetId);
		Logger.error("T.B.D onPause");

		// Custom action carrying the saved widget's id as EXTRA_APPWIDGET_ID.
		Intent broadcast = new Intent(
				"com.fenvetro.iClock.widget.updatesetting");
		broadcast.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		sendBroadcast(broadcast);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		// ACTION_TIME_TICK arrives once a minute and is only delivered to receivers registered in
		// code.
		filter.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(timeTickReceiver, filter);
		// Text is recomputed first, since refreshDisplays only shows the stored strings.
		updateTimeText();
		refreshDisplays();
		applyBackground();
	}
}
