/*
 * Volley error carrying a message and cause, returned when parsing hits an IllegalAccessException.
 */
package fr.taltanix.modules.utils.network.errors;

import com.android.volley.VolleyError;

public class AccessError extends VolleyError {
    public AccessError(String message, Throwable cause) {
        super(message, cause);
    }
}
