/*
 * Runs a process-wide Timer that checks, after 50 ms and then every 1400 ms, whether this app is
 * in the foreground, and reports each change to S4MAnalytic. The first foreground check fetches
 * the advertising id on a new thread when the Play services class is present, records it and the
 * limit-ad-tracking flag, triggers the automatic install event and stamps the last-used session;
 * later foreground checks only stamp the session. The first background check after the foreground
 * sends the close event and checks the next date, but only when the event_in_op_up preference is
 * true, which it clears. The two flags alternate so each transition is handled once.
 */
package com.dorvarix;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.PowerManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;
import com.dorvarix.utils.Logr;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class S4MService extends IntentService {

	private static final String SERVICE = "S4MService";
	/**
	 * Static, so it outlives this IntentService instance; once it is set, later intents schedule
	 * nothing more.
	 */
	private static Timer timer;
	/**
	 * True means the next foreground check is treated as a return to the foreground; the
	 * background handler sets it back to true.
	 */
	private boolean appInForeGround = true;
	/**
	 * True means the next background check is treated as leaving the foreground; the foreground
	 * handler sets it back to true.
	 */
	private boolean appInBackground = true;
	private static final int delay = 50;
	private static final int period = 1400;

  private static final String PREFS_NAME = "S4M_Shared_Prefs";

  private static SharedPreferences getSharedPreferences(Context c) {
    if (c == null)
      return null;
    return c.getSharedPreferences(PREFS_NAME, 0);
  }

	/**
	 * Lazily creates the shared Timer under the class lock.
	 */
	public static synchronized Timer getInstance() {
		if (timer == null)
			timer = new Timer();
		return timer;
	}

	public S4MService() {
		super(SERVICE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		handleCommand(intent);
	}

	/**
	 * The null check means only the first handled intent schedules the polling task; the TimerTask
	 * keeps using this service instance and its two flags.
	 */
	private void handleCommand(Intent intent) {
		if (timer == null) {
			timer = getInstance();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					boolean isAppOnForeground = isAppOnForeground(getApplicationContext());
					if (isAppOnForeground) {
						activityInForeground();
					} else {
						activityInBackground();
					}
				}

			}, delay, period);
		}
	}

	protected void activityInForeground() {
		final S4MAnalytic tracker = S4MAnalytic.getInstance(this.getApplicationContext());
		if (appInForeGround) {
			Logr.i("Application come to foreground ...");
			appInForeGround = false;
			appInBackground = !appInForeGround;
			if (tracker != null) {
				// Check whether the google lib is available and if so, get the IDFA Id..
				boolean googleLibUnavailable=false;
				// Class.forName throws when the Play services ads library is absent, which marks
				// it unavailable.
				try { 
				    Class<?> c = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
				    if (c == null)
				    	googleLibUnavailable=true;	
				} catch (Exception e) 
				{
					googleLibUnavailable=true;
					Logr.d("NO CLASS com.google.android.gms.ads.identifier.AdvertisingIdClient ....");
				}
				if (googleLibUnavailable==false) {
 					// getAdvertisingIdInfo blocks while it queries Play services, so the lookup
 					// runs on its own thread and the timer thread is not held up.
 					new Thread(new Runnable() {
 						public void run() {
 								try {
 									Info adInfo = AdvertisingIdClient
 											.getAdvertisingIdInfo(getApplicationContext());
 									if (adInfo != null) {
 										tracker.setLimitedAdTrackingEnabled(adInfo.isLimitAdTrackingEnabled());
 										final String IDFA = adInfo.getId();
 										tracker.setIDFA(IDFA);
 										tracker.autoTrackInstall(true);
 									} else 
 										tracker.autoTrackInstall(true);
 								} catch (Exception e) {
 									Logr.d("GooglePlayService lib not correctly"
 											+" set. Maybe missing <meta-data android:name=\"com.google.android.gms.version\"" 
 											+" android:value=\"@integer/google_play_services_version\"> in Manifest ?");
 									// When the lookup fails, limited ad tracking is assumed and
 									// the install event is still triggered.
 									tracker.setLimitedAdTrackingEnabled(true);
 									tracker.autoTrackInstall(true);
 							    } finally {
 							    	// The session time is stamped whatever the lookup outcome.
 							    	tracker.setLastUsedSession(System.currentTimeMillis(),getApplicationContext());
 							    }
 							}
 					}).start();
				}
				else {
					tracker.autoTrackInstall(true);
					tracker.setLastUsedSession(System.currentTimeMillis(),getApplicationContext());
				}
			}
		} else {
			if (tracker != null)
				tracker.setLastUsedSession(System.currentTimeMillis(),getApplicationContext());
		}
	}

	protected void activityInBackground() {
		if (appInBackground) {
			Logr.i("Application moved to background");
			appInBackground = false;
			appInForeGround = !appInBackground;
			final S4MAnalytic tracker = S4MAnalytic.getInstance(this
					.getApplicationContext());
			if (tracker != null) {
				try {
					// The close event goes out only when event_in_op_up is true; the flag is
					// cleared first, so a later background check does not send it again.
					boolean status = isEventSended();
					if (status == true) {
						saveStatusWhenEventSended();
						autoTrackCloseEvent(tracker);
						tracker.checkNextDate();
					}
				} catch (Exception e) {
					Logr.w("Exception when application moved to background");
				}
			}
		}
	}

	/**
	 * Counts the app as foreground only if its process has IMPORTANCE_FOREGROUND, the screen is on
	 * and, when getRunningTasks works, the top task belongs to this package; any exception gives
	 * false.
	 */
	private boolean isAppOnForeground(Context context) {
		try {
			final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Find this app's process and check that it is in the foreground
			final List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if (appProcesses == null)
				return false;
			final String packageName = context.getPackageName();
			if (packageName == null)
				return false;

			for (final RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName)) {
					if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
						return false;

					PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
					if (!powerManager.isScreenOn()) 
						return false;
					try { 
					// compareTo returns 0 only for equal names, so any other top package means
					// another app is in front.
					if (packageName.compareTo (activityManager.getRunningTasks(1).get(0).topActivity.getPackageName())!= 0) 
							return false;
					} catch (final Exception e) {
						// the top task check is optional
					}
					return true;
				}
			}
			return false;
		} catch (final Exception e) {
			return false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Sends the close event only when the tracker's isAutoclose is true.
	 */
	private void autoTrackCloseEvent(S4MAnalytic tracker) {
		if (tracker == null) {
			return;
		}
				
		/* Close event */
		if (tracker.isAutoclose() == true) {
			tracker.autoClose();
		}
	}
	
	private void saveStatusWhenEventSended() {
		
		final Context context = getApplicationContext();
		if (context == null) return;
		
		Editor editor = getSharedPreferences(context).edit();
		editor.putBoolean("event_in_op_up", false);
		editor.commit();
	}

	/**
	 * Gives false when the key is missing or there is no application context.
	 */
	private boolean isEventSended() {
		
		boolean status = false;
		final Context context = getApplicationContext();
		if (context == null) return status;
		
		SharedPreferences prefs = getSharedPreferences(context);
		
		status = prefs.getBoolean("event_in_op_up", false);
		return status;
	}
}
