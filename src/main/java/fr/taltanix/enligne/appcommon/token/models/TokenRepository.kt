/*
 * Keeps one token, plus an account id and a session id, in a cache data source and fills that
 * cache from network sources. A guest token is fetched only when the cache holds none.
 * loadAuthToken sends that token with a ticket to get an authenticated token, then replaces all
 * three cached values. saveToken and cleanToken let callers overwrite or empty the cache, and a
 * callback variant of getToken runs the suspend version in a coroutine.
 */
package fr.taltanix.enligne.appcommon.token.models

import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

import kotlinx.coroutines.launch

internal class TokenRepository(
    private val guestNetworkDataSource: TokenContract.GuestNetworkDataSource,
    private val cacheDataSource: TokenContract.CacheDataSource,
    private val authNetworkDataSource: TokenContract.AuthNetworkDataSource
) : TokenContract.Repository, TokenContract.RepositoryAuth {

    override suspend fun getToken(): PselResult<String> {
        // Only null falls through, so any cached token, even a blank one, is returned without a
        // network call.
        cacheDataSource.token?.let { return PselResult.PselSuccess(it) }

        return when (val result = guestNetworkDataSource.get()) {
            is PselResult.PselSuccess -> {
                cacheDataSource.token = result.value.hsToken
                PselResult.PselSuccess(result.value.hsToken)
            }
            is PselResult.PselFailure -> PselResult.PselFailure(result.pselError)
        }
    }

    override fun saveToken(token: String) {
        cacheDataSource.token = token
    }

    override fun getToken(callback: (PselResult<String>) -> Unit) {
        // The callback gets the suspend getToken result from inside a coroutine launched on a new
        // CommonScope.
        CommonScope().launch { callback(getToken()) }
    }

    override fun cleanToken() {
        cacheDataSource.token = null
        cacheDataSource.accountId = null
        cacheDataSource.sessionId = null
    }

    override fun getAccountId(): Long {
        // A missing account id is reported as 0L rather than null.
        return cacheDataSource.accountId ?: 0L
    }

    override fun getSessionId(): String {
        return cacheDataSource.sessionId ?: ""
    }

    override suspend fun loadAuthToken(ticket: String): PselResult<Boolean> {
        val token = when (val result = getToken()) {
            is PselResult.PselFailure -> return PselResult.PselFailure(result.pselError)
            is PselResult.PselSuccess -> result.value
        }

        // If the guest step fails, this call is never made. If this call fails, its error is
        // passed through and the cache keeps whatever guest token was stored.
        return when (val result = authNetworkDataSource.get(token, ticket)) {
            is PselResult.PselSuccess -> {
                cacheDataSource.token = result.value.hsToken
                cacheDataSource.accountId = result.value.accountId
                cacheDataSource.sessionId = result.value.externalSessionId
                PselResult.PselSuccess(true)
            }
            is PselResult.PselFailure -> PselResult.PselFailure(result.pselError)
        }
    }
}
