/*
 * Declares the keep-alive layers: an interactor that starts and stops, and a repository over a
 * data source, both suspending on token, account id and session id.
 */
package fr.taltanix.enligne.appcommon.keepalive.contracts

import fr.taltanix.enligne.appcommon.helpers.PselResult

interface KeepAliveContract {
    companion object {
        val diName: String = "keepAlive"
    }

    interface Interactor {
        fun start()
        fun stop()
    }

    interface Repository {
        suspend fun get(token: String, accountId: Long, sessionId: String): PselResult<Unit>
    }

    interface DataSource {
        suspend fun fetch(token: String, accountId: Long, sessionId: String): PselResult<Unit>
    }
}
