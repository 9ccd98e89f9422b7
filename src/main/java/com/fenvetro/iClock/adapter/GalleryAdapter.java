package com.fenvetro.iClock.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fenvetro.iClock.GalleryStyleable;
import com.fenvetro.iClock.log.Logger;
import com.fenvetro.iClock.model.GalleryItem;

import java.util.ArrayList;

/**
 * Custom Adapter for Gallery.
 */
public final class GalleryAdapter extends BaseAdapter {
	/**
	 * The application context.
	 */
	private Context context;
	/**
	 * The list of gallery items.
	 */
	private ArrayList items;
	/**
	 * Resource ID of the item background drawable.
	 */
	private int backgroundResId;
	
	/**
	 * Constructor.
	 * @param pContext context
	 * @param pItems gallery items
	 */
	public GalleryAdapter(final Context pContext, final ArrayList pItems) {
		// Stores context.
		context = pContext;
		// Stores list of items.
		items = pItems;
		// Gets the item background for Gallery.
		TypedArray a = context.obtainStyledAttributes(GalleryStyleable.Gallery);
		// 0 is used when the theme does not set it.
		backgroundResId = a.getResourceId(
				GalleryStyleable.Gallery_android_galleryItemBackground, 0);
		// A TypedArray must be recycled once its values are read.
		a.recycle();
	}
	
	/**
	 * @return list count
	 */
	@Override
	public final int getCount() {
		// A null list counts as empty.
		return (items != null) ? items.size() : 0;
	}

	/**
	 * @return Gallery item's
	 */
	@Override
	public final Object getItem(int position) {
		return (items != null) ? items.get(position) : null;
	}
	/**
	 * @return Gallery item id
	 */
	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}
	
	/**
	 * convertView is not reused; every call builds a new ImageView.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Bitmap bmp;
		ImageView img = new ImageView(context);
		GalleryItem item = (GalleryItem) items.get(position);
		// A null item still yields a sized view with a background but no image.
		if (item != null) {
			int kind = item.getKind();
			switch (kind) {
			// Drawable resource
			case 0:
				img.setImageResource(item.getResId());
				break;
			// Image file
			case 1:
			// Kind 2 is handled like a file, though GalleryItem only produces 0 or 1.
			case 2:
				// decodeFile returns null when the file cannot be decoded, leaving the view
				// without an image.
				bmp = BitmapFactory.decodeFile(item.getPath());
				img.setImageBitmap(bmp);
				break;
			default:
				Logger.warning("We not support this type:" + kind);
				break;
			}
		}
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		// Every cell is 200x200 px; FIT_XY stretches the image without keeping its aspect ratio.
		img.setLayoutParams(new Gallery.LayoutParams(200, 200));
		img.setBackgroundResource(backgroundResId);
		return img;
	}
}
