/*
 * Serializable record of one analytics call to be sent later. It holds the track id, HTTPS flag,
 * environment, request type, event and header parameters, which are the same inputs
 * S4MAnalyticApi.getTrackingEvent takes, plus a time stamp. S4MStackData keeps these records in a
 * serializable stack, so every field type here has to stay serializable.
 */
package com.dorvarix.model;

import com.dorvarix.services.S4MAnalyticConstants;

import java.io.Serializable;
import java.util.HashMap;

public class S4MRequest implements Serializable {
    /**
     * Fixed at 1, so serialized requests written before a field change are still read as the same
     * class version. The field layout must then stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String trackId;
    private boolean enableHttps;
    private S4MAnalyticConstants.LocalEnv localEnv;
    private S4MAnalyticConstants.RequestType requestType;
    private S4MAnalyticConstants.Events type;
    private long timeStamp;
    /**
     * Declared as HashMap rather than Map, so the field's declared type is itself serializable.
     */
    private HashMap<String, String> headersParams;

    public S4MRequest(String trackId, boolean enableHttps, S4MAnalyticConstants.LocalEnv localEnv, S4MAnalyticConstants.RequestType requestType, S4MAnalyticConstants.Events type, long timeStamp, HashMap<String, String> headersParams) {
        super();
        this.trackId = trackId;
        this.enableHttps = enableHttps;
        this.localEnv = localEnv;
        this.requestType = requestType;
        this.type = type;
        this.timeStamp = timeStamp;
        // The map is kept by reference. For a USER_UPDATE, passing it to getTrackingEvent removes
        // its "u" entry from this request's own map.
        this.headersParams = headersParams;
    }

    public S4MAnalyticConstants.Events getType() {
        return type;
    }

    public void setType(S4MAnalyticConstants.Events type) {
        this.type = type;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public HashMap<String, String> getHeadersParams() {
        return headersParams;
    }

    public void setHeadersParams(HashMap<String, String> headersParams) {
        this.headersParams = headersParams;
    }

    @Override
    public String toString() {
        // Leaves out the track id, HTTPS flag, environment and request type.
        return "Request [type=" + type + ", timeStamp=" + timeStamp
                + ", headersParams=" + headersParams + "]";
    }

    public S4MAnalyticConstants.RequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(S4MAnalyticConstants.RequestType requestType) {
        this.requestType = requestType;
    }

    public boolean isEnableHttps() {
        return enableHttps;
    }

    public void setEnableHttps(boolean enableHttps) {
        this.enableHttps = enableHttps;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public S4MAnalyticConstants.LocalEnv getLocalEnv() {
        return localEnv;
    }

    public void setLocalEnv(S4MAnalyticConstants.LocalEnv localEnv) {
        this.localEnv = localEnv;
    }

}
