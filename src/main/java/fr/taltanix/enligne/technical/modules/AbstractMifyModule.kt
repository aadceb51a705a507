/*
 * Loads one module's data over HTTP through Volley and attaches a session token header that is
 * fetched asynchronously before the first request. getRequest stores the loading listener, then
 * either builds and queues the request at once when a token is already cached in mToken, or calls
 * readToken, which fetches the token on a coroutine and calls doRequest back on the main thread.
 * Subclasses supply the URL, parameters, method and body. Responses are parsed as plain strings or
 * as JSON into the type given to the constructor. Errors, timeouts and malformed URLs end in the
 * listener's callbacks, except a token-refusal status, which triggers a fresh token read and a
 * retry.
 */
package fr.taltanix.enligne.technical.modules

import com.android.volley.Request
import com.android.volley.VolleyError
import com.fasterxml.jackson.core.type.TypeReference
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import fr.taltanix.enligne.appcommon.di.emptyParametersHolder
import fr.taltanix.enligne.appcommon.helpers.HttpConst
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.common.atinternet.XitiManager
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.technical.network.AppJsonRequest
import fr.taltanix.enligne.technical.network.ResponseCallback
import fr.taltanix.enligne.technical.network.StringRequest
import fr.taltanix.enligne.technical.proxies.CatalogProxy
import fr.taltanix.modules.core.exceptions.MalformedUrlException
import fr.taltanix.modules.core.listeners.OnModuleLoadingListener
import fr.taltanix.modules.core.technical.models.ModuleCallbackModelBuilder
import fr.taltanix.modules.core.technical.modules.Module
import fr.taltanix.modules.utils.network.webservices.BaseRequest
import fr.taltanix.modules.utils.network.webservices.VolleyRequestManager
import fr.taltanix.modules.utils.network.webservices.WSCallback
import java.util.ConcurrentModificationException
import java.util.HashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Exactly one of mTypeReference and mClass is set, depending on which constructor is used, and
 * doRequest and getJsonRequest choose the parser from them.
 */
abstract class AbstractMifyModule<T> : Module<T>, WSCallback<T>, ResponseCallback<String> {

    // DI key is the simple names of the enclosing and nested type joined together
    private val tokenRepositoryLazy: Lazy<Any> =
            DIConfigManager.diConfig.inject("TokenContractRepository", "default") { emptyParametersHolder() } as Lazy<Any>
    /**
     * Resolved on first access from the lazy DI lookup above; the cast fails if that binding is
     * not a TokenContract.Repository.
     */
    protected val tokenRepository: TokenContract.Repository
            get() = tokenRepositoryLazy.value as TokenContract.Repository
    private var mTypeReference: TypeReference<T>? = null
    private var mClass: Class<T>? = null

    /**
     * Cached token; it stays null until readToken succeeds, and while it is null getRequest reads
     * the token instead of sending.
     */
    private var mToken: String? = null

    /**
     * Set by getRequest; executeRequest and the error and timeout callbacks need it to be set
     * first.
     */
    protected var loadingListener: OnModuleLoadingListener? = null
    protected var gson: Gson

    /**
     * Kept so that a new readToken can cancel the previous read, which means only the latest
     * result triggers a request.
     */
    private var job: Job? = null

    @Throws(MalformedUrlException::class)
    protected abstract fun getUrl(): String

    /**
     * Prepended to every query string by getUrlWithMandatoryParams; returning an empty string
     * drops it.
     */
    protected open fun getBaseParams(): String {
        return "lineId=1&originId=11"
    }

    /**
     * A null or empty value adds nothing to the URL.
     */
    protected abstract fun getUrlParams(): String?

    protected abstract fun getCustomBody(): String?

    protected abstract fun getMethod(): Int

    override fun needVolleyRequest(): Boolean {
        return true
    }

    @Throws(MalformedUrlException::class)
    private fun getStringRequest(): StringRequest {
        return StringRequest(
                getMethod(),
                getUrlWithMandatoryParams(),
                getTokenParams() as Map<String, String>,
                this,
                getCustomBody(),
                getTimeout()
        )
    }

    @Throws(MalformedUrlException::class)
    private fun getJsonRequest(): AppJsonRequest<T> {

        // A TypeReference takes priority, which allows generic targets such as lists; otherwise
        // the raw Class is used.
        return if (mTypeReference != null) {
            AppJsonRequest(
                    getMethod(),
                    getUrlWithMandatoryParams(),
                    getTokenParams() as Map<String, String>,
                    this,
                    mTypeReference,
                    getCustomBody(),
                    getTimeout()
            )
        } else {
            AppJsonRequest(
                    getMethod(),
                    getUrlWithMandatoryParams(),
                    getTokenParams() as Map<String, String>,
                    this,
                    mClass,
                    getCustomBody(),
                    getTimeout()
            )
        }
    }

    @Throws(MalformedUrlException::class)
    protected fun getUrlWithMandatoryParams(): String {

        var builtUrl = getUrl()

        val urlParams = this.getUrlParams()
        val baseParams = this.getBaseParams()

        if (!baseParams.isNullOrEmpty()) {
            builtUrl += "?" + baseParams
        }

        if (!urlParams.isNullOrEmpty()) {
            // Uses "&" once a query string has already been started, either by the base params or
            // by getUrl itself.
            builtUrl += if (builtUrl.contains("?")) "&$urlParams" else "?$urlParams"
        }

        return builtUrl
    }

    /**
     * Returns a fresh map on each call; the map is empty when no token has been read, so the
     * request goes out without the header.
     */
    protected fun getTokenParams(): HashMap<String, String> {
        val headers = HashMap<String, String>()
        val token = mToken
        if (token != null) {
            headers["X-LVS-HSToken"] = token
        }
        return headers
    }

    protected fun getTimeout(): Int {
        // Read on every request, so a changed catalog timeout applies to the next request that is
        // built.
        return CatalogProxy().customTimeout
    }

    /**
     * Always returns null, because the request is queued here or after the token read and is never
     * handed back to the caller.
     */
    override fun getRequest(onModuleLoadingListener: OnModuleLoadingListener): BaseRequest<T>? {
        this.loadingListener = onModuleLoadingListener

        if (this.mToken != null) {
            doRequest()
        } else {
            readToken()
        }

        return null
    }

    /**
     * Needs a listener from an earlier getRequest call; otherwise it throws AssertionError.
     */
    fun executeRequest() {
        // getRequest() queues the request itself and always returns null, so its result is not
        // checked here.
        val listener = loadingListener ?: throw AssertionError("Loading listener is null")
        getRequest(listener)
    }

    override fun error(volleyError: VolleyError?) {
        // A null error, or one without a network response, is treated as a generic error in the
        // else branch.
        if (volleyError != null && volleyError.networkResponse != null) {
            val response = volleyError.networkResponse

            if (response.statusCode != HttpConst.errorToken) {
                XitiManager.sendRawValue("https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_lvs::myfi::erreur_technique&s2=14&x18=1501")
                loadingListener!!.onModuleError(ModuleCallbackModelBuilder.builder().setModule(this).buildError())
            } else {
                // token refused: read it again before retrying
                readToken()
            }

        } else {
            XitiManager.sendRawValue("https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_lvs::myfi::erreur_technique&s2=14&x18=1501")
            loadingListener!!.onModuleError(ModuleCallbackModelBuilder.builder().setModule(this).buildError())
        }
    }

    override fun timeout() {
        XitiManager.sendRawValue("https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_lvs::myfi::timeout&s2=14&x18=1500")
        // Reported as retryable, unlike the failures in error(), which use buildError.
        loadingListener!!.onModuleTimeout(ModuleCallbackModelBuilder.builder().setModule(this).buildRetryable())
    }

    internal fun doRequest() {
        val myRequest: Request<*>
        // Only the String class selects the raw string request; every other target, including a
        // TypeReference, goes through JSON parsing.
        if (mClass == String::class.java) {
            try {
                myRequest = getStringRequest()
            } catch (e: MalformedUrlException) {
                Timber.e(e)
                // A URL that cannot be built ends the attempt with an error callback, and nothing
                // is queued.
                if (loadingListener != null) {
                    loadingListener!!.onModuleError(ModuleCallbackModelBuilder.builder().setModule(this).buildError())
                }
                return
            }

        } else {
            try {
                myRequest = getJsonRequest()
            } catch (e: MalformedUrlException) {
                Timber.e(e)
                if (loadingListener != null) {
                    loadingListener!!.onModuleError(ModuleCallbackModelBuilder.builder().setModule(this).buildError())
                }
                return
            }

        }

        // Tagging with the module type id lets cancelAll drop any earlier request of the same type
        // still in the queue, so only the latest one is delivered; caching is off, so each call
        // reaches the network.
        myRequest.tag = type.id
        myRequest.setShouldCache(false)

        try {
            VolleyRequestManager.getInstance().volleyRequestQueue.cancelAll(type.id)
            VolleyRequestManager.getInstance().volleyRequestQueue.add(myRequest)
        } catch (e: IllegalArgumentException) {
            Timber.e(e)
            AppApplication.application.initializeTrustedSSL()
            VolleyRequestManager.getInstance().volleyRequestQueue.add(myRequest)
        }

    }

    private fun readToken() {

        // Cancelling the previous job stops two overlapping reads from each sending a request.
        job?.cancel()
        job = CommonScope().launch {
            // Runs off the main thread; doInMain switches back before module state is touched and
            // listener callbacks are made.
            val result = tokenRepository.getToken()

            doInMain {
                when (result) {
                    is PselResult.PselSuccess -> {
                        try {
                            // The token is cached before doRequest so that getTokenParams adds it
                            // to the header.
                            mToken = result.value
                            doRequest()
                        } catch (e: ConcurrentModificationException) {
                            // error(null) takes the no-response branch, so it reports a generic
                            // error instead of retrying the token read.
                            error(null)
                        }
                    }
                    is PselResult.PselFailure -> {
                        error(null)
                    }
                }
            }
        }
    }

    /**
     * Hands only a non-empty header value to the repository; mToken itself does not change until
     * the next readToken.
     */
    protected fun saveToken(headers: Map<String, String>?) {
        headers?.let {
            val token = it["X-LVS-HSToken"]
            if (!token.isNullOrEmpty()) {
                tokenRepository.saveToken(token)
            }
        }
    }

    constructor(clazz: TypeReference<T>) {
        this.mTypeReference = clazz
        // With this setting Gson serialises and deserialises only fields annotated with Expose.
        gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
    }

    constructor(clazz: Class<T>) {
        this.mClass = clazz
        gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
    }
}
