// Stand-in for the Accengage A4S SDK (com.ad4screen.sdk), which no registry serves; written from
// the app's call sites.
package com.ad4screen.sdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** An in-app message that is ready, with the custom parameters it carries. */
public class InApp {

    private final Map<String, String> customParameters;

    InApp(Map<String, String> customParameters) {
        this.customParameters = Collections.unmodifiableMap(new LinkedHashMap<>(customParameters));
    }

    public Map<String, String> getCustomParameters() {
        return customParameters;
    }

    @Override
    public String toString() {
        return "InApp" + customParameters;
    }
}
