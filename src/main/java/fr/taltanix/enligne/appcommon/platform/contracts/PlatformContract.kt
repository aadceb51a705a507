/*
 * Gathers the interfaces that shared code needs from the platform: version info, HTML decoding,
 * number and date formatting, HTTP requests, repeating timers and install-date caching. It also
 * holds the response and date-format types they exchange. Requests are given a tag, which cancel
 * also takes, and their results arrive through the completion callback as a RequestResponse.
 */
package fr.taltanix.enligne.appcommon.platform.contracts

import fr.taltanix.enligne.appcommon.platform.models.AppVersionModel

interface PlatformContract {

    /**
     * value defaults to an empty string and headers to null, so a response can be built from an
     * HTTP code alone.
     */
    data class RequestResponse(val httpCode: Int,
                               val value: String = "",
                               val headers: Map<String, String>? = null) {
    }

    enum class DateFormat(val format: String) {
        dayOfWeek("EEE"),
        dayOfMonth("dd"),
        timezone("YYYY-MM-DDTHH:mm:ssZ")
    }

    interface Version {
        val applicationVersion: AppVersionModel
        fun getOsVersion(): AppVersionModel
    }

    interface HtmlDecoder {

        fun decode(html: String): String
    }

    interface NumberFormatter {
        fun format(number: Number, style: String? = null): String
    }

    interface TimeProvider {
        /**
         * isCompactDate defaults to true when omitted.
         */
        fun getRelativeDate(date: String, isCompactDate: Boolean = true): String
        fun getCurrentTime(): Long
        /**
         * diffWithTodayInDay is an offset in days from today.
         */
        fun getDate(diffWithTodayInDay: Int, style: String): String
        fun formatDate(date: String, style: String): String?
        fun getDateWithUTC(date: String?): Triple<Int, Int, Int>?
        fun getTimezone(diffWithTodayInDay: Int, style: String, isBegin: Boolean): String
    }

    interface RequestLauncher {

        enum class HttpMethod {
            GET, POST, PUT, DELETE
        }

        fun execute(method: HttpMethod,
                    url: String,
                    tag: String,
                    headers: Map<String, String>,
                    body: String? = null,
                    completion: (RequestResponse) -> Unit)

        fun cancel(tag: String)
    }

    interface Timer {

        enum class TYPE {
            MAIN, BACKGROUND
        }

        /**
         * In the Timer implementation, starting a loop cancels any loop already running.
         */
        fun startLoop(type: TYPE, loopTimeInMilliseconds: Long, request: () -> Unit)

        fun cancel()
    }

    interface CacheRepository {
        fun getFirstInstallDate(): String?
        fun setFirstInstallDate(timeStamp: String)
        var previousVersion: String?

        fun removeFirstInstallDate()
    }

    interface Interactor {

        fun saveFirstInstallDate()
    }
}
