/*
 * Volley error with message and cause, returned when response bytes cannot be decoded with the
 * named charset.
 */
package fr.taltanix.modules.utils.network.errors;

import com.android.volley.VolleyError;

public class EncodingError extends VolleyError {

    public EncodingError(String message, Throwable cause) {
        super(message, cause);
    }

}
