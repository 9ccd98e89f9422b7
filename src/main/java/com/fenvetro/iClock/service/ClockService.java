/*
 * Exists to hold one WidgetProvider registration. onCreate registers it for the three actions and
 * onDestroy removes it, so those broadcasts redraw widgets only between the two calls. It cannot
 * be bound and runs as a started service.
 */
package com.fenvetro.iClock.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.fenvetro.iClock.widget.WidgetProvider;

/**
 * Keeps the widgets ticking. ACTION_TIME_TICK, ACTION_SCREEN_ON and
 * ACTION_CONFIGURATION_CHANGED reach only receivers registered in code, so while this service
 * runs a WidgetProvider is registered for them and redraws every widget.
 */
public class ClockService extends Service {
	/**
	 * unregisterReceiver must get the same instance that was registered, so the receiver lives in
	 * a field for the service's whole life.
	 */
	private final WidgetProvider receiver = new WidgetProvider();

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses any bind request.
		return null;
	}
}
