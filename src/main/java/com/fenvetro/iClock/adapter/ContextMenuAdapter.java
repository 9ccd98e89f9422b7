package com.fenvetro.iClock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetro.iClock.R;
import com.fenvetro.iClock.log.Logger;
import com.fenvetro.iClock.model.MenuItem;

import java.util.ArrayList;

/**
 * Context menu Adapter.
 */
public final class ContextMenuAdapter extends ArrayAdapter {
	/** List of Menu items.*/
	private ArrayList items;
	/** LayoutInflater instance.*/
	private final LayoutInflater inflater;
	
	/**
	 * Constructor.
	 */
	public ContextMenuAdapter(Context context, ArrayList items) {
		super(context, R.layout.item_context_menu, items);
	    Logger.io("ContextMenuAdapter.ContextMenuAdapter() IN");
		// getView reads items from this field rather than through getItem.
		this.items = items;
	    // Creates LayoutInflater instance.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    Logger.io("ContextMenuAdapter.ContextMenuAdapter() OUT");
	}
	
	/**
	 * Builds a row showing the item's text, with its icon set as the image background.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
	    Logger.io("ContextMenuAdapter.getView IN");
		// Gets relative item
		MenuItem item = (MenuItem) items.get(position);
		// A fresh view is inflated for every non-null item.
		View v;
		if (item != null) {
			v = inflater.inflate(R.layout.item_context_menu, null);
		} else {
			v = convertView;
		}
		TextView txt = (TextView) v.findViewById(R.id.txtItemName);
		ImageView img = (ImageView) v.findViewById(R.id.imgIcon);
		// If the layout lacks either view, null is returned instead of a row.
		if (txt == null || img == null) {
            Logger.error("component is null");
            v = null;
		} else {
	        // Sets Character string.
			txt.setText(item.getText());
			// Sets resource id of image.
			img.setBackgroundResource(item.getIconResId());
		    // OUT is logged only when the row was filled.
		    Logger.io("ContextMenuAdapter.getView OUT");
		}
		// Returns View.
		return v;
	}
}
