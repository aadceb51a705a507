// Stand-in for the Adjust SDK (com.adjust.sdk), which no registry serves; written from the app's
// call sites.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** An event to track: its token, an optional revenue and callback parameters. */
public class AdjustEvent {

    final String eventToken;
    Double revenue;
    String currency;
    final Map<String, String> callbackParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    /** Adds a callback parameter; a null or empty key or value is skipped with a warning. */
    public void addCallbackParameter(String key, String value) {
        if (key == null || key.isEmpty() || value == null || value.isEmpty()) {
            Adjust.log(android.util.Log.WARN, "Callback parameter " + key + "=" + value + " skipped: empty key or value");
            return;
        }
        callbackParameters.put(key, value);
    }

    @Override
    public String toString() {
        return "AdjustEvent{token=" + eventToken
                + (revenue != null ? ", revenue=" + revenue + " " + currency : "")
                + ", callbackParameters=" + callbackParameters + "}";
    }
}
