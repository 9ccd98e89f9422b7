/*
 * Keeps a home-screen clock widget current by rendering its time, date and optional AM/PM label as
 * bitmaps. Time-related broadcasts redraw every placed instance, while a custom settings action
 * starts ClockService and redraws one instance or all of them. For each instance, updateWidget
 * loads that widget's saved setting, builds a RemoteViews layout with a tap target that opens
 * SettingActivity, and pushes it through AppWidgetManager. onEnabled registers this receiver on
 * the application context for minute ticks, and onDisabled stops ClockService.
 */
package com.fenvetro.iClock.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.fenvetro.iClock.R;
import com.fenvetro.iClock.activity.SettingActivity;
import com.fenvetro.iClock.font.TextBitmapRenderer;
import com.fenvetro.iClock.setting.ClockSetting;
import com.fenvetro.iClock.setting.ClockSettingStore;
import com.fenvetro.iClock.log.Logger;
import com.fenvetro.iClock.service.ClockService;
import com.fenvetro.iClock.time.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WidgetProvider extends AppWidgetProvider {

    // -1 means: update every widget of this provider
    private void updateWidgets(Context context, int appWidgetId) {
        if (appWidgetId == -1) {
            // The provider's ComponentName makes getAppWidgetIds return every placed instance; an
            // empty array draws nothing.
            ComponentName clockWidget = new ComponentName(context, WidgetProvider.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(clockWidget);
            for (int i : appWidgetIds) {
                updateWidget(context, i);
            }
        } else {
            updateWidget(context, appWidgetId);
        }
    }


    private void updateWidget(Context context, int appWidgetId) {
        // The returned instance is discarded; the call is made only for its effect, ahead of the
        // static loadSetting, so keep this order.
        ClockSettingStore.getInstance(context);
        ClockSetting clockSetting = ClockSettingStore.loadSetting(appWidgetId);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        Intent settingIntent = new Intent(context, SettingActivity.class);
        final StringBuffer sbf = new StringBuffer("iclock://targetwidget?widgetid=");
        sbf.append(appWidgetId);
        Uri uri = null;
        try {
            uri = Uri.parse(sbf.toString());
        }catch (NullPointerException npe){
            Logger.error("Parser URI error");
        }
        settingIntent.setData(uri);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, settingIntent, 0);
        views.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);
        boolean is24hour = DateFormat.is24HourFormat(context);
        // "k" numbers hours 1 to 24 and "h" numbers them 1 to 12, so at 14:05 the 12-hour pattern
        // gives "2:05" and the PM label below supplies the half of day.
        final String patternHour = (is24hour) ? "k:mm" : "h:mm";
        SimpleDateFormat timeFormat = new SimpleDateFormat(patternHour);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d yyyy   (EEE)");
        Date nowTime = new Date();
        String timeText = timeFormat.format(nowTime);
        timeText = TimeFormatter.normalizeHour(timeText);
        String dateText = dateFormat.format(nowTime);
        Logger.error("Time:"+timeText);
        if (!is24hour) {
            final Calendar now = Calendar.getInstance();
            // Calendar.AM_PM is 0 before noon and 1 after, which picks time_am or time_pm; the
            // label uses the hour font and color so it matches the time digits.
            Bitmap bm = TextBitmapRenderer.renderText(context, context.getString(now.get(Calendar.AM_PM) == 0 ? R.string.time_am : R.string.time_pm),
                    clockSetting.hourFont, clockSetting.hourColor, 30);
            views.setViewVisibility(R.id.ampmLayout, View.VISIBLE);
            views.setImageViewBitmap(R.id.ampmLayout, bm);
        } else {
            // INVISIBLE hides the label but keeps its space, so the time image does not shift
            // between 12- and 24-hour modes.
            views.setViewVisibility(R.id.ampmLayout, View.INVISIBLE);
        }
        views.setImageViewBitmap(R.id.timeImg, TextBitmapRenderer.renderText(context, timeText, clockSetting.hourFont, clockSetting.hourColor, 80));
        // The date line uses the minute font and color settings, not the hour ones.
        views.setImageViewBitmap(R.id.dateValue, TextBitmapRenderer.renderText(context, dateText, clockSetting.minuteFont, clockSetting.minuteColor, 25));

        // The background is either a resource id or a file path
        try {
            // A value that parses as an integer is applied as a drawable resource; anything else,
            // such as a stored file path, falls through to decoding that file.
            int backgroundRes = Integer.parseInt(clockSetting.background);
            views.setInt(R.id.imageBackground, "setImageResource", backgroundRes);
        } catch (NumberFormatException nfe) {
            views.setImageViewBitmap(R.id.imageBackground, BitmapFactory.decodeFile(clockSetting.background));
        }
        // The same alpha is applied to both the background and the overlay so they fade together.
        views.setInt(R.id.imageBackground, "setAlpha", clockSetting.alpha);
        views.setInt(R.id.overlay, "setAlpha", clockSetting.alpha);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Given -1, the layout is pushed to every instance of this provider at once; otherwise
        // only the one widget changes.
        if (appWidgetId == -1) {
            ComponentName clockWidget = new ComponentName(context, getClass());
            manager.updateAppWidget(clockWidget, views);
        } else {
            manager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Runs when the last instance is removed, so the service stops once no widget needs it.
        context.stopService(new Intent(context, ClockService.class));
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Logger.error("onEndable");
        appContext = context.getApplicationContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // Minute ticks reach only receivers registered at runtime, so this instance is registered
        // on the application context to outlive the call.
        context.getApplicationContext().registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass routes the standard widget actions to onUpdate, onEnabled, onDisabled and
        // onDeleted before the checks below.
        super.onReceive(context, intent);
        final String action = intent.getAction();
        if (Intent.ACTION_TIME_TICK.equals(action) ||
                Intent.ACTION_BOOT_COMPLETED.equals(action) ||
                Intent.ACTION_USER_PRESENT.equals(action) ||
                Intent.ACTION_SCREEN_ON.equals(action) ||
                Intent.ACTION_TIME_CHANGED.equals(action) ||
                Intent.ACTION_DATE_CHANGED.equals(action) ||
                Intent.ACTION_TIMEZONE_CHANGED.equals(action) ||
                Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
            updateWidgets(context, -1);
        } else if ("com.fenvetro.iClock.widget.updatesetting".equals(action)) {
            // With no id extra this is -1, so every widget is redrawn.
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            Intent intentService = new Intent(context.getApplicationContext(), ClockService.class);
            context.getApplicationContext().startService(intentService);
            updateWidgets(context, widgetId);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        appContext = context.getApplicationContext();
        // Every id in the array is redrawn.
        for (int widgetId : appWidgetIds) {
            updateWidgets(context, widgetId);
        }
    }

    private Context appContext;
}
