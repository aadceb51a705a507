/*
 * Opens the S4MReSharedPrefs preference file in private mode for code in this package, returning
 * null for a null context.
 */
package com.dorvarix;

import android.content.Context;
import android.content.SharedPreferences;

class S4MSharedPreferences {
	
	  protected static SharedPreferences getSharedPreferences(Context c) {
		  final String PREFS_NAME = "S4MReSharedPrefs";
		    if (c == null)
		      return null;
		    return c.getSharedPreferences(PREFS_NAME, 0);
	  }
}
