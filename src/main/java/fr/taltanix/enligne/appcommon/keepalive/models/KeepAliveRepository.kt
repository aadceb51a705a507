/*
 * Forwards keep-alive calls to the data source and rebuilds the result. A success gets a Unit
 * value and keeps the data source's token. A failure keeps the same error.
 */
package fr.taltanix.enligne.appcommon.keepalive.models

import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.keepalive.contracts.KeepAliveContract

class KeepAliveRepository(private val datasource: KeepAliveContract.DataSource) : KeepAliveContract.Repository {
    override suspend fun get(token: String, accountId: Long, sessionId: String): PselResult<Unit> = datasource.fetch(token, accountId, sessionId).let {
        when (it) {
            is PselResult.PselSuccess -> PselResult.PselSuccess(Unit, it.token)
            is PselResult.PselFailure -> PselResult.PselFailure(it.pselError)
        }
    }
}
