/*
 * Volley error for failures that fit no other type, with or without a cause; it shares its simple
 * name with java.lang.InternalError, so users import it explicitly.
 */
package fr.taltanix.modules.utils.network.errors;

import com.android.volley.VolleyError;

public class InternalError extends VolleyError {
    public InternalError(String msg) {
        super(msg);
    }

    public InternalError(String msg, Throwable cause) {
        super(msg, cause);
    }
}
