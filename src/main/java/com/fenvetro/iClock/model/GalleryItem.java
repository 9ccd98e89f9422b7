package com.fenvetro.iClock.model;

/**
 * Represents a Gallery item object: either a drawable resource or an image file.
 */
public final class GalleryItem {
    /**
     * 0 = drawable resource, 1 = image file.
     */
    private int kind = 0;
    /**
     * Resource id.
     */
    private int resId = 0;
    /**
     * File path.
     */
    private String path = "";

    /**
     * Constructor.
     */
    public GalleryItem(int pResId) {
        // A resource item keeps path as an empty string, so getPath never returns null for it.
        kind = 0;
        resId = pResId;
    }

    /**
     * Constructor receiving image path.
     */
    public GalleryItem(String pPath) {
        // A file item keeps resId at 0. The kind is only ever 0 or 1, and GalleryAdapter switches
        // on it.
        kind = 1;
        path = pPath;
    }
    
    public final int getResId() {
        return resId;
    }
    
    public final String getPath() {
    	return path;
    }
    
    public final int getKind() {
    	return kind;
    }
}
