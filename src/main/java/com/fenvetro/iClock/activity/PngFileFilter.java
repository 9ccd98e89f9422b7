/*
 * Accepts files when listing the saved backgrounds folder.
 */
package com.fenvetro.iClock.activity;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files with a ".png" extension.
 */
public final class PngFileFilter implements FileFilter {
		@Override
	    public final boolean accept( File pathname ) {
	        // Lowercasing first makes the match case-insensitive, so photo.PNG passes.
	        if( pathname.getName().toLowerCase().endsWith(".png") ) {
	            return true;
	        } else {
	            return false;
	        }
	    }
	}
