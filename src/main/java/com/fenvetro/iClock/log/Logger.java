package com.fenvetro.iClock.log;

import android.util.Log;

import java.util.Vector;

/**
 * Log output program.
 * Messages are also kept in a buffer.
 */
public final class Logger {
	/** Log output level.*/
    private static final int LEVEL_ERROR = 1;
    private static final int LEVEL_WARNING = 2;
    private static final int LEVEL_INFO = 3;
    private static final int LEVEL_IO = 4;
    /**
     * Logger Tag
     */
	private static final String TAG = "iClock";
	/**
	 * Log Storage
	 */
    private static Vector logBuffer = null;
    /**
     * Most messages the buffer keeps; the oldest goes first.
     */
    private static final int BUFFER_SIZE = 100;
    
    /**
     * Outputs to Android ADT Log.
     */
    private static void logToLogcat(int logLevel, String message) {
    	// Levels 1 to 4 all pass this check; only levels above LEVEL_IO are dropped.
    	if (logLevel <= LEVEL_IO) {
			switch (logLevel) {
			case LEVEL_ERROR:
				Log.e(TAG, message);
				break;
			case LEVEL_WARNING:
				Log.w(TAG, message);
				break;
			// LEVEL_INFO has no case of its own and falls to the default, Log.i.
			case LEVEL_IO:
			default:
				Log.i(TAG, message);
			    break;
			}
    	}
    }
    
    /**
     * Serious error.
     */
    public final static void error(String message) {
		// Each message goes both to logcat and to the in-memory buffer.
		logToLogcat(LEVEL_ERROR, message);
		appendToBuffer(LEVEL_ERROR, message);
    }
    
    private static void appendToBuffer(final int logLevel, String message) {
    	// Same cutoff as logToLogcat, so both outputs accept the same levels.
    	if (logLevel > LEVEL_IO) {
    		return;
    	}
    	if (logBuffer == null) {
    		// Created on first use. Past BUFFER_SIZE entries the oldest is dropped.
    		logBuffer = new Vector();
    	}
	    String levelString = "";
	    switch (logLevel) {
	    case LEVEL_ERROR:
	    	levelString = "ERR : ";
	        break;
	    case LEVEL_WARNING:
	    	levelString = "WRN : ";
	    	break;
	    case LEVEL_INFO:
	    	levelString = "--- : ";
	    	break;
	    case LEVEL_IO:
	    	levelString = "I/O : ";
	    	break;
		// Levels of 0 or below reach this branch and are not buffered, though logToLogcat still
		// prints them.
		default:
		    return;
		}
	    if (logBuffer != null) {
	    	logBuffer.add(levelString + message);
	    	if (logBuffer.size() > BUFFER_SIZE) {
	    		logBuffer.remove(0);
	    	}
	    }
    }
    
    /**
     * Debugging information : development purpose only.
     */
    public final static void debug(String message) {
		logToLogcat(LEVEL_INFO, message);
		appendToBuffer(LEVEL_INFO, message);
    }
    /**
     * Information related to a application bug, but we can ignore.
     */
    public final static void warning(String message) {
		logToLogcat(LEVEL_WARNING, message);
		appendToBuffer(LEVEL_WARNING, message);
    }
    /**
     * It is for Input/Output.
     */
    public final static void io(String message) {
		logToLogcat(LEVEL_IO, message);
		appendToBuffer(LEVEL_IO, message);
    }
}
