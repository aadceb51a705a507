package fr.taltanix.enligne.new_struct.platform

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import fr.taltanix.enligne.appcommon.helpers.HttpConst
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.common.atinternet.XitiManager
import fr.taltanix.enligne.technical.network.ResponseCallback
import fr.taltanix.enligne.technical.network.StringRequest
import fr.taltanix.enligne.technical.proxies.CatalogProxy
import fr.taltanix.modules.utils.network.webservices.VolleyRequestManager
import timber.log.Timber
import java.nio.charset.Charset

class RequestLauncher : PlatformContract.RequestLauncher {
    private companion object {
        const val httpUnknown = 0
    }

    private val catalogProxy: CatalogProxy by lazy {
        CatalogProxy()
    }

    /**
     * Execute une requete
     * @param httpMethod le type de requete (get, post, put, delete)
     * @param url le lien vers le webservice
     * @param tag un identifiant pour la requete
     * @param headers les headers de la requete
     * @param body le corps du message, s'il y a lieu (ne pas mettre dans le cas de GET par exemple)
     * @param continuation le callback appele en cas de reussite/echec de la requete
     */
    override fun execute(
        httpMethod: PlatformContract.RequestLauncher.HttpMethod,
        url: String,
        tag: String,
        headers: Map<String, String>,
        body: String?,
        continuation: (response: PlatformContract.RequestResponse) -> Unit
    ) {
        // An empty url is only logged; the request is still queued.
        if (url.isEmpty()) {
            Timber.e("<class ${tag}> url is empty")
        }

        val method = when (httpMethod) {
            PlatformContract.RequestLauncher.HttpMethod.GET -> Request.Method.GET
            PlatformContract.RequestLauncher.HttpMethod.POST -> Request.Method.POST
            PlatformContract.RequestLauncher.HttpMethod.PUT -> Request.Method.PUT
            PlatformContract.RequestLauncher.HttpMethod.DELETE -> Request.Method.DELETE
        }

        val request = StringRequest(method, url = url, map = headers, mListener = object : ResponseCallback<String> {
            override fun timeout() {
                //Log Xiti cas de timeout
                XitiManager.sendRawValue("https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_lvs::myfi::timeout&s2=14&x18=1500")
                continuation(PlatformContract.RequestResponse(RequestLauncher.httpUnknown))
            }

            override fun error(error: VolleyError?) {
                //Log Xiti cas de NON timeout
                XitiManager.sendRawValue("https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_lvs::myfi::erreur_technique&s2=14&x18=1501")
                // Without a network response, for example when there is no connection, the status
                // is 0. The request headers, not the response headers, are passed back here
                // because the name shadows the success parameter.
                continuation(PlatformContract.RequestResponse(error?.networkResponse?.statusCode
                    ?: RequestLauncher.httpUnknown, parseNetworkResponse(error?.networkResponse), headers))
            }

            override fun success(response: String?, headers: Map<String, String>?) {
                // Every success is reported as 200 whatever the real status, and a null body
                // becomes an empty string.
                continuation(PlatformContract.RequestResponse(HttpConst.httpOk, response ?: "", headers))
            }
        }, customBody = body, bodyContentType = "application/json",timeout = catalogProxy.customTimeout)
        request.tag = tag
        // Caching is disabled so each call reaches the server.
        request.setShouldCache(false)


        try {
            // Any earlier request with the same tag is cancelled first, so only the latest call
            // per tag can deliver a response.
            VolleyRequestManager.getInstance().volleyRequestQueue.cancelAll(tag)
            VolleyRequestManager.getInstance().volleyRequestQueue.add(request)
        } catch (e: IllegalArgumentException) {
            Timber.e(e)
            AppApplication.application.initializeTrustedSSL()
            VolleyRequestManager.getInstance().volleyRequestQueue.add(request)
        }
    }


    override fun cancel(tag: String) {
        VolleyRequestManager.getInstance().volleyRequestQueue.cancelAll(tag);
    }

    /**
     * retourne le body d'un chunk si le code d'erreur est 520
     */
    private fun parseNetworkResponse(response: NetworkResponse?): String {
        return if (response != null) {
            // Only a 520 body is decoded; every other error yields an empty body.
            if (response.statusCode == HttpConst.errorLive) {
                try {
                    String(
                        response.data,
                        Charset.forName(HttpHeaderParser.parseCharset(response.headers))
                    )
                } catch (e: IllegalArgumentException) {
                    // If the header charset is unsupported, UTF-8 is used instead.
                    String(response.data, Charsets.UTF_8)
                }
            } else {
                ""
            }
        } else {
            ""
        }
    }
}
