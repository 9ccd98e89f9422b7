package com.fenvetro.iClock.activity;

import android.widget.SeekBar;

import com.fenvetro.iClock.log.Logger;

/**
 * Changes the background transparency from the seek bar.
 */
final class TransparencyListener implements SeekBar.OnSeekBarChangeListener {

	private SettingActivity activity;

	TransparencyListener(SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * Call when the seek bar progress changes.
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, final int progress,
			boolean fromUser) {
		// Progress is percent transparency; alpha runs 255 to 0. Examples: 0 gives 255, 25 gives
		// 191, 100 gives 0.
		activity.setting.alpha = (100 - progress) * 255 / 100;
		// The preview updates at once; the value is only saved when the activity pauses.
		activity.applyBackground();

		Logger.error("Supaman dang seekbar");
	}

	/**
	 * Call when someone want to edit the setting.
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Call when someone finish edit the setting, in the other word, release the
	 * seekbar.
	 */
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

}
