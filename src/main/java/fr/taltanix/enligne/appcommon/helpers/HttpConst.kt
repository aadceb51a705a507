package fr.taltanix.enligne.appcommon.helpers

/**
 * Constantes pour les codes HTTP
 */
object HttpConst {
    const val httpOk = 200
    const val errorToken = 401
    const val unavailable = 503 // Service Unavailable
    /**
     * Not a standard HTTP status; mapped to LIVE_ERROR by PselError.buildError.
     */
    const val errorLive = 520
    /**
     * Negative values never come from a server, so they cannot clash with HTTP statuses.
     */
    const val timeout = -1001
    const val cancelled = -999
}
