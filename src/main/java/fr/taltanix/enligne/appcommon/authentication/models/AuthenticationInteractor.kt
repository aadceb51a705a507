/*
 * Handles sign-in and sign-out for the shared app code. Silent login exchanges a ticket for an
 * auth token, then uses a token from the token interactor to load favorites and basket settings.
 * The outcome of that follow-up step decides what is returned. The callback overload just runs the
 * suspend overload in a coroutine. Logout clears the token, the basket settings cache and
 * repository state.
 */
package fr.taltanix.enligne.appcommon.authentication.models

import fr.taltanix.enligne.appcommon.authentication.contracts.AuthenticationContract
import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract
import fr.taltanix.enligne.appcommon.favorite.contracts.FavoriteContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import kotlinx.coroutines.launch

/**
 * Interactor for authentication-related operations.
 *
 * @property repository Repository for authentication operations
 */
class AuthenticationInteractor(
    private val repository: AuthenticationContract.Repository,
    private val tokenRepository : TokenContract.RepositoryAuth,
    private val tokenInteractor: TokenContract.Interactor,
    private val favoriteRepository: FavoriteContract.Repository,
    private val cacheDataSource: BasketSettingsContract.CacheDataSource,
    private val basketSettingsRepository: BasketSettingsContract.Repository
) : AuthenticationContract.Interactor {

    /**
     * Performs silent login with the given ticket.
     *
     * @param ticket Authentication ticket
     * @param callback Callback with result of login
     */
    override fun silentLogin(ticket: String, callback: (PselResult<Unit>) -> Unit) {
        // Each call builds a new CommonScope, and the callback is invoked from inside the launched
        // coroutine.
        CommonScope().launch {
            callback(silentLogin(ticket))
        }
    }

    override suspend fun silentLogin(ticket: String): PselResult<Unit> {
        val loginResult = tokenRepository.loadAuthToken(ticket)
        return when (loginResult) {
            is PselResult.PselSuccess -> {
                // Reached only after loadAuthToken succeeds; an empty map is passed and the lambda
                // ignores its second argument.
                tokenInteractor.executeWithToken(UniversalLinkedMap()) { token, _ ->
                    favoriteRepository.loadFavorites(token,tokenRepository.getAccountId())
                    // As the last expression, this load gives the lambda's value, while
                    // loadFavorites' result is discarded.
                    basketSettingsRepository.load(token,tokenRepository.getAccountId())
                }.let { res ->
                    when (res) {
                        is PselResult.PselSuccess -> {
                            // The success carries the token from loginResult, not anything from
                            // res.
                            PselResult.PselSuccess(Unit,loginResult.token)
                        }
                        is PselResult.PselFailure -> {
                            // Login worked but the follow-up step failed; no token cleanup happens
                            // here, yet the caller sees a failure.
                            PselResult.PselFailure<Unit>(res.pselError)
                        }
                    }
                }
            }
            is PselResult.PselFailure -> {
                PselResult.PselFailure(loginResult.pselError)
            }
        }
    }

    /**
     * Performs logout operation.
     */
    override fun logout() {
        tokenRepository.cleanToken()
        // Passing null empties the basket settings cache.
        cacheDataSource.set(null)
        repository.logout()
    }

    /**
     * Loads authentication state.
     *
     * @return true if the user is logged in
     */
    override suspend fun loadAuthentication(): Boolean {
        // Only the result type is checked, so any error at all is reported as not logged in.
        when (repository.loadAuthentication()) {
            is PselResult.PselSuccess -> {
                return true
            }
            is PselResult.PselFailure -> {
                return false
            }
        }
    }
}
