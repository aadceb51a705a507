// Stand-in for the Accengage A4S SDK (com.ad4screen.sdk), which no registry serves; written from
// the app's call sites.
package com.ad4screen.sdk.service.modules.profile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A batch of changes to the user's profile fields: values to set and amounts to add. Dates are
 * kept as ISO 8601 UTC text.
 */
public class DeviceInformation {

    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<String, Double> increments = new LinkedHashMap<>();

    public DeviceInformation() {
    }

    public void set(String key, Date value) {
        values.put(key, value == null ? null : formatDate(value));
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void set(String key, Double value) {
        values.put(key, value == null ? null : String.valueOf(value));
    }

    /** Adds to the field; several increments of one key add up. */
    public void increment(String key, double value) {
        Double previous = increments.get(key);
        increments.put(key, previous == null ? value : previous + value);
    }

    @Override
    public String toString() {
        return "DeviceInformation{set=" + values + ", increment=" + increments + "}";
    }

    private static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
