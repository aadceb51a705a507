/*
 * Gathers device and install details for tracking requests: a browser user-agent string,
 * attribution values copied into persistent request parameters, and a per-install identifier kept
 * in shared preferences. The user-agent lookup uses the platform API on newer Android releases,
 * reflection on older ones, and a WebView as the fallback. The preference readers go through
 * getSharedPreferences, which opens the same named file through the application context, so
 * S4MCacheProcess and S4MService, which open that name too, see the same values.
 */
package com.dorvarix;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.webkit.WebView;

import com.dorvarix.utils.Logr;
import com.dorvarix.utils.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

public class S4MAnalyticUtil {
	/**
	 * Isolates the WebSettings.getDefaultUserAgent call, which exists from API level 17, so it is
	 * reached only behind the version check in getDefaultUserAgentString.
	 */
	static class NewApiWrapper {
		static String getDefaultUserAgent(Context context) {
			return android.webkit.WebSettings.getDefaultUserAgent(context);
		}
	}

	/**
	 * Returns the default user agent, or null when context is null or every path fails; the outer
	 * fallback builds a WebView only when the current thread's name is main and returns null on
	 * any other thread.
	 */
	public static String getDefaultUserAgentString(Context context) {
		try {
			if (context != null) {
				// On API 17 and later the static platform method is used; if it throws, a new
				// WebView's settings supply the string, and an exception from that reaches the
				// outer catch.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					try {
						 String def = S4MAnalyticUtil.NewApiWrapper.getDefaultUserAgent(context);
						 return def;
					} catch (Exception e) {
						// fall back to a WebView's user agent
						return (new WebView(context)).getSettings().getUserAgentString();
					}
				} else {
					// Before API 17 the WebSettingsClassic class is built by reflection through a
					// (Context, WebViewClassic) constructor with null for the WebView, and its
					// getUserAgentString is invoked; any reflection failure falls back to a
					// WebView.
					try {
						Class<?> webSettingsClassicClass = Class.forName("android.webkit.WebSettingsClassic");
						Class<?> params[] = new Class[2];
						params[0] = Context.class;
						params[1] = Class.forName("android.webkit.WebViewClassic");
						Constructor<?> classicConstructor = webSettingsClassicClass.getDeclaredConstructor(params);
						// setAccessible lets newInstance call the constructor even if it is not
						// public.
						classicConstructor.setAccessible(true);

						Method getUserAgentString = webSettingsClassicClass.getMethod("getUserAgentString");
						String def = (String) getUserAgentString.invoke(classicConstructor.newInstance(context, null));
						return def;
					} catch (Exception e) {
						return (new WebView(context)).getSettings().getUserAgentString();
					}
				}
			}
		} catch (Exception e) {
			try {
				if (Thread.currentThread().getName().equalsIgnoreCase("main")) {
					return (new WebView(context)).getSettings().getUserAgentString();
				} else {
					return null;
				}
			} catch (Exception fallbackError) {
				return null;
			}
		}
		// Reached only when context is null, since every branch for a non-null context returns or
		// throws.
		return null;

	}

  private static final String PREFS_NAME = "S4M_Shared_Prefs";

	/**
	 * Copies attribution values into persistentParams: the id from Utils.getAttributionId under
	 * key ud, only when the checked package is installed and the id is non-null, and the stored
	 * referrerId under key uc. A null context, preferences or ContentResolver leaves the map
	 * unchanged.
	 */
	public static void initReffererAndFBattrsForWS(HashMap<String, String> persistentParams, Context context) {
		// catch the null context..
		if (context == null)
			Logr.i("Err:  no context");
		else {
			SharedPreferences prefs = getSharedPreferences(context);
			if (prefs == null) {
				Logr.i("Err:  no shared prefs");
				return;
			}
			ContentResolver cr = context.getApplicationContext().getContentResolver();
			if (cr == null) {
				Logr.i("Err:  no ContentResolver");
				return;
			}
			if (appInstalledOrNot("com.facebook.katana", context)) {
				// Getting attribution from Facebook app
				String att_id = Utils.getAttributionId(cr);
				if (att_id != null)
					persistentParams.put("ud", att_id);

			}
			// Nothing in this class writes referrerId; it is read from the shared file only.
			String referrerId = prefs.getString("referrerId", null);
			if (referrerId != null)
				persistentParams.put("uc", referrerId);
		}
	}

	/**
	 * Returns the stored crm_app_id; on the first call it stores the value from
	 * Utils.SHA1FromEmpty with commit, so later calls return the same string until the preference
	 * is cleared. Returns null for a null context.
	 */
	public static String getCrmAppId(Context context) {
		if (context == null)
			return null;
		SharedPreferences prefs = getSharedPreferences(context);
		String crmResult = prefs.getString("crm_app_id", null);
		if (crmResult == null) {
			crmResult=Utils.SHA1FromEmpty();
			Editor edit = prefs.edit();
			edit.putString("crm_app_id", crmResult);
			edit.commit();
		}
		return crmResult;
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package, so reaching the next
	 * line means the package is installed.
	 */
	private static boolean appInstalledOrNot(String uri, Context context) {
		PackageManager pm = context.getApplicationContext().getPackageManager();
		if (pm == null)
			return false;
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Uses the application context so every caller reads the same file whichever Context it holds;
	 * mode 0 is MODE_PRIVATE.
	 */
	private static SharedPreferences getSharedPreferences(Context c) {
		if (c == null)
			return null;
		return c.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
	}
}
