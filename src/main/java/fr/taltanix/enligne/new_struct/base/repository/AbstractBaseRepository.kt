/*
 * Base for repositories that send Volley requests. The string overload builds a request with the
 * URL, a token header and a JSON body, then hands it to the request overload, which tags it and
 * queues it on the shared Volley queue. A tag works as a slot: queuing cancels whatever is still
 * pending under the same tag.
 */
package fr.taltanix.enligne.new_struct.base.repository

import com.android.volley.Request

import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.technical.network.ResponseCallback
import fr.taltanix.enligne.technical.network.StringRequest
import fr.taltanix.enligne.technical.proxies.CatalogProxy
import fr.taltanix.modules.utils.network.webservices.VolleyRequestManager

import timber.log.Timber

abstract class AbstractBaseRepository {

    /**
     * Created on first access only, and the string overload reads its timeout.
     */
    protected val catalogProxy : CatalogProxy by lazy { CatalogProxy() }

    protected fun executeRequest(request: Request<*>, tag: String ) {
        request.tag = tag
        // Responses are never served from the Volley cache.
        request.setShouldCache(false)
        try {
            // Cancel last existing request with the same TAG.
            VolleyRequestManager.getInstance().volleyRequestQueue.cancelAll(tag)
            // Add VolleyRequest to Queue request
            VolleyRequestManager.getInstance().volleyRequestQueue.add(request)

        } catch (e: IllegalArgumentException) {
            Timber.e(e)
            // On IllegalArgumentException the trusted SSL setup is reinitialized and the request
            // is queued once more, without cancelling by tag again.
            AppApplication.application.initializeTrustedSSL()
            VolleyRequestManager.getInstance().volleyRequestQueue.add(request)
        }
    }

    protected fun executeRequest(method: Int,
                                 url: String,
                                 params: String?,
                                 token : String,
                                 tag: String,
                                 listener: ResponseCallback<String>,
                                 body: String? = null) {
        // Params are appended after "?" when the URL has none yet, else after "&", e.g. "a/b" + "x=1" gives
        // "a/b?x=1" and "a/b?y=2" gives "a/b?y=2&x=1".
        val fullUrl = when(params) {
            null -> url
            else -> (when(url.contains("?")){true -> "$url&" else -> "$url?"} + params)
        }

        val request = StringRequest(
            method = method,
            url = fullUrl,
            map = mapOf("X-LVS-HSToken" to token),
            mListener = listener,
            customBody = body,
            bodyContentType = "application/json",
            timeout = catalogProxy.customTimeout
        )

        executeRequest(request = request, tag = tag)
    }
}
