package com.fenvetro.iClock.activity;

import android.graphics.Color;
import android.widget.SeekBar;

import com.fenvetro.iClock.log.Logger;

/**
 * Picks the date color from the color bar.
 */
final class DateColorListener implements SeekBar.OnSeekBarChangeListener {
    private SettingActivity activity;

    DateColorListener(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Call when the seek bar progress changes.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
        // Scales progress to a pixel column of the color bar. For example, on a 1026-pixel bar,
        // progress 256 gives column 1026 * 256 / 513 = 512.
        progress = activity.colorBarWidth * progress / 513;
        // Row 5 is sampled. The bar's own alpha is discarded and 255 is used, so the date text is
        // always opaque.
        final int pixel = SettingActivity.colorBarBitmap.getPixel(progress, 5);
        int alpha = 255;
        int red = Color.red(pixel);
        int green = Color.green(pixel);
        int blue = Color.blue(pixel);
        activity.setting.minuteColor = Color.argb(alpha, red, green, blue);
        activity.updateDateDisplay();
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
