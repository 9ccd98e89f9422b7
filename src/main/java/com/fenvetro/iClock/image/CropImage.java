/*
 * Cuts and scales the image behind a content Uri and hands it back to whoever started this
 * activity. Everything happens in onCreate, which sets no content view and finishes in the same
 * call, so nothing is kept between callbacks.
 */
package com.fenvetro.iClock.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.fenvetro.iClock.log.Logger;

import java.io.InputStream;

/**
 * Crop screen. Reads the image behind the intent's Uri, takes its largest centred region of
 * aspectX:aspectY, scales it to outputX x outputY and, with return-data, returns it in the
 * "data" extra. An image that cannot be read ends with RESULT_CANCELED.
 */
public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		Bitmap source = null;
		try {
			// Any exception while opening or decoding, such as for a file that no longer exists,
			// is only logged and leaves source null. decodeStream also returns null for data that
			// is not an image, and both cases end in the cancel below.
			InputStream in = getContentResolver().openInputStream(request.getData());
			source = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			Logger.error("Can not read image for crop");
		}
		if (source == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int width = source.getWidth();
		int height = source.getHeight();
		// With no aspect extras the aspect is the image's own, so the crop is the whole image. An
		// aspect value of 0 makes the integer division below throw ArithmeticException.
		int aspectX = request.getIntExtra("aspectX", width);
		int aspectY = request.getIntExtra("aspectY", height);
		// Largest region of aspectX:aspectY that fits, centred.
		int cropWidth = Math.min(width, height * aspectX / aspectY);
		int cropHeight = Math.min(height, width * aspectY / aspectX);
		// Integer division can make a side 0 for a very thin image. For example, 1x1000 at 480:136
		// gives 1*136/480 = 0, and Math.max keeps createBitmap from getting a zero size.
		Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2,
				(height - cropHeight) / 2, Math.max(1, cropWidth), Math.max(1, cropHeight));
		Bitmap output = Bitmap.createScaledBitmap(cropped, request.getIntExtra("outputX", cropWidth),
				request.getIntExtra("outputY", cropHeight), true);

		Intent result = new Intent();
		// Without return-data the caller still gets RESULT_OK, but with no "data" extra.
		if (request.getBooleanExtra("return-data", false)) {
			result.putExtra("data", output);
		}
		setResult(RESULT_OK, result);
		finish();
	}
}
