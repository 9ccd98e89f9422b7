/*
 * Refreshes the settings preview once a minute while SettingActivity is resumed; onResume
 * registers it for time ticks and onPause unregisters it.
 */
package com.fenvetro.iClock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the clock preview on each time tick.
 */
final class TimeTickReceiver extends BroadcastReceiver {
	private SettingActivity activity;
	TimeTickReceiver(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive( Context context, Intent intent ) {
			activity.updateTimeText();
			activity.refreshDisplays();
	}
}
