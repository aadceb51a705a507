/*
 * Queues tracking requests on a single background thread, persists them in a cached stack and
 * sends the pending ones once the network is up. SaveRequest hands each request to queueRequest,
 * which submits a RequestLoader; the loader adds the request to the shared S4MStackData through
 * cacheData, then, if online, calls recursiveMethod to send from index 0 until one fails, and
 * saves the stack again. The stop flag and executor are shared across threads: after stopThread,
 * enableThread must run before new requests are accepted. A track id and environment must be set
 * before anything is queued.
 */
package com.dorvarix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dorvarix.api.S4MAnalyticApi;
import com.dorvarix.model.S4MRequest;
import com.dorvarix.model.S4MStackData;
import com.dorvarix.services.S4MAnalyticConstants;
import com.dorvarix.services.S4MAnalyticConstants.Events;
import com.dorvarix.services.S4MAnalyticConstants.LocalEnv;
import com.dorvarix.services.S4MAnalyticConstants.RequestType;
import com.dorvarix.utils.CacheManager;
import com.dorvarix.utils.Logr;
import com.dorvarix.utils.Utils;

import java.util.HashMap;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class S4MCacheProcess {

	private Context mContext;
	/**
	 * Loaded lazily by cacheData and used as the lock for every change to and save of the request
	 * stack.
	 */
	private S4MStackData data;
	private ExecutorService executorService;
	/**
	 * Read by each RequestLoader when it starts, so a task still queued when stopThread runs
	 * returns without caching anything.
	 */
	private boolean stop = false;
	private String mTrackId;
	private LocalEnv mLocalEnv;
	private S4MAnalyticApi trackS4mApi;

	private static final int FAILURE = -1;
	private static final int SUCCESS = 1;

	public S4MCacheProcess(Context context) {
		this(context, null, null, false);
	}

	/**
	 * With the one-argument constructor, trackId and localEnv stay null until setTrackId and
	 * setConfigEnv are called; the HTTPS choice sent to the server comes from each request's own
	 * isEnableHttps.
	 */
	public S4MCacheProcess(Context context, String trackId, LocalEnv localEnv, boolean enableHttps) {

		executorService = Executors.newSingleThreadExecutor();

		mContext = context;
		mTrackId = trackId;
		mLocalEnv = localEnv;
		trackS4mApi = new S4MAnalyticApi();

		stop = false;

	}

	public void SaveRequest(S4MRequest s, long lastUsedSession) {

		if (s == null) {
			return;
		}

		this.queueRequest(s, lastUsedSession);
	}

	private void queueRequest(S4MRequest request, long lastUsedSession) {

		// While either value is missing, requests are dropped rather than queued.
		if (mTrackId == null || mLocalEnv == null) {
			Logr.e(S4MAnalyticConstants.SESSION_NOT_AVAILABLE);
			return;
		}

		/* Create and cache request */
		if (!stop && request != null) {
			RequestToLoad loader = new RequestToLoad(request, lastUsedSession);
			executorService.submit(new RequestLoader(loader));

			// The installdone flag is written as soon as the install event is queued, before the
			// background task has cached or sent it.
			if (request.getType() == Events.install) {
				SharedPreferences mSharedPreferences = mContext.getSharedPreferences("S4M_Shared_Prefs", Context.MODE_PRIVATE);
				Editor editor = mSharedPreferences.edit();
				editor.putBoolean("installdone", true);
				editor.commit();
			}

		}
	}

	/**
	 * After shutdown, a later submit throws RejectedExecutionException until enableThread clears
	 * the flag and replaces the executor.
	 */
	public synchronized void stopThread() {

		if (executorService != null) {
			executorService.shutdown();
			stop = true;
			Logr.e("Close Service: status:" + stop);
		}
	}

	/**
	 * Replaces a shut-down executor; on a live executor it only clears stop.
	 */
	public synchronized void enableThread() {
		if (executorService == null || executorService.isShutdown()) {
			executorService = Executors.newSingleThreadExecutor();
		}
		stop = false;
	}

	class RequestLoader implements Runnable {
		private RequestToLoad requestToLoad;

		RequestLoader(final RequestToLoad requestToLoad) {
			this.requestToLoad = requestToLoad;
		}

		@Override
		public void run() {

			try {
				if (stop) {
					return;
				}

				cacheData(requestToLoad);

				// The request is already cached here, so being offline only postpones sending
				// until a later task runs.
				if (!Utils.isInternetOn(mContext)) {
					Logr.e(S4MAnalyticConstants.CNX_NOT_AVAILABLE);
					return;
				}

				if (data != null) {
					// Holding the data lock keeps cacheData from adding to the stack while it is
					// being drained and saved.
					synchronized (data) {
						Stack<S4MRequest> reqList = data.getListOfRequest();

						/* Get oldest request in the Cache Stack */
						if (reqList != null && (reqList.size() > 0)) {
							recursiveMethod(reqList);
						}

						if (mContext != null) {
							CacheManager.saveObject(mContext, data);
						}
					}
				}

			} catch (Throwable t) {
				t.printStackTrace();
			}

		}

		public synchronized void requestStop() {
			stop = true;
		}
	}

	/**
	 * On first use loads the stack from CacheManager or starts an empty one; the stack is saved
	 * only when addRequest returns true.
	 */
	synchronized void cacheData(RequestToLoad requestToLoad) {
		if (data == null) {

			data = CacheManager.getObject(mContext);

			if (data == null) {
				data = new S4MStackData();
			}
		}

		synchronized (data) {

			if (data.addRequest(requestToLoad.request)) {
				CacheManager.saveObject(mContext, data);
			}
		}
	}

	/**
	 * Only HTTP 200 counts as SUCCESS; any other code, a null response code or a null request
	 * gives FAILURE.
	 */
	int sendRequestToServer(S4MRequest request) {

		if (request != null) {
			Events eventType = request.getType();
			RequestType requestType = request.getRequestType();

			HashMap<String, String> trackParams = request.getHeadersParams();
			String trackId = request.getTrackId();

			boolean enableHttps = request.isEnableHttps();
			LocalEnv localEnv = request.getLocalEnv();

			if (trackS4mApi == null) {
				trackS4mApi = new S4MAnalyticApi();
			}

			Integer responseCode = trackS4mApi.getTrackingEvent(enableHttps, requestType, eventType, trackId, localEnv,
					trackParams);
			if (responseCode != null) {
				if (responseCode == 200) {
					return SUCCESS;
				} else {
					Logr.e("Request failure !");
					return FAILURE;
				}
			} else {
				return FAILURE;
			}

		} else {
			Logr.e("Request failure !");
			return FAILURE;
		}
	}

	/**
	 * Sends the request at index 0 and, on success, removes it and recurses, stopping at the first
	 * failure and leaving that request and the rest for the next run. For example, with three
	 * cached requests where the second gets a 500, the first is removed and two remain. Recursion
	 * depth grows with the number of pending requests.
	 */
	public void recursiveMethod(Stack<S4MRequest> reqList) {
		S4MRequest request = reqList.get(0);

		// A null entry at index 0 halts sending and stays in the stack.
		if (request == null)
			return;

		int requestStatus = sendRequestToServer(request);

		if (requestStatus == FAILURE) {
			return;
		}

		try {
			if (reqList.size() >= 1) {
				reqList.remove(0);
				if (reqList.size() > 0) {
					recursiveMethod(reqList);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Logr.e("Exception :" + e.getStackTrace());
		} catch (Exception e) {
			Logr.e("Exception :" + e.getStackTrace());
		}
	}

	public void setTrackId(String trackId) {
		mTrackId = trackId;
	}

	public void setConfigEnv(LocalEnv localEnv) {
		mLocalEnv = localEnv;
	}

	/**
	 * Carries the request from queueRequest to its RequestLoader.
	 */
	private class RequestToLoad {
		public S4MRequest request;
		public RequestToLoad(S4MRequest s,long lastUsedSession) {
			this.request = s;
		}
	}
}
