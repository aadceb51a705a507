// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which no registry serves;
// written from the app's call sites.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A received message; its data are the text entries of the Bundle it arrived in. */
public class RemoteMessage {

    private final Map<String, String> data;

    RemoteMessage(Bundle bundle) {
        Map<String, String> entries = new LinkedHashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    entries.put(key, (String) value);
                }
            }
        }
        this.data = Collections.unmodifiableMap(entries);
    }

    public Map<String, String> getData() {
        return data;
    }
}
