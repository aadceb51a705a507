/*
 * Sends every message to Android's Log under one fixed tag, and each method does nothing while the
 * static debug flag is false.
 */
package com.dorvarix.utils;

import android.util.Log;

/**
 * A custom logging class allowing only one debugging tag.
 */
public final class Logr {

	private static final String TAG = "S4MAnalytic";
	
	public static final String S4M = "S4M";
	
	/**
	 * Starts as true, so logging stays on until initLogr(false) is called.
	 */
	public static boolean debug = true;
	
	public static synchronized void initLogr(boolean enable) {
		debug = enable;
	}
	
	/**
	 * Logger instance.
	 */
	static Logr instance;
    
	public static void i(String message) {
		if (debug)
			Log.i(TAG, message);
	}
	
	public static void d(String message) {
		if (debug)
			Log.d(TAG, message);
	}
	
	public static void v(String message) {
		if (debug)
			Log.v(TAG, message);
	}

	public static void e(String message) {
		if (debug)
			Log.e(TAG, message);
	}
	
	public static void w(String message) {
		if (debug)
			Log.w(TAG, message);
	}
	
	/**
	 * Formats only when debug is on, so patterns are not built when logging is off, then passes
	 * the text to d(String).
	 */
	public static void d(String pattern, Object... messages) {
		if (debug)
			Logr.d(String.format(pattern, messages));
	}
}
