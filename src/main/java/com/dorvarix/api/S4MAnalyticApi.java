/*
 * Sends analytics calls through a new S4MAnalyticHttpClient created on each call, so no connection
 * or state is kept between calls. Tracking calls go to the event-create or the user-update
 * endpoint method depending on the request type. Service status calls fetch XML and turn it into a
 * ServiceStatus with a ServiceStatusParser.
 */
package com.dorvarix.api;

import android.net.ParseException;

import com.dorvarix.model.ServiceStatus;
import com.dorvarix.parsers.ServiceStatusParser;
import com.dorvarix.services.S4MAnalyticConstants;
import com.dorvarix.services.S4MAnalyticHttpClient;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class S4MAnalyticApi {

    public S4MAnalyticApi() {
    }

    /**
     * Returns -1 when requestType is neither EVENT_CREATE nor USER_UPDATE, because no client call
     * is made.
     */
    public int getTrackingEvent(boolean enableHttps, S4MAnalyticConstants.RequestType requestType, S4MAnalyticConstants.Events type, String requestTrackId, S4MAnalyticConstants.LocalEnv localEnv, HashMap<String, String> params) {
        S4MAnalyticHttpClient api = new S4MAnalyticHttpClient();
        int result = -1;
        if (requestType.equals(S4MAnalyticConstants.RequestType.EVENT_CREATE)) {
            result = api.getTracking(enableHttps, type, requestTrackId, localEnv, params);
        } else if (requestType.equals(S4MAnalyticConstants.RequestType.USER_UPDATE)) {
            String u = params.get("u");
            // The "u" entry is taken out of the caller's own map before the rest is sent, so the
            // same map no longer holds it after a USER_UPDATE.
            params.remove("u");
            result = api.getUpdateUser(enableHttps, u, requestTrackId, localEnv, params);
        }
        return result;
    }

    public ServiceStatus getServiceStatus(boolean enableHttps, String requestTrackId, S4MAnalyticConstants.LocalEnv localEnv) {
        S4MAnalyticHttpClient api = new S4MAnalyticHttpClient();
        ServiceStatusParser parser = new ServiceStatusParser();
        ServiceStatus status = null;
        // Returns null when the client gives no XML or when parsing throws; the exception is only
        // printed.
        String xmlToParse = api.getServiceStatus(enableHttps, requestTrackId, localEnv);
        if (xmlToParse != null) {
            try {
                status = parser.getStatus(xmlToParse);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        }
        return status;
    }
}
