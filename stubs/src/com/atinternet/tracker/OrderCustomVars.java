// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

import java.util.LinkedHashMap;
import java.util.Map;

/** The custom variables of an order, by index. */
public class OrderCustomVars {

    private final Map<Integer, String> values = new LinkedHashMap<>();

    OrderCustomVars() {
    }

    public OrderCustomVars add(int index, String value) {
        values.put(index, value);
        return this;
    }

    void putInto(Map<String, String> hit, String prefix) {
        for (Map.Entry<Integer, String> entry : values.entrySet()) {
            Tracker.put(hit, prefix + entry.getKey(), entry.getValue());
        }
    }
}
