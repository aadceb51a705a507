/*
 * Classifies failures as PselError values, with buildError turning a numeric code from HttpConst
 * into one of them and any other code into UNKNOWN.
 */
package fr.taltanix.enligne.appcommon.helpers

enum class PselError {
    BASKET, TOO_MANY_OUTCOME, OUTCOME_CHANGED,
    MARKET_CHANGED, INCORRECT_BET, EXCEEDED_LIMIT,
    NOT_LOGGED, INSUFFICIENT_CREDIT, TOKEN_ERROR,
    LIVE_ERROR, JSON_EXCEPTION, TIMEOUT, CANCELLED, MISSING_ARGUMENT,
    SERVICE_UNAVAILABLE, CASHOUT_SUSPENDED,
    UNKNOWN;

    companion object {
        /**
         * Example: buildError(-1001) gives TIMEOUT, while 404 or even 200 gives UNKNOWN; the
         * remaining values never come from here.
         */
        fun buildError(code: Int): PselError = when (code) {
            HttpConst.timeout -> TIMEOUT
            HttpConst.cancelled -> CANCELLED
            HttpConst.errorToken -> TOKEN_ERROR
            HttpConst.errorLive -> LIVE_ERROR
            HttpConst.unavailable -> SERVICE_UNAVAILABLE
            else -> UNKNOWN
        }
    }
}
