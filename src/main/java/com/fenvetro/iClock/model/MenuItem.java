package com.fenvetro.iClock.model;

/**
 * Represents a Menu item object.
 */
public final class MenuItem {
	/**
	 * Character string.
	 */
    private String text;
    /**
     * Resource id.
     */
    private int iconResId;
    
    /**
     * Constructor.
     */
    public MenuItem(String pText, int pIconResId) {
        // Fields are set only here, so an item never changes after construction.
        text = pText;
        iconResId = pIconResId;
    }
    
    public final String getText() {
        return text;
    }
    
    public final int getIconResId() {
        return iconResId;
    }
}
