/*
 * Shared constants for the analytics code: enums for event names, request kinds, regions,
 * protocols and extra event flags, then string keys for stored preferences, request parameters and
 * messages, and a few numbers. Events and Protocol each carry a string that toString returns and
 * that equalsName compares exactly.
 */
package com.dorvarix.services;

public class S4MAnalyticConstants {

	/**
	 * Each event's string equals its Java constant name, so toString and name() give the same
	 * text, for example txActivation.
	 */
	public enum Events {
		install("install"), open("open"), update("update"), purchase("purchase"), subscription(
				"subscription"), unsubscription("unsubscription"), connection(
				"connection"), disconnection("disconnection"), search("search"), action(
				"action"), browsing("browsing"), close("close"), share("share"), lead(
				"lead"), txActivation("txActivation"), txDeactivation("txDeactivation");

		private final String name;

		private Events(String s) {
			name = s;
		}

		/**
		 * Case-sensitive: install.equalsName("Install") is false, and null always gives false.
		 */
		public boolean equalsName(String otherName) {
			return (otherName == null) ? false : name.equals(otherName);
		}

		public String toString() {
			return name;
		}
	}
	/**
	 * RequestType, LocalEnv and EXTRA carry no strings, so their constant names are their only
	 * text.
	 */
	public enum RequestType {
		EVENT_CREATE, USER_UPDATE
	}

	/**
	 * Sits beside the CONFIG_ENV_ strings below, but no mapping between the two is defined here.
	 */
	public enum LocalEnv {
		EU, US, DEV , BR, SG
	}

	public enum Protocol {
		HTTP("http"), HTTPS("https"),
		/**
		 * The lone semicolon closes the constant list; it is required because a field and
		 * constructor follow.
		 */
		;
		
		private final String name;

		private Protocol(String s) {
			name = s;
		}

		public boolean equalsName(String otherName) {
			return (otherName == null) ? false : name.equals(otherName);
		}

		public String toString() {
			return name;
		}
	}
	
	public enum EXTRA{
		ACTIVATION_EVENT, DEACTIVATION_EVENT
	}

	/**
	 * Lowercase region keys; "eu" and "us" also appear below as the parameter codes
	 * EU_CONFIG_ACTION_URI and US_UPDATE_USER_GENRE, which are separate keys.
	 */
	public static final String CONFIG_ENV_EU = "eu";
	public static final String CONFIG_ENV_US = "us";
	public static final String CONFIG_ENV_DEV = "dev";
	public static final String CONFIG_ENV_BR = "br";
	public static final String CONFIG_ENV_SG = "sg";

	public static final String SERVICE_NEXT_DATE_VALUE = "next_date_value";
	public static final String SERVICE_STATUS = "service_status";
	public static final String SDK_VERION_NUMBER = "2.2.9";
	public static final String CONFIG_UID = "uid";
	/**
	 * A value, "Android", rather than a key like most strings here.
	 */
	public static final String CONFIG_DEVICE_OS_name = "Android";

	public static final String APP_VERSION = "app_version";
	public static final String OPEN_REQUEST_ON_CACHE = "open_request_on_cache";

	public static final String CRM_APP_ID = "crm_app_id";

	/**
	 * The same two characters S4MReferrerReceiver splits on when reading the referrer.
	 */
	public static final String and = "&";
	public static final String equal = "=";

	/**
	 * Preference key under which S4MReferrerReceiver saves the referrer value, in the
	 * S4M_Shared_Prefs file.
	 */
	public static final String REFERRER_ID = "referrerId";
	public static final String INSTALL_DONE = "installdone";
	public static final String BUNDLE_ID = "bundleId";

	public static final String INSTALL_REQUEST_ON_CACHE = "install_request_on_cache";
	public static final String FIRST_RUN = "firstrun";
	public static final String S4M_HEADER = "S4M";
	public static final String ERROR = "NOK";
	public static final String SUCCESS = "OK";
	public static final int TIME_OUT = 10000;
	public static final String EVENT = "event";

	public static final String TT = "tt";
	/**
	 * EMPTY_CHARSET is null, so code reading it must handle a null value.
	 */
	public static final String DEFAULT_CHARSET = "gzip";
	public static final String EMPTY_CHARSET = null;

	public static final String TRACK_ID = "trackId";
	public static final String LAST_DATE = "last_date";
	public static final String APP_TRACK_TYPE = "app";
	public static final String IS_AUTO_CLOSE = "sdk_is_auto_close";
	public static final String TRACK_INSTALL = "install";
	/**
	 * Key that S4MReferrerReceiver matches case-insensitively; its value becomes the saved
	 * referrerId.
	 */
	public static final String S4M_REFERRER = "s4m_clicktoapp";
	public static final String IS_FROM_BACKGROUND = "from_backround_app";
	public static final String DATA = "data";
	public static final String EVENT_SENDED = "event_in_op_up";
	public static final String IS_APP_TRACKING= "sdk_is_app_tracking";
	
	
	//Needed Parameters
	public static final String SID = "sid";
	public static final String TID = "tid";
	public static final String CID = "cid";
	public static final String CTAID = "ctaid";
	
	//Optional_Parameters
	public static final String U_CONFIG_USER_CRM_ID = "u";
	public static final String UA_CONFIG_APP_USER_ID = "ua";
	public static final String UB_CONFIG_IDFA = "ub";

	public static final String DB_CONFIG_DEVICE_MARK = "db";
	public static final String DC_CONFIG_DEVICE_MODEL = "dc";
	public static final String DD_CONFIG_DEVICE_SCREEN_WIDTH = "dd";
	public static final String DE_CONFIG_DEVICE_SCREEN_HEIGHT = "de";
	public static final String DF_CONFIG_DEVICE_RATIO = "df";
	public static final String DG_CONFIG_DEVICE_DATE_TIME = "dg";
	public static final String DH_CONFIG_DEVICE_LANGUAGE = "dh";
	public static final String DI_CONFIG_DEVICE_OS = "di";
	public static final String DJ_CONFIG_DEVICE_OS_VERSION = "dj";
	public static final String DK_CONFIG_DEVICE_OS_BUILD = "dk";
	public static final String DM_CONFIG_ENV_ACCEPT_ENCODING = "dm";
	public static final String DN_CONFIG_DEVICE_ACCEPT_CHARSET = "dn";
	public static final String DO_CONFIG_DEVICE_CARRIER = "do";
	public static final String DP_CONFIG_DEVICE_NETWORK_OPERATOR = "dp";
	public static final String DA_CONFIG_USER_AGENT = "da";
		
	public static final String EA_CONFIG_EVENT_DATE_TIME = "ea";
	public static final String EB_CONFIG_APP_VERSION_NUMBER = "eb";
	public static final String EC_CONFIG_PURCAHSE_CURRENCY = "ec";
	public static final String ED_CONFIG_PURCAHSE_TYPE = "ed";
	public static final String EE_CONFIG_PURCAHSE_PRODUCTS = "ee";
	public static final String EF_CONFIG_PURCAHSE_PRICE = "ef";
	public static final String EG_CONFIG_SEARCH_QUERY = "eg";
	public static final String EH_CONFIG_ACTION_LABEL = "eh";
	public static final String EI_CONFIG_BROWSING_TITLE = "ei";
	public static final String EJ_CONFIG_BROWSING_URI = "ej";
	public static final String EO_CONFIG_SHARE_LABEL = "eo";
	public static final String EP_CONFIG_SHARE_URI = "ep";
	public static final String EN_CONFIG_SHARE_TYPE = "en";
	public static final String ER_CONFIG_LEAD_LABEL = "er";
	public static final String ES_CONFIG_LEAD_URI = "es";
	public static final String EU_CONFIG_ACTION_URI = "eu";
	public static final String EQ_CONFIG_SUBSCRIPTION_LABEL = "eq";
	public static final String ET_CONFIG_UNSUBSCRIPTION_LABEL = "et";
	public static final String EL_SDK_VERION_NUMBER = "el";
	public static final String EAB_SDK_PLUGIN_VERSION = "eab";
	public static final String EAA_SDK_PLUGIN_TYPE = "eaa";
	public static final String EM_UNIQUE_REQUEST_ID = "em";
	public static final String EV_CONFIG_PAYMENT_TYPE = "ev";
	public static final String EW_CONFIG_CREDITS = "ew";
	public static final String EX_CONFIG_PROMO_CODE = "ex";
	public static final String EY_CONFIG_PRICE_GIFT_VOUCHER = "ey";
	public static final String EZ_CONFIG_CREDITS_GIFT_VOUCHER = "ez";
	
	public static final String UAA_CONFIG_GOOGLE_USER_ID = "uaa";
	public static final String UAB_CONFIG_TWITTER_USER_ID = "uab";
	public static final String UAC_CONFIG_AD_TRUTHID = "uac";
	public static final String UAE_CONFIG_DEVICE_ID = "uae";
	public static final String UC_CONFIG_REFFERER_ID = "uc";
	public static final String UD_CONFIG_FACEBOOK_ATTR_ID = "ud";
	public static final String UAD_CONFIG_ANDROID_ID = "uad";
	public static final String UAH_APPLICATION_TRACKING_ENABLED = "uah";
	
	public static final String UE_CONFIG_TOKEN = "ue";
	public static final String UF_CONFIG_LATITUDE = "uf";
	public static final String UG_CONFIG_LONGITUDE = "ug";
	public static final String UH_UPDATE_USER_EMAIL = "uh";
	public static final String UI_UPDATE_USER_PHONE_NUMBER = "ui";
	public static final String UJ_UPDATE_USER_FIRSTNAME = "uj";
	public static final String UK_UPDATE_USER_LASTNAME = "uk";
	public static final String UL_UPDATE_USER_BIRTHDAY = "ul";
	public static final String UM_UPDATE_USER_THEMATICS = "um";
	public static final String UN_UPDATE_USER_OPTIN = "un";
	public static final String UO_UPDATE_USER_COUNTRY = "uo";
	public static final String UP_UPDATE_USER_REGION = "up";
	public static final String UQ_UPDATE_USER_CITY = "uq";
	public static final String UR_UPDATE_USER_LANGUAGE = "ur";
	public static final String US_UPDATE_USER_GENRE = "us";
	public static final String UT_CONFIG_IDFV = "ut";
	/**
	 * A single-letter code, a prefix of every other u-less code such as "sid", so codes must be
	 * compared whole, not by prefix.
	 */
	public static final String S_CONFIG_USER_SESSION_ID = "s";
	public static final String UU_STORE_CONTRY_CODE = "uu";
	public static final String UV_CONFIG_TRUSTeID = "uv";
	public static final String UW_CONFIG_OPEN_UDID = "uw";
	public static final String UX_CONFIG_OPEN_IDFA = "ux";
	public static final String UY_CONFIG_FACEBOOK_USER_ID = "uy";
	public static final String UZ_CONFIG_JSON_DATA = "uz";

	/**
	 * A longer preference-style key, distinct from the parameter code "uag" beside it.
	 */
	public static final String UAG_PARAMETER_STORED = "uag_parameter_stored";
	public static final String UAG_NOT_LIMITED_ADTRACKING = "uag";
	
	public static final String IS_ACTIVATED = "sdk_is_activated"; 
	
	/**
	 * These message strings and SLEEP_TASK are public static but not final, so any code can
	 * reassign them at run time and every reader then sees the new value.
	 */
	public static String SESSION_NOT_AVAILABLE ="Session must be intialized use init method";
	public static String SESSION_RUNNING ="TrackInstall is already launched"; 
	public static String CNX_NOT_AVAILABLE ="Connexion not available"; 


	public static int SLEEP_TASK = 500;
	
}
