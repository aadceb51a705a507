/*
 * Holds the current token, account id and session id in memory for the lifetime of this instance;
 * each starts as null and is read or replaced directly, so assigning null clears it.
 */
package fr.taltanix.enligne.appcommon.token.models.datasources

import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

internal class CacheDatasource : TokenContract.CacheDataSource {

    private var cachedToken: String? = null
    private var cachedAccountId: Long? = null
    private var cachedSessionId: String? = null

    override var token: String?
        get() = cachedToken
        set(value) {
            cachedToken = value
        }

    override var accountId: Long?
        get() = cachedAccountId
        set(value) {
            cachedAccountId = value
        }

    override var sessionId: String?
        get() = cachedSessionId
        set(value) {
            cachedSessionId = value
        }
}
