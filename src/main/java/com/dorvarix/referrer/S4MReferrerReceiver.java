/*
 * Handles the install-referrer broadcast. It URL-decodes the referrer extra, splits it into
 * key=value pairs, and saves the value of the s4m_clicktoapp key (matched in any case) to private
 * shared preferences under referrerId. It then reads this receiver's own manifest meta-data and
 * passes the same intent to each receiver class named there, so several receivers can share one
 * broadcast. Any exception stops handling and is only logged.
 */
package com.dorvarix.referrer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dorvarix.services.S4MAnalyticConstants;
import com.dorvarix.utils.Logr;

import java.net.URLDecoder;
import java.util.Observable;
import java.util.Set;

public class S4MReferrerReceiver extends BroadcastReceiver {
	private static final String PREFS_NAME = "S4M_Shared_Prefs";
	private static final String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

	public S4MReferrerReceiver() {
		Logr.d("ReferrerReceiver.ReferrerReceiver()");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Intents with any other action are ignored entirely, including the forwarding below.
			if (intent != null && intent.getAction().equals(INSTALL_REFERRER)) {
				String encodedReferrer = intent.getStringExtra("referrer");
				if (encodedReferrer != null) {
					String referrer = URLDecoder.decode(encodedReferrer,
							"UTF-8");

					Logr.d("ReferrerReceiver.onReceive(Context, Intent)\n"
							+ "Raw referrer: " + encodedReferrer + "\n"
							+ "Referrer: " + referrer);

					if (referrer != null) {
						// Example: "a=1&s4m_clicktoapp=xyz" gives the pairs "a=1" and
						// "s4m_clicktoapp=xyz", and only "xyz" is saved. Splitting on "=" keeps
						// just the first two parts, so "s4m_clicktoapp=a=b" saves "a".
						String[] couplePair = referrer.split("&");
						for (String coupleExpression : couplePair) {
							String[] coupleList = coupleExpression.split("=");

							if (coupleList == null) {
								return;
							}

							// A pair without a value ("utm_content", "gclid=") is skipped.
							if (coupleList.length < 2) {
								continue;
							}

							Logr.d("Referrer" + " : " + coupleList[0]
									+ " := " + coupleList[1]);

							String key = coupleList[0];
							String value = coupleList[1];
							if (key != null
									&& value != null
									&& key.equalsIgnoreCase(S4MAnalyticConstants.S4M_REFERRER)) {
								if (value != null) {
									SharedPreferences settings = getSharedPreferences(context);
									if (settings == null) {
										return;
									}
									SharedPreferences.Editor editor = settings
											.edit();
									editor.putString(S4MAnalyticConstants.REFERRER_ID,
											value);
									// commit writes synchronously, and each matching pair
									// overwrites the earlier one, so the last match wins.
									editor.commit();
									Logr.i("Saved referrerId: " + value);
								}
							}
						}
					}
				}

				// Forward the broadcast to every receiver class listed in this receiver's meta-data
				PackageManager pm = context.getPackageManager();
				ComponentName cn = new ComponentName(context,
						"com.dorvarix.referrer.S4MReferrerReceiver");
				// Each meta-data value must name a BroadcastReceiver class with a public
				// no-argument constructor; otherwise the cast or newInstance throws and the
				// remaining receivers are skipped. With no meta-data, metaData is null and the
				// resulting exception is caught and logged.
				ActivityInfo ai = pm.getReceiverInfo(cn,
						PackageManager.GET_META_DATA);
				Bundle bundle = ai.metaData;
				Set<String> keySet = bundle.keySet();
				for (String key : keySet) {
					final String className = bundle.getString(key);
					BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(className)
							.newInstance();

					if (receiver != null) {
						receiver.onReceive(context, intent);
					}

				}
			}
		} catch (Exception ex) {
			Logr.d(ex.toString());
		}
	}

	private static SharedPreferences getSharedPreferences(Context context) {
		SharedPreferences prefs = null;
		if (context != null) {
			prefs = context.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
		}
		return prefs;
	}

	/**
	 * hasChanged always reports true, so notifyObservers reaches observers without a prior
	 * setChanged call.
	 */
	protected static class ObservableChanged extends Observable {
		@Override
		public boolean hasChanged() {
			return true;
		}
	}
}
