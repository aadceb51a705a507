/*
 * Turns a platform request launcher into suspending HTTP calls that return PselResult instead of
 * throwing. The get, post, put and delete helpers build default headers and pass everything to
 * formatRequest. formatRequest suspends until the launcher's callback fires, accepts 2xx codes or
 * codes listed in httpCodesForResume, and hands the response to the subclass's manageResponse.
 * Exceptions are mapped to PselFailure by type, and the tag lets coroutine cancellation cancel the
 * launcher request.
 */
package fr.taltanix.enligne.appcommon.base.models

import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselException
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

import java.util.concurrent.CancellationException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.json.JsonException

abstract class BaseHttpDatasource(private val requestLauncher: PlatformContract.RequestLauncher) {
    abstract val tag: String
    /**
     * Extra status codes treated as success. For example, listing 304 sends a 304 response to
     * manageResponse instead of failing with PselException(304).
     */
    open val httpCodesForResume: List<Int>
        get() = listOf()

    /**
     * The subclass turns the raw response into T, and the result is cast to T inside PselSuccess.
     */
    abstract fun <T> manageResponse(response: PlatformContract.RequestResponse): T?

    protected suspend fun <T> get(
        url: String,
        token: String? = null,
        params: List<String> = listOf(),
        headers: Map<String, String?> = mapOf()
    ): PselResult<T> = formatRequest(
        PlatformContract.RequestLauncher.HttpMethod.GET,
        url,
        formatHeaders(token) + headers,
        params
    )

    protected suspend fun <T> post(
        url: String,
        token: String?,
        params: List<String> = listOf(),
        body: String? = null,
        contentType: String? = "application/json"
    ): PselResult<T> =
        formatRequest(PlatformContract.RequestLauncher.HttpMethod.POST, url, formatHeaders(token, contentType), params, body)

    protected suspend fun <T> put(
        url: String,
        token: String?,
        params: List<String> = listOf(),
        body: String? = null,
        contentType: String? = "application/json"
    ): PselResult<T> = formatRequest(PlatformContract.RequestLauncher.HttpMethod.PUT, url, formatHeaders(token, contentType), params, body)

    protected suspend fun delete(
        url: String,
        token: String?,
        params: List<String> = listOf()
    ): PselResult<Unit> =
            formatRequest(PlatformContract.RequestLauncher.HttpMethod.DELETE, url, formatHeaders(token), params)

    internal suspend fun <T> formatRequest(
        method: PlatformContract.RequestLauncher.HttpMethod,
        url: String,
        headers: Map<String, String?>,
        params: List<String>,
        body: String? = null
    ): PselResult<T> = try {
        // The launcher's callback resumes this continuation, which returns the response or throws.
        val response: PlatformContract.RequestResponse = suspendCancellableCoroutine {
            // Cancelling the coroutine also cancels every launcher request sent under this tag.
            it.invokeOnCancellation { requestLauncher.cancel(tag) }
            requestLauncher.execute(method, formatUrl(url, params), tag, headers as Map<String, String>, body) { response ->
                if (response.httpCode in 200..299 || response.httpCode in httpCodesForResume) {
                    it.resume(response)
                } else {
                    it.resumeWithException(PselException(response.httpCode))
                }
            }
        }

        // The X-LVS-HSToken response header goes along with the success value, or null if the
        // response has no headers.
        PselResult.PselSuccess(
            manageResponse<T>(
                response
            ) as T, response.headers?.get("X-LVS-HSToken")
        )
    } catch (exception: PselException) {
        // A code of 404 becomes buildError(404) with the text "404".
        PselResult.PselFailure(PselError.buildError(exception.errorCode), exception.errorCode.toString())
    } catch (exception: JsonException) {
        PselResult.PselFailure(PselError.JSON_EXCEPTION, exception.message ?: "")
    } catch (exception: CancellationException) {
        // Cancellation becomes a CANCELLED result instead of being rethrown.
        PselResult.PselFailure(PselError.CANCELLED)
    } catch (exception: Throwable) {
        PselResult.PselFailure(PselError.UNKNOWN)
    }

    /**
     * "a/b" with ["x=1","y=2"] becomes "a/b?x=1&y=2". "a/b?z=3" is returned as it is and its
     * params are dropped.
     */
    private fun formatUrl(url: String, params: List<String>): String =
        if (params.isNotEmpty() && !url.contains("?")) {
            "$url?${params.joinToString("&")}"
        } else {
            url
        }

    private fun formatHeaders(
        token: String? = null,
        contentType: String? = null
    ): Map<String, String?> = mutableMapOf<String, String?>(
        "Accept-Language" to "fr-FR"
    ).apply {
        // For get, caller headers are added after these and so override matching keys.
        token?.let { this["X-LVS-HSToken"] = token }
        contentType?.let { this["Content-Type"] = contentType }
    }
}
