/*
 * Builds analytics server URLs from a secure flag, a region value and campaign or profile ids, and
 * sends each one as an HTTP GET through Apache HttpClient. getUpdateUser and getTracking build a
 * request path and pass it to getTrackingEventRequest, which turns the parameter map into a
 * URL-encoded query string and returns the HTTP status code, or -1. getServiceStatus uses a
 * different host suffix and returns the response body instead of a status. The class has no
 * fields, and each request gets a fresh client from initConnexion, so calls share no state.
 */
package com.dorvarix.services;

import android.os.Build;

import com.dorvarix.services.S4MAnalyticConstants.Events;
import com.dorvarix.services.S4MAnalyticConstants.LocalEnv;
import com.dorvarix.utils.Logr;
import com.dorvarix.utils.Utils;

import java.io.IOException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class S4MAnalyticHttpClient {

	/**
	 * Header names; only CONTENT_TYPE is used here, on the tracking GET request.
	 */
	public static final String CONTENT_TYPE = "Content-Type";
	public static final String CONTENT_ENCODING = "Content-Encoding";
	public static final String ACCEPT_CHARSET = "Accept-Charset";
	public static final String ACCEPT_ENCODING = "Accept-Encoding";
	public static final String ACCEPT_LANGUAGE = "Accept-Language";

	/**
	 * URL pieces: the scheme is chosen by isSecure, then a region prefix such as "eu" is joined to
	 * SERVER_NAME or STATUS_SERVER_NAME, then the ids and path suffixes are appended.
	 */
	private static final String HTTPS = "https://";
	private static final String HTTP = "http://";
	private static final String SERVER_NAME = "-mapx.analytics.example/2.0/app/";
	private static final String STATUS_SERVER_NAME = "-ma.analytics.example/2.0/app/";
	private static final String USER = "/user/";
	private static final String EVENT = "/event/";
	private static final String UPDATE = "/update";
	private static final String CREATE = "/create";
	private static final String ANALYTICS_STATUS = "/analytics/status";
	
	public S4MAnalyticHttpClient() {
	}
	
	/**
	 * Sets HTTP/1.1, a UTF-8 content charset, and 10000 ms connect and read timeouts, and
	 * registers http on port 80 and https on port 443 with the platform SSL factory, pooled by a
	 * thread-safe connection manager. If any step throws, it falls back to a plain
	 * DefaultHttpClient without these settings.
	 */
	public DefaultHttpClient getNewHttpClient() {
        try {
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                HttpParams httpParams = new BasicHttpParams();
                
                HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(httpParams, "utf-8");
                HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
                HttpConnectionParams.setSoTimeout(httpParams, 10000);
                
                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                registry.register(new Scheme("https", sf, 443));

                ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(httpParams, registry);

                return new DefaultHttpClient(ccm, httpParams);
        } catch (Exception e) {
                return new DefaultHttpClient();
        }
    }
	
	/**
	 * Returns a new client on every call; an SDK_INT of 0 takes the second branch, and both
	 * branches use 10000 ms timeouts.
	 */
	public DefaultHttpClient initConnexion() {
		int sdk_int = android.os.Build.VERSION.SDK_INT;
		// Old platforms need the custom SSL setup
		if (sdk_int != 0 && sdk_int <= 8) {
			DefaultHttpClient httpClient = getNewHttpClient();
			return httpClient;
		} else {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
			return httpClient;
		}
	}

	private List<CustomNameValuePair> initparameters() {
		List<CustomNameValuePair> params = new ArrayList<CustomNameValuePair>();
		return params;
	}

	/**
	 * Returns the body for 200 and for 404, so a non-null result alone does not mean success; any
	 * other status gives null and leaves the body unread.
	 */
	private String getResponse(HttpResponse response) throws ParseException, IOException {
		int statusCode = response.getStatusLine().getStatusCode();
		String result = null;
		if (statusCode == HttpStatus.SC_OK) {
			result = EntityUtils.toString(response.getEntity());

			Logr.v("-----\nRequest completed successfully.\n-----");
		} else if (statusCode == HttpStatus.SC_NOT_FOUND) {
			result = EntityUtils.toString(response.getEntity());
		}
		return result;
	}

	private int getResponseStatus(HttpResponse response) throws ParseException, IOException {
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == HttpStatus.SC_OK) {
			// The body is read only to consume the entity, which releases the connection; its text
			// is discarded.
			EntityUtils.toString(response.getEntity());

			Logr.v("-----\nRequest completed successfully.\n-----");
		}
		return statusCode;
	}

	/**
	 * Builds a flat JSON object by joining strings, with every value quoted as a string and keys
	 * and values inserted as given, for example {a=1} becomes {"a":"1"}. Entry order follows
	 * HashMap iteration.
	 */
	public String getDataToJSON(HashMap<String, String> data) {
		String jsondata = "{";

		if (data != null && data.size() > 0) {
			for (Map.Entry<String, String> entry : data.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				jsondata += "\"" + key + "\":\"" + value + "\",";
			}
		}
		// A null or empty map leaves only "{" (length 1), so the result is null rather than "{}".
		if (jsondata.length() > 1) {
			// Drops the trailing comma left by the loop before closing the object.
			jsondata = jsondata.substring(0, jsondata.length() - 1);
			jsondata += "}";
		} else {
			jsondata = null;
		}
		return jsondata;
	}

	
	public int getUpdateUser(boolean isSecure, String campaignId, String profileId, LocalEnv env, HashMap<String, String> parameters){
		String url = null;
		
		String prefixe = isSecure?HTTPS:HTTP;
		switch (env) {
		case EU:
			url = prefixe + "eu" + SERVER_NAME;
			break;
		case US:
			url = prefixe + "us" + SERVER_NAME;
			break;
		case DEV:
			url = prefixe + "dev" + SERVER_NAME;
			break;
		case BR:
			url = prefixe + "br" + SERVER_NAME;
			break;
		case SG:
			url = prefixe + "sg" + SERVER_NAME;
			break;
		default:
			break;
		}
		if (campaignId != null){
			url += campaignId + USER;
			if (profileId != null){
				url += profileId + UPDATE;
				Logr.v("Sending UpdateUser Request\n");
				return getTrackingEventRequest(url, env, parameters);
			}
		}
		
		return -1;
	}
	
	/**
	 * Builds the same host, then campaignId + "/event/" + type.toString() + "/create", and returns
	 * getTrackingEventRequest's status. Returns -1 with no request when campaignId or type is
	 * null.
	 */
	public int getTracking(boolean isSecure, Events type, String campaignId, LocalEnv env, HashMap<String, String> parameters) {
		String url = null;
		
		String prefixe = isSecure?HTTPS:HTTP;
		switch (env) {
		case EU:
			url = prefixe + "eu" + SERVER_NAME;
			break;
		case US:
			url = prefixe + "us" + SERVER_NAME;
			break;
		case DEV:
			url = prefixe + "dev" + SERVER_NAME;
			break;
		case BR:
			url = prefixe + "br" + SERVER_NAME;
			break;
		case SG:
			url = prefixe + "sg" + SERVER_NAME;
			break;
		default:
			break;
		}
		if (campaignId != null){
			url += campaignId + EVENT;
			if (type != null) {
				url += type.toString() + CREATE;
				if (type != null)
					Logr.v("Sending " + type.name().toUpperCase() + " Request\n");
				return getTrackingEventRequest(url, env, parameters);
			}
		}
		
		return -1;
	}
	
	/**
	 * Returns the HTTP status code of the GET, or -1 if anything throws, including a null
	 * parameters map, which fails at size() inside the try.
	 */
	public int getTrackingEventRequest(String url, LocalEnv env, HashMap<String, String> parameters){
		
		DefaultHttpClient httpClient = this.initConnexion();
		int result = -1;
		try {
			List<CustomNameValuePair> params = initparameters();
			if (parameters.size() > 0){
				// When the caller's map has a "dg" key, its value is overwritten in that same map
				// with Utils.getDatetime(), unless that returns null.
				if (parameters.containsKey("dg")) {
					String date = Utils.getDatetime();
					if (date != null)
						parameters.put("dg", date);
				}
				for (Map.Entry<String, String> entry : parameters.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					// Entries with a null key, or a null or empty value, are left out of the
					// query.
					boolean isDataOk = (key != null);
					isDataOk &= (value != null && value.length() > 0);
					if (isDataOk)
						params.add(new CustomNameValuePair(key, value));
				}
			}
			// Encodes as key=value pairs joined by '&' in UTF-8; an empty list gives an empty
			// string, so the URL then ends in "?".
			String queryString = URLEncodedUtils.format(params, "UTF-8");
			
			String strReq = url + "?" + queryString;
			Logr.v("Server_URL:\n" + url + "\n");
			Logr.v("Params:\n" + (params != null ? params.toString() : "") + "\n");
			HttpGet deleteHttpRequest = new HttpGet(strReq);
			
			deleteHttpRequest.setHeader(CONTENT_TYPE, "application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = httpClient.execute(deleteHttpRequest);
			
			result = getResponseStatus(response);
		} catch (Exception e) {
			Logr.e("Post Session Exception Error: " + e.toString());
		}
		return result;
	}
	
	/**
	 * Uses the STATUS_SERVER_NAME host and the path campaignId + "/analytics/status". A null
	 * campaignId returns null without a request, and any exception also gives null.
	 */
	public String getServiceStatus(boolean isSecure, String campaignId, LocalEnv env){
		String url = null;
		String result = null;
		String prefixe = isSecure?HTTPS:HTTP;
		switch (env) {
		case EU:
			url = prefixe + "eu" + STATUS_SERVER_NAME;
			break;
		case US:
			url = prefixe + "us" + STATUS_SERVER_NAME;
			break;
		case DEV:
			url = prefixe + "dev" + STATUS_SERVER_NAME;
			break;
		case BR:
			url = prefixe + "br" + STATUS_SERVER_NAME;
			break;
		case SG:
			url = prefixe + "sg" + STATUS_SERVER_NAME;
			break;
		default:
			break;
		}
		if (campaignId != null) {
			url += campaignId + ANALYTICS_STATUS;
			DefaultHttpClient httpClient = this.initConnexion();
			try {
				Logr.v("Sending ServiceStatus Request :\n" + url + "\n");
				
				HttpGet httpRequest = new HttpGet(url);
		         HttpResponse response = httpClient.execute(httpRequest);
		         result = getResponse(response);
		            
			} catch (Exception e) {
				Logr.e("Post Session Exception Error: " + e.toString());
			}
		}
		
		return result;
	}
}
