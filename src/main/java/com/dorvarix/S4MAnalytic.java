/*
 * Collects app lifecycle events, custom events and user attributes into short-keyed string maps
 * and queues each one as an S4MRequest with S4MCacheProcess. The process-wide instance must be
 * initialized with init or initWithTrackId before use: that call persists the track id, marks the
 * session initialized and starts S4MService. Most state lives in the "S4M_Shared_Prefs"
 * SharedPreferences file (first-run flag, stored app version, activation, auto close, service
 * status, next status-check date, pending install or open flags), so it survives restarts.
 * autoTrackInstall chooses an install, open or update event, possibly after a timer delay. Public
 * track methods pass checkService and the stored service status, then go through
 * startTaskFromCache. A background CheckingDateThread fetches the service status and stores
 * whether events may be queued.
 */
package com.dorvarix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Point;
import android.os.Build;
import android.os.PowerManager;

import com.dorvarix.api.S4MAnalyticApi;
import com.dorvarix.api.S4MUserSession;
import com.dorvarix.callback.S4MAnalyticCallBack;
import com.dorvarix.model.S4MActionDataObject;
import com.dorvarix.model.S4MBrowsingDataObject;
import com.dorvarix.model.S4MDataObject;
import com.dorvarix.model.S4MLeadDataObject;
import com.dorvarix.model.S4MPurchaseDataObject;
import com.dorvarix.model.S4MRequest;
import com.dorvarix.model.S4MSearchDataObject;
import com.dorvarix.model.S4MShareDataObject;
import com.dorvarix.model.S4MSubscriptionDataObject;
import com.dorvarix.model.S4MUnSubscriptionDataObject;
import com.dorvarix.model.S4MUserDataObject;
import com.dorvarix.model.ServiceStatus;
import com.dorvarix.services.S4MAnalyticConstants;
import com.dorvarix.services.S4MAnalyticConstants.Events;
import com.dorvarix.services.S4MAnalyticConstants.LocalEnv;
import com.dorvarix.services.S4MAnalyticConstants.RequestType;
import com.dorvarix.utils.Logr;
import com.dorvarix.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class S4MAnalytic {

	/**
	 * mTrackStatus becomes SESSION_STATE_INITIALIZED only after initWithTrackId accepts a
	 * non-empty track id. checkService and checkServiceWithoutActivation refuse all work while it
	 * is NOT_INITIALIZED, and stopSession sets it back.
	 */
	private static final int SESSION_STATE_NOT_INITIALIZED = 0;
	private static final int SESSION_STATE_INITIALIZED = 1;
	private int mTrackStatus = SESSION_STATE_NOT_INITIALIZED;

	private static final String PREFS_NAME = "S4M_Shared_Prefs";

	/**
	 * Mode codes chosen by deferredAutoTrackInstall and switched on in startTrackAutoEvents. Only
	 * their distinctness matters.
	 */
	private static final int SESSION_TRACK_INSTALL = 11;
	private static final int SESSION_TRACK_OPEN = 22;
	private static final int SESSION_TRACK_UPDATE = 33;

	/**
	 * Last mode chosen by deferredAutoTrackInstall. It is reassigned on every run, so the initial
	 * value matters only before the first run.
	 */
	private int mTarckingMode = SESSION_TRACK_INSTALL;

	private String mTrackId, mFaceBookAttrId;
	private LocalEnv mConfigEnv;
	private static S4MAnalytic instance;
	private boolean mEnableHttps;
	private boolean mEnableDebugMode;

	/**
	 * installDeferred is true while a DeferredAutoTrackInstallTask is pending. checkService polls
	 * it so that events are not queued ahead of the install.
	 */
	private boolean installDeferred = false;
	private boolean mEnableInstallDeffering = true;
	/**
	 * mInstallDeferringDelay is in seconds. It sets the timer delay (multiplied by 1000) and the
	 * maximum number of one-second waits in checkService. With the default 5, the timer fires
	 * after 5000 ms and a track call waits at most about 5 s.
	 */
	private int mInstallDeferringDelay = 5; // 5s


	private String deviceTokenId;
	private String AppUserID;
	private static String SESSION_NOT_AVAILABLE = "Session must be intialized use init method";

	private String mOpenUDID;

	/**
	 * Sent under "uag" in inverted form: true becomes "0" and false becomes "1". See
	 * initDataParams and updateUser.
	 */
	private boolean mIsLimitAdTrackingEnabled = false;
	private String mIDFA, mIDFV, mTRUSTeID, mOpenIDFA, mAdTruthID, mAndroidId, mDeviceId, mSerialNumber;
	private int mLifeSession;
	private S4MAnalyticCallBack s4mAnalyticCallBack = null;
	private Context mContext;
	/**
	 * Prefix of the single query parameter returned by getWebQueryRefererParameters.
	 */
	private static String S4M_URL="s4m_id=";

	/**
	 * A value of -1 means unset and is skipped by initLatLongParams, so an exact coordinate of -1
	 * is never sent.
	 */
	private float latitude = -1;
	private float longitude = -1;

	private S4MCacheProcess mCacheProcess;
	private CheckingDateThread mCheckingDateThread;
	/**
	 * Volatile fields written by their setters. The matching getters read SharedPreferences
	 * instead, with a default of true.
	 */
	private volatile boolean mIsAutoclose=true;
	private volatile boolean mIsApplicationTrackingEnabled=true;

	private String mPluginType,mPluginVersion;
	private String mUserAgent;

	public void setInstallEventCallBack(S4MAnalyticCallBack cb) {
		s4mAnalyticCallBack = cb;
	}

	/**
	 * The context is kept for the life of the singleton, and the cache process is created at once
	 * so that later calls can queue requests.
	 */
	private S4MAnalytic(Context context) {

		mContext = context;

		mCacheProcess = new S4MCacheProcess(mContext);

	}

	/**
	 * Lazy synchronized singleton. Only the context from the first call is kept, and later
	 * contexts are ignored. A null context throws even when an instance already exists.
	 */
	public static synchronized S4MAnalytic getInstance(Context context) {
		if (null == context) {
			throw new IllegalArgumentException("context cannot be null");
		}

		if (instance == null)
			instance = new S4MAnalytic(context);

		return instance;
	}

	/**
	 * Same as initWithTrackId; the two entry points behave identically.
	 */
	public void init(String trackId, LocalEnv config, boolean enableDebug, boolean enableHttps, S4MAnalyticCallBack installCallback) {
		initWithTrackId(trackId, config, enableDebug, enableHttps, installCallback);
	}

	public void initWithTrackId(String trackId, LocalEnv config, boolean enableDebug, boolean enableHttps, S4MAnalyticCallBack installCallback) {

		if (null == mContext) {
			Logr.e("context cannot be null");
			return;
		}

		// The user agent is computed once and reused across repeated init calls. It is sent as
		// "da" by initDataParams.
		if (mUserAgent == null) {
			mUserAgent = S4MAnalyticUtil.getDefaultUserAgentString(mContext);
		}

		mEnableDebugMode = enableDebug;
		Logr.initLogr(mEnableDebugMode);
		mEnableHttps = enableHttps;

		// The environment is stored both here and in the cache process, so requests built here and
		// those built by the cache share it.
		setConfigEnv(config);

		if (null != installCallback) {
			setInstallEventCallBack(installCallback);
		}

		// The cache process may be missing after earlier failures; it is recreated here before its
		// environment is set.
		if (mCacheProcess == null) {
			mCacheProcess = new S4MCacheProcess(mContext);
		}
		mCacheProcess.setConfigEnv(config);

		// A stored track id takes precedence over the argument. For example, with "A" stored,
		// init("B") keeps using "A", and init(null) still succeeds. Tracking is skipped only when
		// both are null.
		SharedPreferences pref = getSharedPreferences(mContext);
		String storedTrackId = pref.getString("trackId", null);
		if(trackId == null && storedTrackId == null) {
			Logr.w("No TrackId is initialized then no tracking for the current session");
			return;
		} else if(storedTrackId != null) {
			Logr.i("The TrackId is already initialized");
			trackId = storedTrackId;
		}

		// The empty check runs after the stored fallback, so it rejects an empty argument only
		// when nothing is stored, or an empty stored value.
		if(0 == trackId.length()) {
			Logr.e("TrackId should not be an empty string");
			return;
		}

		// setTrackId persists the id, so it becomes the stored value that later inits will prefer.
		setTrackId(trackId);

		mTrackStatus = SESSION_STATE_INITIALIZED;

		if (mCacheProcess != null) {
			mCacheProcess.setTrackId(trackId);
		}

		// S4MService is started on every successful init; repeated inits request it again.
		startService(mContext);
	}

	private void startService(Context context) {
		Intent service = new Intent(context, S4MService.class);
		context.startService(service);
	}

	private void stopService(Context context) {
		Intent service = new Intent(context, S4MService.class);
		context.stopService(service);
	}

	/**
	 * Fills the device, app and identifier fields shared by install, open and update events.
	 * Values come from Utils, Build and Locale, and each goes under a short key. Optional
	 * identifiers are added only when their setters stored a non-null value.
	 */
	private void initDataParams(HashMap<String, String> params) {

		// Event time under "ea", skipped if Utils returns null.
		String x_et = Utils.getDatetime();
		if (x_et != null) {
			params.put("ea", x_et);
		}

		if (mContext != null) {

			String x_eb = Utils.getVerisonName(mContext);
			if (x_eb != null) {
				params.put("eb", x_eb);
			}
		}

		// Put unconditionally, so the value is null if the user agent was never computed.
		params.put("da", mUserAgent);

		if (params != null) {
			String x_id = Utils.getDeviceMark();
			params.put("db", x_id);
		}

		if (params != null) {
			String x_mm = Utils.getDeviceModel();
			params.put("dc", x_mm);
		}

		if (params != null) {
			Point deviceSize = Utils.getRealScreenSize(mContext);

			if (deviceSize != null) {

				// Screen size from Utils.getRealScreenSize; both keys are omitted when it returns
				// null.
				int width = deviceSize.x;
				int height = deviceSize.y;

				params.put("dd", String.valueOf(width));
				params.put("de", String.valueOf(height));
			}
		}

		float ratio = Utils.getDeviceRatio(mContext);

		params.put("df", String.valueOf(ratio));

		if (params != null) {
			// Build.TIME is the OS build time in epoch milliseconds, formatted like the event
			// time.
			long millis = Build.TIME;
			String buildDate = Utils.getDatetime(new Date(millis));
			params.put("dg", buildDate);
		}

		String x_li = Locale.getDefault().getLanguage();

		if (x_li != null) {
			params.put("dh", x_li);
		}

		String x_dt = "Android";

		params.put("di", x_dt);

		String x_ov = Build.VERSION.RELEASE;

		params.put("dj", x_ov);

		if (params != null) {
			String x_bt = Utils.getDeviceOsBuild();
			params.put("dk", x_bt);
		}

		// Latitude and longitude are added only when they differ from -1.
		initLatLongParams(params);

		// The push token is sent as "ue" only after setToken gave a non-null value.
		if (getToken() != null) {
			if (params != null)
				params.put("ue", getToken());
		}

		// "em" always carries the value from Utils.SHA1FromEmpty; startTaskFromCache and
		// updateUser add the same key.
		String hashedDeviceID = Utils.SHA1FromEmpty();
		String x_em = hashedDeviceID;
		params.put("em", x_em);

		// Fixed SDK version label sent under "el".
		String x_el = "2.2.9";
		params.put("el", x_el);

		// Plugin type and version are present only after setPluginType or setPluginVersion.
		if (mPluginType != null) {
			params.put("eaa", mPluginType);
		}

		if (mPluginVersion != null) {
			params.put("eab", mPluginVersion);
		}

		if (mContext != null) {
			String x_uu = Utils.getAppStoreCountryCode(mContext);
			if (x_uu != null)
				params.put("uu", x_uu);
		}

		if (mIDFV != null) {
			params.put("ut", mIDFV);
		}

		if (mIDFA != null) {
			params.put("ub", mIDFA);
		}

		if (mTRUSTeID != null) {
			params.put("uv", mTRUSTeID);
		}

		if (mOpenUDID != null) {
			params.put("uw", mOpenUDID);
		}

		if (mOpenIDFA != null) {
			params.put("ux", mOpenIDFA);
		}

		if (mAdTruthID != null) {
			params.put("uac", mAdTruthID);
		}

		if (mAndroidId != null) {
			params.put("uad", mAndroidId);
		}

		if (mDeviceId != null) {
			params.put("uae", mDeviceId);
		}

		if (mSerialNumber != null) {
			params.put("uaf", mSerialNumber);
		}

		// "uag" is the inverse of the limit flag and "uah" follows the app-tracking preference
		// directly. For example, limit on with tracking enabled gives uag=0 and uah=1.
		params.put("uag", mIsLimitAdTrackingEnabled ? "0" : "1");
		params.put("uah", isApplicationTrackingEnabled() ? "1" : "0");
	}

	/**
	 * Install-only extras: a fixed "gzip" label, the default charset name in lower case, the
	 * carrier and the network operator.
	 */
	private void AddInstallParams(HashMap<String, String> params) {
		String x_dm = "gzip";
		params.put("dm", x_dm);

		String x_dn = Charset.defaultCharset().displayName().toLowerCase();
		if (x_dn != null) {
			params.put("dn", x_dn);
		}

		if (params != null) {
			String x_do = Utils.getDeviceCarrier(mContext);
			params.put("do", x_do);
		}

		if (params != null) {
			String x_dp = Utils.getNetworkOperator(mContext);
			params.put("dp", x_dp);
		}
	}

	/**
	 * This method try to track Install or Open automatically
	 */
	public void autoTrackInstall(boolean first) {
		// "firstrun" defaults to true, so a fresh preferences file counts as a first run.
		// "referrerId" is only read by this class.
		SharedPreferences pref = getSharedPreferences(mContext);
		boolean isFirstOpen = pref.getBoolean("firstrun", true);
		String referrerId = pref.getString("referrerId", null);

		// The install is deferred only on the first call of the first run, with no referrer yet
		// and deferral enabled. A new Timer then runs the task after mInstallDeferringDelay*1000
		// ms on its own thread; otherwise the decision happens now on the caller's thread.
		if(first && isFirstOpen && referrerId == null && mEnableInstallDeffering) {
			Logr.i("Install tracking is deferred since referrer not yet known.");
			installDeferred = true;
			(new Timer()).schedule(new DeferredAutoTrackInstallTask(),
					mInstallDeferringDelay * 1000);
		} else {
			deferredAutoTrackInstall(first);
		}
	}

	/**
	 * Timer task for the deferred case; it always passes first=true, as only the first call can be
	 * deferred.
	 */
	class DeferredAutoTrackInstallTask extends TimerTask {
		@Override
		public void run() {
			deferredAutoTrackInstall(true);
		}
	}

	private void deferredAutoTrackInstall(boolean first) {
		// Cleared first so that track calls waiting in checkService stop sleeping, even if the
		// checks below return early.
		installDeferred = false;

		if (!checkServiceWithoutActivation())
			return;

		SharedPreferences pref = getSharedPreferences(mContext);
		boolean isFirstOpen = pref.getBoolean("firstrun", true);

		String actualVersion = Utils.getVerisonName(mContext);

		//We compare the current version with the stored one.
		//If the version has changed, we report as a "update" event.

		if (isFirstOpen) {
			// On the first run the current version is stored now, so the next launch compares
			// against it.
			if (actualVersion != null) {
				Editor e = pref.edit();
				e.putString("app_version", actualVersion);
				e.commit();
			}

			mTarckingMode = SESSION_TRACK_INSTALL;
		} else {
			// Mode rules on a later run: no stored version means update; a version that differs,
			// ignoring case, means update; an equal version means open. For example, stored "1.0"
			// with actual "1.1" gives update.
			String appLatestVersion = pref.getString("app_version",
					null);

			if (appLatestVersion == null) {
				mTarckingMode = SESSION_TRACK_UPDATE;
			} else {
				if (!appLatestVersion.equalsIgnoreCase(actualVersion)) {
					mTarckingMode = SESSION_TRACK_UPDATE;
				} else {
					mTarckingMode = SESSION_TRACK_OPEN;
				}
			}
		}

		// On the first call while tracking is deactivated, no event is queued. Instead, a pending
		// flag for install or open is stored, and activateTracking replays it later. Update mode
		// stores no such flag.
		if(!isTrackingActivated() && first) {
			if(mTarckingMode == SESSION_TRACK_INSTALL) {
				Editor e = pref.edit();

				e.putBoolean("install_request_on_cache", true);
				e.commit();
			}

			if(mTarckingMode == SESSION_TRACK_OPEN) {
				Editor e = pref.edit();

				e.putBoolean("open_request_on_cache", true);
				e.commit();
			}

			return;
		}

		startTrackAutoEvents(mTarckingMode);
	}

	public void trackPurchase() {
		trackPurchase(null);
	}

	/**
	 * Common track pattern: checkService (init, install done, screen on, activated), then the
	 * server-driven status, then a map of event fields plus location. startTaskFromCache adds the
	 * mandatory keys and queues the request. A refused check drops the event silently.
	 */
	public void trackPurchase(S4MPurchaseDataObject purchaseDataObject) {
		if(!checkService())
			return;

		if(!checKAliveServiceStatus())
			return;

		HashMap<String, String> params = new HashMap<String, String>();

		if (purchaseDataObject != null) {
			S4MAnalyticEvents.initPurchaseTracking(params, purchaseDataObject);
		}

		initLatLongParams(params);

		startTaskFromCache(params, Events.purchase);
	}

	public void trackSubscription() {
		trackSubscription(null);
	}

	public void trackSubscription(S4MSubscriptionDataObject subscriptionDataObject) {
		if(!checkService())
			return;

		if(!checKAliveServiceStatus())
			return;

		HashMap<String, String> params = new HashMap<String, String>();

		// Unlike the other track methods, the object is passed on without a null check, and the
		// handling of null is up to S4MAnalyticEvents.
		S4MAnalyticEvents.initSubscriptionTracking(params, subscriptionDataObject);

		initLatLongParams(params);

		startTaskFromCache(params, Events.subscription);
	}

	public void trackUnsubscription() {
		trackUnSubscription(null);
	}

	public void trackUnSubscription(S4MUnSubscriptionDataObject unsubscriptionDataObject) {
		if(!checkService())
			return;

		if(!checKAliveServiceStatus())
			return;

		HashMap<String, String> params = new HashMap<String, String>();

		// The label goes under "et" and the JSON payload under "uz"; either is omitted when null.
		if (unsubscriptionDataObject != null && unsubscriptionDataObject.getLabel() != null) {
			params.put("et", unsubscriptionDataObject.getLabel());
		}

		if (unsubscriptionDataObject != null
				&& unsubscriptionDataObject.getJsonData() != null) {
			params.put("uz", String.valueOf(unsubscriptionDataObject.getJsonData()));
		}

		initLatLongParams(params);

		startTaskFromCache(params, Events.unsubscription);

	}

	public void trackConnection() {
		trackConnection(null);
	}

	public void trackConnection(S4MDataObject connectionDataObject) {
		if(!checkService())
			return;

		if(!checKAliveServiceStatus())
			return;

		HashMap<String, String> params = new HashMap<String, String>();

		// Only the JSON payload is taken from the object; its string form goes under "uz".
		if (connectionDataObject != null
				&& connectionDataObject.getJsonData() != null) {
			params.put("uz", String.valueOf(connectionDataObject.getJsonData()));
		}

		initLatLongParams(params);

		startTaskFromCache(params, Events.connection);

	}

	public void trackDisconnection() {
		trackDisconnection(null);
	}

	public void trackDisconnection(S4MDataObject disconnectionDataObject) {
		if(!checkService())
			return;

		if(!checKAliveServiceStatus())
			return;

		HashMap<String, String> params = new HashMap<String, String>();

		if (disconnectionDataObject != null
				&& disconnectionDataObject.getJsonData() != null) {
			params.put("uz", String.valueOf(disconnectionDataObject.getJsonData()));
		}

		initLatLongParams(params);

		startTaskFromCache(params, Events.disconnection);

	}

	public void trackSearch() {
		trackSearch(null);
	}

	public void trackSearch(S4MSearchDataObject searchDataObject) {
		if(!checkService())
			return;

		if(!checKAliveServiceStatus())
			return;

		HashMap<String, String> params = new HashMap<String, String>();

		// "eg" is always present and holds an empty string when there is no query.
		if (searchDataObject != null
				&& searchDataObject.getSearchQuery() != null) {
			params.put("eg", searchDataObject.getSearchQuery());
		} else {
			params.put("eg", "");
		}

		initLatLongParams(params);

		if (searchDataObject != null
				&& searchDataObject.getJsonData() != null) {
			params.put("uz", searchDataObject.getJsonData());
		}

		startTaskFromCache(params, Events.search);
	}

	public void trackAction() {
		trackAction(null);
	}

	public void trackAction(S4MActionDataObject actionDataObject) {
		if(!checkService())
			return;

		if(!checKAliveServiceStatus())
			return;

		HashMap<String, String> params = new HashMap<String, String>();

		// The action label goes under "eh" and the URI under "eu".
		if (actionDataObject != null
				&& actionDataObject.getActionLabel() != null) {
			params.put("eh", actionDataObject.getActionLabel());
		}

		if (actionDataObject != null && actionDataObject.getUri() != null) {
			params.put("eu", actionDataObject.getUri());
		}

		initLatLongParams(params);

		if (actionDataObject != null
				&& actionDataObject.getJsonData() != null) {
			params.put("uz", actionDataObject.getJsonData());
		}

		startTaskFromCache(params, Events.action);

	}

	public void trackBrowsing() {
		trackBrowsing(null);
	}

	public void trackBrowsing(S4MBrowsingDataObject browsingDataObject) {
		if(!checkService())
			return;

		if(!checKAliveServiceStatus())
			return;

		HashMap<String, String> params = new HashMap<String, String>();

		// The view title goes under "ei" and the view URI under "ej".
		if (browsingDataObject != null
				&& browsingDataObject.getViewTitle() != null) {
			params.put("ei", browsingDataObject.getViewTitle());
		}

		if (browsingDataObject != null
				&& browsingDataObject.getViewURI() != null) {
			params.put("ej", browsingDataObject.getViewURI());
		}

		if (browsingDataObject != null
				&& browsingDataObject.getJsonData() != null) {
			params.put("uz", browsingDataObject.getJsonData());
		}

		initLatLongParams(params);

		startTaskFromCache(params, Events.browsing);

	}

	/**
	 * Same steps as trackClose(S4MDataObject) with a fresh object. onClose runs before the JSON is
	 * read, so the callback can fill the payload.
	 */
	private void trackClosingEvent() {
		if (!checkService())
			return;

		if (!checKAliveServiceStatus())
			return;

		S4MDataObject closeDataObject = new S4MDataObject();


		if (s4mAnalyticCallBack != null) {
			s4mAnalyticCallBack.onClose(closeDataObject);
		}

		HashMap<String, String> params = new HashMap<String, String>();

		if (closeDataObject != null && closeDataObject.getJsonData() != null) {
			params.put("uz", closeDataObject.getJsonData());
		}

		initLatLongParams(params);

		startTaskFromCache(params, Events.close);

		if (s4mAnalyticCallBack != null) {
			// closeNotified fires after the request is handed to the cache, even if no cache
			// process exists.
			s4mAnalyticCallBack.closeNotified();
		}
	}

	// Sends the close event only when auto close is disabled
	public void trackClose() {
		// Auto close defaults to true in preferences, so this is a no-op until
		// setAutoClose(false).
		if (isAutoclose())
			return;

		trackClose(null);
	}

	// Sends the close event regardless of the auto close setting
	public void autoClose() {
		trackClose(null);
	}

	/**
	 * A null object is replaced with an empty one, so onClose always receives an instance whose
	 * JSON it may set before "uz" is read.
	 */
	private void trackClose(S4MDataObject closeDataObject) {
		if (!checkService())
			return;

		if(!checKAliveServiceStatus())
			return;

		if (closeDataObject == null) {
			closeDataObject = new S4MDataObject();
		}

		if (s4mAnalyticCallBack != null) {
			s4mAnalyticCallBack.onClose(closeDataObject);
		}

		HashMap<String, String> params = new HashMap<String, String>();

		if (closeDataObject != null && closeDataObject.getJsonData() != null) {
			params.put("uz", closeDataObject.getJsonData());
		}

		initLatLongParams(params);

		startTaskFromCache(params, Events.close);

		if (s4mAnalyticCallBack != null) {
			s4mAnalyticCallBack.closeNotified();
		}
	}

	public void trackShare() {
		trackShare(null);
	}

	public void trackShare(S4MShareDataObject shareDataObject) {
		if(!checkService())
			return;

		if(!checKAliveServiceStatus())
			return;

		HashMap<String, String> params = new HashMap<String, String>();

		if (shareDataObject != null) {

			// The enum share type wins; the string form is used only when the enum is null and the
			// string is non-empty.
			if (shareDataObject.getShareType() != null) {
				params.put("en", shareDataObject.getShareType().toString());
			} else if (shareDataObject.getShareTypeStr() != null
					&& shareDataObject.getShareTypeStr().length() > 0) {
				params.put("en", shareDataObject.getShareTypeStr());
			}

		}

		if (shareDataObject != null && shareDataObject.getShareLabel() != null) {
			params.put("eo", shareDataObject.getShareLabel());
		}

		// The label goes under "eo" and the URI under "ep".
		if (shareDataObject != null && shareDataObject.getShareUri() != null) {
			params.put("ep", shareDataObject.getShareUri());
		}

		initLatLongParams(params);

		if (shareDataObject != null && shareDataObject.getJsonData() != null) {
			params.put("uz", shareDataObject.getJsonData());
		}

		startTaskFromCache(params, Events.share);
	}

	public void trackLead() {
		trackLead(null);
	}

	public void trackLead(S4MLeadDataObject leadTrackingObject) {
		if(!checkService())
			return;

		if(!checKAliveServiceStatus())
			return;

		HashMap<String, String> params = new HashMap<String, String>();

		// The lead label goes under "er" and the lead URI under "es".
		if (leadTrackingObject != null && leadTrackingObject.getLeadLabel() != null) {
			params.put("er", leadTrackingObject.getLeadLabel());
		}

		if (leadTrackingObject != null
				&& leadTrackingObject.getLeadUri() != null) {
			params.put("es", leadTrackingObject.getLeadUri());
		}

		initLatLongParams(params);

		if (leadTrackingObject != null && leadTrackingObject.getJsonData() != null) {
			params.put("uz", leadTrackingObject.getJsonData());
		}

		startTaskFromCache(params, Events.lead);
	}


	public void trackTxDeactivation() {
		trackTxDeactivation(null);
	}

	/**
	 * Called by deactivateTracking before the activation flag is cleared, because checkService
	 * would reject it afterwards.
	 */
	public void trackTxDeactivation(S4MDataObject txDeactivationDataObject) {
		if (!checkService())
			return;

		if(!checKAliveServiceStatus())
			return;

		HashMap<String, String> params = new HashMap<String, String>();

		initLatLongParams(params);

		if (txDeactivationDataObject != null && txDeactivationDataObject.getJsonData() != null) {
			params.put("uz", txDeactivationDataObject.getJsonData());
		}

		startTaskFromCache(params, Events.txDeactivation);
	}

	public void trackTxactivation() {
		trackTxactivation(null);
	}

	/**
	 * Called by activateTracking after the activation flag is set, because checkService rejects it
	 * while tracking is off.
	 */
	public void trackTxactivation(S4MDataObject streamObject) {
		if (!checkService())
			return;

		if(!checKAliveServiceStatus())
			return;

		HashMap<String, String> params = new HashMap<String, String>();

		initLatLongParams(params);

		if (streamObject != null && streamObject.getJsonData() != null) {
			params.put("uz", streamObject.getJsonData());
		}

		startTaskFromCache(params, Events.txActivation);
	}

	/**
	 * Public helper; a null map is ignored and each coordinate is added only when it differs from
	 * -1.
	 */
	public void initLatLongParams(HashMap<String, String> params) {

		if(null != params) {
			if (getLatitude() != -1) {
				params.put("uf", String.valueOf(getLatitude()));
			}

			if (getLongitude() != -1) {
				params.put("ug", String.valueOf(getLongitude()));
			}
		}
	}

	/**
	 * Builds a USER_UPDATE request directly instead of using startTaskFromCache, so it carries no
	 * "s" session key. It repeats the identifier keys from initDataParams and adds optional
	 * profile fields from the given object.
	 */
	public void updateUser(S4MUserDataObject userDataObject) {
		if (!checkService())
			return;

		if (!checKAliveServiceStatus())
			return;

		HashMap<String, String> request = new HashMap<String, String>();

		if (userDataObject != null && userDataObject.getUserId() != null) {
			// The user object may be null; then only identifiers, location, token and the
			// mandatory keys are sent.
			request.put("ua", userDataObject.getUserId()); // optional
		}
		if (mIDFV != null) {
			request.put("ut", mIDFV);
		}

		if (mIDFA != null) {
			request.put("ub", mIDFA);
		}

		if (mTRUSTeID != null) {
			request.put("uv", mTRUSTeID);
		}

		if (mOpenUDID != null) {
			request.put("uw", mOpenUDID);
		}

		if (mOpenIDFA != null) {
			request.put("ux", mOpenIDFA);
		}

		if (mAdTruthID != null) {
			request.put("uac", mAdTruthID);
		}

		if (mAndroidId != null) {
			request.put("uad", mAndroidId);
		}

		if (mDeviceId != null) {
			request.put("uae", mDeviceId);
		}

		if (mSerialNumber != null) {
			request.put("uaf", mSerialNumber);
		}

		request.put("uag", mIsLimitAdTrackingEnabled ? "0" : "1");
		request.put("uah", isApplicationTrackingEnabled() ? "1" : "0");

		if (userDataObject != null
				&& userDataObject.getFacebookUserId() != null) {
			request.put("uy", userDataObject.getFacebookUserId()); // optional
		}

		if (userDataObject != null && userDataObject.getGoogleUserId() != null) {
			request.put("uaa", userDataObject.getGoogleUserId()); // optional
		}

		if (userDataObject != null && userDataObject.getTwitterUserId() != null) {
			request.put("uab", userDataObject.getTwitterUserId()); // optional
		}

		initLatLongParams(request);

		if (getToken() != null) {
			request.put("ue", getToken()); // Device TokenId
		}

		// The genre is cleared on the caller's object after reading, so passing the same object
		// again omits "us" unless it is set again.
		if (userDataObject != null && userDataObject.getGenre() != null) {
			request.put("us", String.valueOf(userDataObject.getGenre())); // optional
			userDataObject.setGenre(null);
		}
		if (userDataObject != null && userDataObject.getIsOptin() != null) {
			request.put("un", String.valueOf(userDataObject.getIsOptin())); // optional
		}

		if (userDataObject != null && userDataObject.getEmail() != null) {
			request.put("uh", userDataObject.getEmail()); // optional
		}

		if (userDataObject != null && userDataObject.getPhone() != null) {
			request.put("ui", userDataObject.getPhone()); // optional
		}

		if (userDataObject != null && userDataObject.getFirstname() != null) {
			request.put("uj", userDataObject.getFirstname()); // optional
		}

		if (userDataObject != null && userDataObject.getLastname() != null) {
			request.put("uk", userDataObject.getLastname()); // optional
		}

		if (userDataObject != null && userDataObject.getBirthday() != null) {
			request.put("ul", userDataObject.getBirthday()); // optional
		}

		if (userDataObject != null && userDataObject.getThematics() != null) {
			request.put("um", userDataObject.getThematics()); // optional
		}

		if (userDataObject != null && userDataObject.getCountry() != null) {
			request.put("uo", userDataObject.getCountry()); // optional
		}

		if (userDataObject != null && userDataObject.getCity() != null) {
			request.put("uq", userDataObject.getCity()); // optional
		}

		if (userDataObject != null && userDataObject.getRegion() != null) {
			request.put("up", userDataObject.getRegion()); // optional
		}

		if (userDataObject != null && userDataObject.getLanguage() != null) {
			request.put("ur", userDataObject.getLanguage()); // optional
		}

		if (userDataObject != null && userDataObject.getJsonData() != null) {
			request.put("uz", String.valueOf(userDataObject.getJsonData())); // optional
		}

		// The same mandatory "u", "ea" and "em" keys as events, computed the same way.
		String u = S4MAnalyticUtil.getCrmAppId(mContext);

		request.put("u", u); // Mandatory

		String x_et = Utils.getDatetime();
		if (x_et != null) {
			request.put("ea", x_et); // Mandatory
		}

		String hashedDeviceID = Utils.SHA1FromEmpty();
		String x_em = hashedDeviceID;

		request.put("em", x_em); // Mandatory

		long eventTimeStamp = System.currentTimeMillis();

		// The event name is null because this request type is not an event.
		S4MRequest userDataServerRequest = new S4MRequest(getTrackId(),
				isEnableHttps(), getConfigEnv(),
				RequestType.USER_UPDATE, null, eventTimeStamp,
				request);

		if (mCacheProcess != null) {
			mCacheProcess.SaveRequest(userDataServerRequest, eventTimeStamp);
		}
	}

	// Returns the current session id, creating a session if none exists
	private String getUserSessionId(Context context) {
		// A new S4MUserSession is built per call; a missing id causes initUserSession, so callers
		// like the web-referrer methods can start a session.
		S4MUserSession s4mUserSession = new S4MUserSession(context);
		if (s4mUserSession.getUserSessionId() == null) {
			s4mUserSession.initUserSession();
		}
		return s4mUserSession.getUserSessionId();
	}

	/**
	 * Unlike the private overload, this never creates a session and may return null.
	 */
	public String getUserSessionId() {
		S4MUserSession s4mUserSession = new S4MUserSession(mContext);

		return s4mUserSession.getUserSessionId();
	}

	private boolean checkService() {
		SharedPreferences pref = getSharedPreferences(mContext);

		// "installdone" defaults to false, so no event passes until it is set; this class only
		// reads it.
		boolean firstRun = pref.getBoolean("installdone", false);

		// While a deferred install is pending, the calling thread sleeps in one-second steps, up
		// to mInstallDeferringDelay times. With delay 5 that is at most about 5 s of blocking;
		// interrupts are swallowed and the wait continues.
		if(installDeferred) {
			int maxRetry = 0;
			while(installDeferred && maxRetry < mInstallDeferringDelay) {
				maxRetry ++;
				try {
					Logr.i("Install tracking is deferred since referrer is not yet available... Tracking deferred");
					Thread.sleep(1000);
				} catch (InterruptedException ignored) {
				}
			}
		}

		if (null == mContext) {
			Logr.e("context cannot be null");
			return false;
		}

		if (!firstRun) {
			Logr.d("Instal not sent");
			return false;
		}

		if (mTrackStatus == SESSION_STATE_NOT_INITIALIZED) {
			Logr.e(SESSION_NOT_AVAILABLE);
			return false;
		}

		// Events arriving while the screen is off are dropped, not queued.
		android.os.PowerManager pm = (PowerManager) (mContext
				.getSystemService(Context.POWER_SERVICE));

		if (!pm.isScreenOn()) {
			Logr.d("Screen locked, no tracking...");
			return false;
		}

		// Last gate: the persisted activation flag, which defaults to true.
		if (!isTrackingActivated()) {
			return false;
		}

		return true;
	}

	/**
	 * Lighter gate used by deferredAutoTrackInstall and checkNextDate: only context and init are
	 * required, so both run while tracking is deactivated.
	 */
	private boolean checkServiceWithoutActivation() {

		if (null == mContext) {
			Logr.e("context cannot be null");
			return false;
		}

		if (mTrackStatus == SESSION_STATE_NOT_INITIALIZED) {
			Logr.e(SESSION_NOT_AVAILABLE);
			return false;
		}

		return true;
	}

	/**
	 * Reads the status stored by CheckingDateThread. It defaults to true, so events are queued
	 * until a response reports the service as not alive.
	 */
	public boolean checKAliveServiceStatus() {
		SharedPreferences pref = getSharedPreferences(mContext);

		boolean statusValue = pref.getBoolean("service_status", true);
		return statusValue;

	}

	/**
	 * Adds the keys every event needs: app id "u", session "s" (created if absent), time "ea" and
	 * "em". It then builds an EVENT_CREATE request whose timestamp is also passed to SaveRequest.
	 * Nothing is queued when the cache process is null.
	 */
	private void startTaskFromCache(HashMap<String, String> params, Events eventName) {
		String u = S4MAnalyticUtil.getCrmAppId(mContext);

		params.put("u", u); // Mandatory

		String s = getUserSessionId(mContext);

		params.put("s", s); // Mandatory

		String x_et = Utils.getDatetime();

		if (x_et != null) {
			params.put("ea", x_et); // Mandatory
		}

		String hashedDeviceID = Utils.SHA1FromEmpty();
		String x_em = hashedDeviceID;

		params.put("em", x_em); // Mandatory

		long eventTimeStamp = System.currentTimeMillis();

		S4MRequest SaveRequest = new S4MRequest(getTrackId(),
				isEnableHttps(), getConfigEnv(),
				RequestType.EVENT_CREATE, eventName, eventTimeStamp,
				params);

		if (mCacheProcess != null) {
			mCacheProcess.SaveRequest(SaveRequest, eventTimeStamp);
		}
	}

	/**
	 * Public and unguarded by checkService, so activateTracking can replay pending events while
	 * activation is still off. Each branch calls the matching on* callback before building the
	 * map, letting the callback attach JSON that is then sent as "uz".
	 */
	public void startTrackAutoEvents(int mode) {
		SharedPreferences preferences = getSharedPreferences(mContext);
		if (preferences == null)
			return;

		Editor editor = preferences.edit();

		String version = Utils.getVerisonName(mContext);

		S4MDataObject dataObject = new S4MDataObject();

		S4MUserSession userSession = new S4MUserSession(mContext);

		// "event_in_op_up" is set true on each run; this class only writes it.
		editor.putBoolean("event_in_op_up", true);
		editor.commit();

		// For Tracking automatically Install, Open and Update Events
		HashMap<String, String> request = new HashMap<String, String>();
		request.clear();

		switch (mode) {

		case SESSION_TRACK_INSTALL: {
			Logr.v("Sending Install Event...");

			if (s4mAnalyticCallBack != null) {
				s4mAnalyticCallBack.onInstall(dataObject);
			}

			// The app id is also persisted as "crm_app_id", only on install, and "u" is put even
			// when null.
			String u = S4MAnalyticUtil.getCrmAppId(mContext);

			editor.putString("crm_app_id", u);

			request.put("u", u); // Mandatory

			editor.putString("app_version", version);
			editor.commit();

			// initialize new session

			userSession.initUserSession();
			request.put("s", userSession.getUserSessionId()); // Mandatory

			initDataParams(request); // add device and app parameters

			AddInstallParams(request);

			// S4MAnalyticUtil adds referrer and attribution fields to the same map.
			S4MAnalyticUtil.initReffererAndFBattrsForWS(request,
					mContext);

			if (dataObject.getJsonData() != null) {
				request.put("uz", dataObject.getJsonData());
			}

			// "firstrun" is committed false before startTask, so a later run takes the open or
			// update path even if startTask drops this request because the service status is
			// false.
			editor.putBoolean("firstrun", false);
			editor.commit();

			startTask(Events.install, request);

			if (s4mAnalyticCallBack != null) {
				s4mAnalyticCallBack.installNotified();
			}
			break;
		}
		case SESSION_TRACK_OPEN:

			// A session still valid within mLifeSession ms sends no open event. Instead, if the
			// limit-ad-tracking flag differs from the value stored after the last run, an
			// updateUser sends it. For example, stored false and current true triggers the update.
			if (!userSession.isValidSession(mLifeSession)) {

				Logr.v("Sending Open Event...");

				if (s4mAnalyticCallBack != null) {
					s4mAnalyticCallBack.onOpen(dataObject);
				}

				String u = S4MAnalyticUtil.getCrmAppId(mContext);

				// Open and update put "u" only when non-null; install puts it unconditionally.
				if (u != null)
					request.put("u", u); // Mandatory

				// Initialize the user session
				userSession.initUserSession();
				request.put("s", userSession.getUserSessionId()); // Mandatory

				initDataParams(request); // add device and app parameters

				S4MAnalyticUtil.initReffererAndFBattrsForWS(request,
						mContext);

				if (dataObject.getJsonData() != null) {
					request.put("uz", dataObject.getJsonData());
				}

				startTask(Events.open, request);

				if (s4mAnalyticCallBack != null) {
					s4mAnalyticCallBack.openNotified();
				}

			} else if(preferences.getBoolean("uag_parameter_stored", false) != mIsLimitAdTrackingEnabled) {
				//If the limit ad tracking setting has changed since the last reported event
				//then update the user so the new value is sent
				updateUser(new S4MUserDataObject());
			}

			break;

		case SESSION_TRACK_UPDATE: {

			Logr.v("Sending Update Event...");

			if (s4mAnalyticCallBack != null) {
				s4mAnalyticCallBack.onUpdate(dataObject);
			}

			String u = S4MAnalyticUtil.getCrmAppId(mContext);

			if (u != null)
				request.put("u", u); // Mandatory

			editor.putString("app_version", version);
			editor.commit();

			// initialize user session
			userSession.initUserSession();
			request.put("s", userSession.getUserSessionId()); // Mandatory

			initDataParams(request); // add device and app parameters

			S4MAnalyticUtil.initReffererAndFBattrsForWS(request,
					mContext);

			// The update event also carries the app user id from setAppUserID under "ua".
			if (getAppUserID() != null) {
				request.put("ua", getAppUserID()); // Guid
			}

			if (dataObject.getJsonData() != null) {
				request.put("uz", dataObject.getJsonData());
			}

			startTask(Events.update, request);

			if (s4mAnalyticCallBack != null) {
				s4mAnalyticCallBack.updateNotified();
			}
			break;
		}
		default:
			break;
		}

		// Written after every mode, including the valid-session open, so the next comparison uses
		// the latest value.
		editor.putBoolean("uag_parameter_stored", mIsLimitAdTrackingEnabled);
		editor.commit();

	}

	/**
	 * Checks only the stored service status, not checkService. If the cache process is null, it is
	 * rebuilt from the current track id and environment before the request is saved.
	 */
	public void startTask(Events eventName, HashMap<String, String> param) {

		if (!checKAliveServiceStatus())
			return;

		long eventTimeStamp = System.currentTimeMillis();

		S4MRequest SaveRequest = new S4MRequest(getTrackId(),
				isEnableHttps(), getConfigEnv(),
				RequestType.EVENT_CREATE, eventName, eventTimeStamp, param);

		if (mCacheProcess == null) {

			if (mContext == null)
				return;

			mCacheProcess = new S4MCacheProcess(mContext);
			mCacheProcess.setTrackId(mTrackId);
			mCacheProcess.setConfigEnv(mConfigEnv);
		}
		mCacheProcess.SaveRequest(SaveRequest, eventTimeStamp);

	}

	/**
	 * Asks for a status check when no next-check date is stored or the stored date is in the past.
	 * For example, a stored date later than now skips the check.
	 */
	public void checkNextDate() {
		if(!checkServiceWithoutActivation())
			return;

		SharedPreferences pref = getSharedPreferences(mContext);

		if (pref == null)
			return;

		String oldDate = pref.getString("next_date_value", null);

		boolean gotoServiceRequert = true;

		if (oldDate != null) { // This means that the oldDate is not null

			// Utils.stringToDate parses the value written by CheckingDateThread under
			// "next_date_value".
			Date dNowDate = Utils.stringToDate(oldDate);
			Date dates = new Date();

			// If dates is above dNewDate then true will be returned, otherwise
			// false will be returned

			gotoServiceRequert = dates.after(dNowDate) ? true : false;

		}

		Logr.i("Checking if Acme service is available " + gotoServiceRequert);

		if (gotoServiceRequert) {
			startCheckService();
		}

	}

	/**
	 * Needs connectivity first. A thread is started when none exists; when the existing thread's
	 * isDone() returns false (its running flag is cleared), the reference is dropped and a new
	 * thread starts. A thread still running is left alone.
	 */
	private synchronized void startCheckService() {
		if (mContext == null)
			return;

		boolean statusNetwork = Utils.isInternetOn(mContext);

		if (!statusNetwork) {
			Logr.e(S4MAnalyticConstants.CNX_NOT_AVAILABLE);
			return;
		}

		try {
			// get data from server
			if (mCheckingDateThread == null) {
				startThread();
			} else if (!mCheckingDateThread.isDone()) {
				mCheckingDateThread = null;
				startThread();
			}

		} catch (Exception e) {
			Logr.w("Exception " + e.toString());
		}
	}

	/**
	 * Starts a thread only when the field is null; both this method and startCheckService are
	 * synchronized on the singleton.
	 */
	private synchronized void startThread() {
		if (mCheckingDateThread == null) {
			mCheckingDateThread = new CheckingDateThread();
			mCheckingDateThread.start();
		}
	}

	/**
	 * One-shot status fetcher. running is volatile so done() from any thread ends the loop, and
	 * isDone() returns running, so true means still working.
	 */
	class CheckingDateThread extends Thread {

		protected volatile boolean running = true;

		public void done() {
			running = false;
		}

		public synchronized boolean isDone() {
			return running;
		}

		@Override
		public void run() {
			try {
				// The inner finally calls done() after every pass, so the loop makes at most one
				// getServiceStatus call per thread, whatever the response.
				while (running) {
					try {
						S4MAnalyticApi serviceChecking = new S4MAnalyticApi();

						ServiceStatus serviceStatusResponse = serviceChecking
								.getServiceStatus(mEnableHttps, mTrackId,
										mConfigEnv);

						if (!running)
							break;

						if (serviceStatusResponse != null) {
							SharedPreferences pref = getSharedPreferences(mContext);

							// The thread ends without writing anything if there is no preferences
							// file.
							if (pref == null) {
								return;
							}

							Editor editor = pref.edit();

							Logr.i("Acme Service Response\n"
									+ serviceStatusResponse.toString());

							// Only a successful response updates preferences. The next-check date
							// is written when provided, and "service_status" takes isAlive, which
							// then gates every track call through checKAliveServiceStatus.
							if (serviceStatusResponse.isSuccess()) {
								if (serviceStatusResponse
										.getNextStausCheckingDate() != null) {
									editor.putString("next_date_value",
											serviceStatusResponse
													.getNextStausCheckingDate());
								}

								editor.putBoolean("service_status",
										serviceStatusResponse.isAlive());
								editor.commit();

								done();
							}
							break;

						}
					} catch (Exception e) {
						done();
						Logr.w("Exception " + e.toString());
					} catch (Throwable e) {
						done();
						e.printStackTrace();
					} finally {
						done();
					}

				}
			} finally {
				done();
			}
		}

	}

	/**
	 * Stores the last-used time on a fresh S4MUserSession, which is how activateTracking refreshes
	 * a replayed session.
	 */
	protected synchronized void setLastUsedSession(long currentTimeInMiliSec,
			Context context) {
		new S4MUserSession(context)
				.setLastUsedSession(currentTimeInMiliSec);
	};

	/**
	 * Drops the static instance so the next getInstance builds a new one. This object stays
	 * uninitialized, but its fields are otherwise kept.
	 */
	@SuppressWarnings("unused")
	private void stopSession() {
		if (instance != null) {

			mTrackStatus = SESSION_STATE_NOT_INITIALIZED;

			instance = null;

		}

	}

	public LocalEnv getConfigEnv() {
		return mConfigEnv;
	}

	private void setConfigEnv(LocalEnv env) {
		mConfigEnv = env;
	}

	/**
	 * Persists the id under "trackId", overwriting any previous one, so later inits prefer it.
	 */
	private void setTrackId(String trackId) {
		mTrackId = trackId;
		SharedPreferences pref = getSharedPreferences(mContext);
		Editor e = pref.edit();
		e.putString("trackId", mTrackId); // Reset the old one if exist
		e.commit();
	}

	public String getTrackId() {
		return mTrackId;
	}

	/**
	 * True only for a non-null, non-empty track id.
	 */
	private boolean checkTrackId() {

		if(null == mTrackId)
			return false;
		else
			return (mTrackId.length() != 0);
	}

	private void setFaceBookAttrId(String attrId) {
		mFaceBookAttrId = attrId;
	}

	public String getFaceBookAttrId() {
		return mFaceBookAttrId;
	}

	/**
	 * Push token supplied by setToken, sent as "ue" when non-null.
	 */
	private String getToken() {
		return deviceTokenId;
	}

	public void setToken(String id) {
		deviceTokenId = id;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public String getAppUserID() {
		return AppUserID;
	}

	public void setAppUserID(String user) {
		AppUserID = user;
	}

	public boolean isEnableHttps() {
		return mEnableHttps;
	}

	public void setEnableHttps(boolean enableHttps) {
		this.mEnableHttps = enableHttps;
	}

	public boolean isEnableDebugMode() {
		return mEnableDebugMode;
	}

	public void setEnableDebugMode(boolean enableDebugMode) {
		this.mEnableDebugMode = enableDebugMode;
	}

	public void setEnableInstallDeferring(boolean enableInstallDeferring) {
		this.mEnableInstallDeffering = enableInstallDeferring;
	}

	public boolean isEnableInstallDeferring() {
		return this.mEnableInstallDeffering;
	}

	public void setInstallDeferreringDelay(int installDeferringDelay) {
		this.mInstallDeferringDelay = installDeferringDelay;
	}

	public int getInstallDeferreringDelay() {
		return this.mInstallDeferringDelay;
	}

	public int getLifeSession() {
		return mLifeSession;
	}

	public String getOpenUdId() {
		return mOpenUDID;
	}

	public void setOpenUdId(String openudid) {
		this.mOpenUDID = openudid;
	}

	public boolean isLimitedAdTrackingEnabled() {
		return this.mIsLimitAdTrackingEnabled;
	}

	public void setLimitedAdTrackingEnabled(boolean limitAdTracking) {
		this.mIsLimitAdTrackingEnabled = limitAdTracking;
	}

	public String getIDFA() {
		return mIDFA;
	}

	public void setIDFA(String idfa) {
		this.mIDFA = idfa;
	}

	public String getIDFV() {
		return mIDFV;
	}

	public void setIDFV(String idfv) {
		this.mIDFV = idfv;
	}

	public String getTrusteId() {
		return mTRUSTeID;
	}

	public void setTrusteId(String trusteid) {
		this.mTRUSTeID = trusteid;
	}

	public String getOpenIdfa() {
		return mOpenIDFA;
	}

	public void setOpenIdfa(String openIdfa) {
		this.mOpenIDFA = openIdfa;
	}

	public String getAdTruthId() {
		return mAdTruthID;
	}

	public void setAdTruthId(String adTruthId) {
		this.mAdTruthID = adTruthId;
	}

	public String getAndroidId() {
		return mAndroidId;
	}

	public void setAndroidId(String android_id) {
		this.mAndroidId = android_id;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String mDeviceId) {
		this.mDeviceId = mDeviceId;
	}

	public String getSerialNumber() {
		return mSerialNumber;
	}

	public void setSerialNumber(String serial) {
		this.mSerialNumber = serial;
	}

	public void setPluginType(String type) {
		mPluginType = type;
	}

	public void setPluginVersion(String version) {
		mPluginVersion = version;
	}

	/**
	 * Converts seconds to milliseconds; for example, 30 becomes 30000. Negative values are ignored
	 * with a warning and 0 is accepted. The int multiplication overflows above 2147483 seconds.
	 */
	public void setLifeSession(int currentLifeSession) {
		if (currentLifeSession < 0) {
			Logr.w("Session life time value must be positive");
		}

		else {
			mLifeSession = currentLifeSession * 1000; // time out in milli
													// seconds;
		}

	}

	/**
	 * Returns null for a null context. Every read and write in this class goes through the same
	 * private preferences file.
	 */
	private static SharedPreferences getSharedPreferences(Context context) {
		SharedPreferences pref = null;
		if (context != null) {
			pref = context.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
		}

		return pref;
	}

	/**
	 * "sdk_is_activated" is the persisted switch read by isTrackingActivated.
	 */
	private void setEnableTracking(boolean enabled) {
		SharedPreferences pref = getSharedPreferences(mContext);

		Editor e = pref.edit();

		e.putBoolean("sdk_is_activated", enabled);
		e.commit();

	}

	/**
	 * Pending flags set by deferredAutoTrackInstall while tracking was off, and cleared by
	 * activateTracking after replay.
	 */
	private boolean hasOpenEventOnCache() {
		if (mContext == null)
			return false;

		SharedPreferences pref = getSharedPreferences(mContext);

		return pref.getBoolean("open_request_on_cache", false);
	}

	private boolean hasInstallEventOnCache() {
		if (mContext == null)
			return false;

		SharedPreferences pref = getSharedPreferences(mContext);

		return pref.getBoolean("install_request_on_cache", false);
	}

	/**
	 * No-op when already off. The deactivation event is queued while checkService still passes,
	 * and only then is the flag cleared.
	 */
	private synchronized void deactivateTracking(S4MDataObject dataObject) {
		if(!isTrackingActivated())
			return;

		trackTxDeactivation(dataObject);
		setEnableTracking(false);
	}

	/**
	 * No-op when already on. A pending install is replayed first, then a pending open, each with a
	 * reset session, a fresh last-used time and its flag cleared. Tracking is then switched on and
	 * the activation event is queued.
	 */
	private synchronized void activateTracking(S4MDataObject dataObject) {
		if (isTrackingActivated())
			return;

		if (hasInstallEventOnCache()) {
			new S4MUserSession(mContext).resetUserSession();

			startTrackAutoEvents(SESSION_TRACK_INSTALL);

			setLastUsedSession(System.currentTimeMillis(), mContext);

			Editor e = getSharedPreferences(mContext).edit();
			e.putBoolean("install_request_on_cache", false);
			e.commit();
		}

		if (hasOpenEventOnCache()) {
			new S4MUserSession(mContext).resetUserSession();

			startTrackAutoEvents(SESSION_TRACK_OPEN);

			setLastUsedSession(System.currentTimeMillis(), mContext);

			Editor e = getSharedPreferences(mContext).edit();
			e.putBoolean("open_request_on_cache", false);
			e.commit();
		}

		setEnableTracking(true);
		trackTxactivation(dataObject);
	}

	public synchronized void setEnabled(boolean enabled) {
		setEnabled(enabled, null);
	}

	/**
	 * Synchronized on the singleton, like activateTracking and deactivateTracking, so enable and
	 * disable calls do not interleave.
	 */
	public synchronized void setEnabled(boolean enabled, S4MDataObject dataObject) {
		if (enabled) {
			activateTracking(dataObject);
		} else {
			deactivateTracking(dataObject);
		}
	}

	/**
	 * Defaults to true, so tracking is on unless setEnabled(false) stored otherwise.
	 */
	public boolean isTrackingActivated() {
		if (mContext == null)
			return false;

		SharedPreferences pref = getSharedPreferences(mContext);

		return pref.getBoolean("sdk_is_activated", true);
	}

	/**
	 * Persisted so that isAutoclose, which reads preferences rather than the field, reflects it.
	 */
	public synchronized void setAutoClose(boolean auto) {
		mIsAutoclose = auto;
		Editor editor = getSharedPreferences(mContext).edit();
		editor.putBoolean("sdk_is_auto_close", mIsAutoclose);
		editor.commit();
	}

	public synchronized boolean isAutoclose() {
		if(mContext==null) return false;

		SharedPreferences pref = getSharedPreferences(mContext);

		return pref.getBoolean("sdk_is_auto_close", true);
	}

	public synchronized void setApplicationTrackingEnabled(boolean enabled) {
		// A user update is sent only when the value actually changes. The value is persisted
		// every time, before updateUser runs, so the new value is sent.
		boolean previous = isApplicationTrackingEnabled();
		mIsApplicationTrackingEnabled=enabled;
		Editor editor = getSharedPreferences(mContext).edit();
		editor.putBoolean("sdk_is_app_tracking", mIsApplicationTrackingEnabled);
		editor.commit();
		if(previous!=enabled){
			updateUser(new S4MUserDataObject());
		}
	}

	/**
	 * Defaults to true; the value is sent as "uah".
	 */
	public synchronized boolean isApplicationTrackingEnabled() {
		if(mContext==null) return false;

		SharedPreferences pref = getSharedPreferences(mContext);

		return pref.getBoolean("sdk_is_app_tracking", true);
	}

	/**
	 *  Get all tracking parameters (TrackId, AppId, SessionId and referrer Id) of the application context as a query string.
	 *  @return The parameters to pass to website according to the rule of the exchange protocol
	 */
	public String getWebQueryRefererParameters() {

		// When tracking is deactivated, the already-encoded off marker is returned under the
		// s4m_id prefix.
		if(!isTrackingActivated())
			return new StringBuilder(S4M_URL).append("off%3D1").toString();

		String tid = "";

		if (checkTrackId())
			tid = getTrackId();

		// Returns an empty string when there is no usable track id.
		if (tid.length() == 0)
			return "";

		StringBuffer params = new StringBuffer("");

		params.append("tt");
		params.append("=");
		params.append("app");

		if (tid.length() > 0) {
			params.append("&");
			params.append("tid");
			params.append("=");
			params.append(tid);
		}

		if (mContext != null) {
			String client_id = S4MAnalyticUtil
					.getCrmAppId(mContext);

			if (client_id != null && client_id.length() > 0) {
				params.append("&");
				params.append("cid");
				params.append("=");
				params.append(client_id);
			}

		}
		if (mContext != null) {
			// This can create a session if none exists, through the private getUserSessionId.
			String sessionId = getUserSessionId(mContext);
			if (sessionId != null && sessionId.length() > 0) {
				params.append("&");
				params.append("sid");
				params.append("=");
				params.append(sessionId);
			}

		}

		if (mContext != null) {
			SharedPreferences pref = getSharedPreferences(mContext);
			String referrerId = pref.getString("referrerId", null);

			if (referrerId != null && referrerId.length() > 0) {
				params.append("&");
				params.append("ctaid");
				params.append("=");
				params.append(referrerId);
			}
		}

		String encodedUrl;
		try {
			// The whole pair list is encoded, so "&" and "=" become %26 and %3D and all pairs
			// travel as one s4m_id value. For example, "tt=app&tid=X" becomes
			// "s4m_id=tt%3Dapp%26tid%3DX". If encoding fails, the unencoded list is returned
			// without the prefix.
			encodedUrl = URLEncoder.encode(params.toString(), "utf-8");
			return new StringBuilder(S4M_URL).append(encodedUrl).toString();
		} catch (UnsupportedEncodingException e) {
			Logr.e("Error encoding url");
			return params.toString();
		}

	}

	// Checking url if it is containing already "?" symbol or not
	// If not found then "?" symbol will be appended to the url
	/**
	 *  Concatenate the tracking parameters (TrackId, AppId, SessionId and referrer Id) of the current application context to a specific web URL. 
	 *  @param url The url website needed tracking parameters to be added
	 *  @return The tracking parameters concatenated to web URL  
	 */
	public String getURLWithRefererParameters(String url) {

		// Appends the s4m_id parameter with "?" or "&" depending on whether the URL already has
		// "?", and keeps any "#" fragment at the end. For example, "page#top" becomes
		// "page?s4m_id=...#top".
		boolean containQueryY = url != null && url.contains("?");
		boolean containAchor = url != null && url.contains("#");

		String aid = "";
		if (checkTrackId())
			aid = getTrackId();

		// The track-id check comes before the URL check, so with no track id even a null URL
		// yields "".
		if (aid.length() == 0)
			return "";

		String tail = null;

		if (url == null || url.length() == 0)
			return null;

		// Everything from the first "#" onward is cut off here and reattached after the
		// parameters.
		if (containAchor) {
			tail = url.substring(url.indexOf("#"), url.length());
			url = url.substring(0, url.indexOf("#"));
		}

		if (!containQueryY) {
			StringBuilder str1 = new StringBuilder(url);
			str1.append("?");
			str1.append(getWebQueryRefererParameters());

			url = str1.toString();

		} else {
			StringBuilder str1 = new StringBuilder(url);
			str1.append("&");
			str1.append(getWebQueryRefererParameters());

			url = str1.toString();
		}

		if (containAchor && tail != null) {
			url = url + tail;
		}

		return url;

	}

	/**
	 *  Retrieve the tracking parameters (TrackId, AppId, SessionId and referrer Id) as a set of string/value pair
	 *  @return The retrieved key/value pair parameters
	 */
	public HashMap<String, String> getWebRefererParameters() {

		// Same pairs as getWebQueryRefererParameters but raw and unencoded. It returns null when
		// tracking is off or there is no track id.
		if(!isTrackingActivated())
			return null;

		String tid = "";

		if (checkTrackId())
			tid = getTrackId();

		if (tid.length() == 0)
			return null;

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("tt",
				"app");

		if (tid.length() > 0) {

			params.put("tid", tid);
		}

		if (mContext != null) {
			String client_id = S4MAnalyticUtil
					.getCrmAppId(mContext);

			if (client_id != null && client_id.length() > 0) {
				params.put("cid", client_id);

			}

		}

		if (mContext != null) {
			String sessionId = getUserSessionId(mContext);
			if (sessionId != null && sessionId.length() > 0) {
				params.put("sid", sessionId);

			}

		}

		if (mContext != null) {
			SharedPreferences pref = getSharedPreferences(mContext);
			String referrerId = pref.getString("referrerId", null);

			if (referrerId != null && referrerId.length() > 0) {
				params.put("ctaid", referrerId);

			}
		}

		return params;

	}

	// Clear all user preferences from the inner storage
	private synchronized void clearAllPreferences() {
		// Removes every key, including trackId, firstrun and app_version, so the next init needs a
		// track id again and the next autoTrackInstall treats the launch as a first run.
		if(mContext == null)
			return;

		SharedPreferences pref = getSharedPreferences(mContext);
		Editor editor = pref.edit();
		editor.clear();
		editor.commit();

	}

	/**
	 * Reads the stored referrer, which this class never writes; the result is null until one is
	 * stored.
	 */
	public String getReffrerId() {
		SharedPreferences pref = getSharedPreferences(mContext);
		return pref.getString("referrerId", null);
	}
}
