package com.fenvetro.iClock.activity;

import android.graphics.Color;
import android.widget.SeekBar;

import com.fenvetro.iClock.log.Logger;

/**
 * Picks the clock color from the color bar.
 */
final class ClockColorListener implements SeekBar.OnSeekBarChangeListener {
    private SettingActivity activity;

    ClockColorListener(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Call when the seek bar progress changes.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
        // Maps progress to a color bar column. For example, a 1026-pixel bar with progress 100
        // gives 1026 * 100 / 513 = 200.
        progress = activity.colorBarWidth * progress / 513;
        // Samples row 5 and forces alpha to 255. updateTimeDisplay then applies the color to both
        // the time and the AM/PM label.
        final int pixel = SettingActivity.colorBarBitmap.getPixel(progress, 5);
        int alpha = 255;
        int red = Color.red(pixel);
        int green = Color.green(pixel);
        int blue = Color.blue(pixel);
        activity.setting.hourColor = Color.argb(alpha, red, green, blue);
        activity.updateTimeDisplay();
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
