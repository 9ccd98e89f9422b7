/*
 * Acts on the background-source dialog: position 0 starts the camera and position 1 opens the
 * image picker, matching the order in which SettingActivity builds the menu.
 */
package com.fenvetro.iClock.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fenvetro.iClock.log.Logger;

/**
 * Handles the choice made in the change-background dialog.
 */
final class ContextMenuItemClickListener implements
		AdapterView.OnItemClickListener {
	private SettingActivity activity;

	ContextMenuItemClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View selectedView,
			int position, final long id) {
		// Any other position is only logged.
		switch (position) {
		case 0: {
			activity.takePhoto();
		}
			break;
		case 1: {
			activity.pickFromGallery();
		}
			break;
		default: {
			Logger.error("Don't run here");
		}
			break;
		}

		// The dialog is hidden in every case, even for an unexpected position.
		activity.contextDialog.hide();
	}
}
