/*
 * Callback with separate hooks for a parsed result, an error and a timeout.
 */
package fr.taltanix.modules.utils.network.webservices;

import com.android.volley.VolleyError;

public interface WSCallback<T> {
    void success(T response);
    void error(VolleyError error);
    void timeout();
}
