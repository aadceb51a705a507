/*
 * Contract through which a request reports its body and optional headers, an error, or a timeout.
 */
package fr.taltanix.enligne.technical.network

import com.android.volley.VolleyError

interface ResponseCallback<T> {
    fun success(response: T?, headers: Map<String, String>? = null)
    fun error(error: VolleyError?)
    fun timeout()
}
