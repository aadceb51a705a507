/*
 * Volley request that decodes the response as text and reports it through a ResponseCallback.
 * parseNetworkResponse runs first and keeps the response headers in a field, and deliverResponse
 * later passes them to the callback with the text. The request serves as its own error listener,
 * which sends timeouts and other failures to different callbacks. Outgoing headers carry a
 * User-Agent plus the whole params map.
 */
package fr.taltanix.enligne.technical.network

import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.HttpHeaderParser
import com.google.common.collect.ImmutableMap

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.HashMap

class StringRequest(
    method: Int,
    url: String,
    private val map: Map<String, String>,
    private val mListener: ResponseCallback<String>,
    private val customBody: String?,
    private val bodyContentType: String?,
    timeout: Int
) : Request<String>(method, url, null), Response.ErrorListener {

    private var responseHeaders: Map<String, String>? = null

    init {
        // The timeout is in seconds, so 10 gives 10000 ms; zero retries make the first timeout
        // reach the callback.
        setRetryPolicy(
            DefaultRetryPolicy(
                timeout * 1000,
                0,
                1.0f
            )
        )
    }

    constructor(
        method: Int,
        url: String,
        map: Map<String, String>,
        listener: ResponseCallback<String>,
        body: String?,
        timeout: Int
    ) : this(method, url, map, listener, body, null, timeout)

    /**
     * Returning itself sends Volley's error delivery to onErrorResponse below.
     */
    override fun getErrorListener(): Response.ErrorListener = this

    public override fun deliverError(error: VolleyError) = onErrorResponse(error)

    override fun deliverResponse(response: String) {
        mListener.success(response, responseHeaders)
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        var parsed = try {
            // The charset comes from the Content-Type header; an invalid name makes
            // Charset.forName throw, so the platform default is used.
            String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers)))
        } catch (e: IllegalArgumentException) {
            String(response.data)
        }

        // Kept so that deliverResponse, which runs after parsing, can pass the headers on.
        responseHeaders = response.headers

        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response))
    }

    public override fun onErrorResponse(error: VolleyError) {
        if (error is TimeoutError) {
            mListener.timeout()
        } else {
            mListener.error(error)
        }
    }

    override fun getParams(): Map<String, String>? {
        return map
    }

    override fun getHeaders(): MutableMap<String, String> {
        var headers: MutableMap<String, String>? = super.getHeaders()
        // An empty map is compared by equality and replaced with a mutable HashMap, so that the
        // later putAll can write to it.
        if (headers == null || headers == emptyMap<String, String>()) {
            headers = HashMap(ImmutableMap.of("User-Agent", AppJsonRequest.getUserAgent()))
        } else {
            headers["User-Agent"] = AppJsonRequest.getUserAgent()
        }

        // The request params are sent as headers too
        val params = getParams()
        if (params != null) {
            // Params are added last, so a param with the same name as a header replaces it,
            // including User-Agent.
            headers.putAll(params)
        }
        return headers
    }

    override fun getBody(): ByteArray? {
        try {
            // A null customBody falls back to Volley's default body, built from getParams.
            return if (customBody != null) customBody.toByteArray(charset("utf-8")) else super.getBody()
        } catch (e: UnsupportedEncodingException) {
            VolleyLog.wtf(
                "Unsupported Encoding while trying to get the bytes of %s using %s",
                customBody,
                "utf-8"
            )
            return super.getBody()
        }

    }

    override fun getBodyContentType(): String {
        // A null bodyContentType keeps Volley's default content type.
        return bodyContentType ?: super.getBodyContentType()
    }
}
