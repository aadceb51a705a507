/*
 * Declares the token layers as nested interfaces: a repository that saves, fetches and clears a
 * token, an interactor that runs requests with a token, guest and authenticated network sources,
 * and a cache holding token, account id and session id.
 */
package fr.taltanix.enligne.appcommon.token.contracts

import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.token.models.AuthTokenModel
import fr.taltanix.enligne.appcommon.token.models.GuestTokenModel

/**
 * Contract for communication between token layers
 */
interface TokenContract {

    interface Repository {

        fun saveToken(token: String)

        suspend fun getToken(): PselResult<String>

        /**
         * Callback form of the suspend getToken, delivering the same PselResult type without a
         * coroutine.
         */
        fun getToken(callback: (PselResult<String>) -> Unit)

        fun cleanToken()

    }

    interface Interactor {

        /**
         * The request lambda receives a token string and a mutable tracing list, and its result
         * type T matches the call's result.
         */
        suspend fun <T> executeWithToken(
            params: UniversalLinkedMap<String, Any>,
            request: suspend (token: String, tracing: MutableList<String>) -> PselResult<T>
        ): PselResult<T>

    }

    interface GuestNetworkDataSource {
        suspend fun get(): PselResult<GuestTokenModel>
    }

    interface AuthNetworkDataSource {
        suspend fun get(token: String, ticket: String): PselResult<AuthTokenModel>
    }

    interface CacheDataSource {

        var token: String?
        var accountId: Long?
        var sessionId: String?

    }

    interface RepositoryAuth {
        fun getAccountId(): Long
        fun getSessionId(): String?

        suspend fun loadAuthToken(ticket: String): PselResult<Boolean>

        fun cleanToken()

    }

}
