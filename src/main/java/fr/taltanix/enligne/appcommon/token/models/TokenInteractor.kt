/*
 * Runs a caller-supplied request with a cached or freshly fetched token and a list of headers,
 * then keeps the token store in step with the outcome. The token comes from the token repository,
 * and a successful response may carry a replacement token that is saved for later calls. On a
 * TOKEN_ERROR failure, cached basket settings and token data are cleared. A connected user is then
 * logged out and gets the failure back, while a guest gets one retry with a newly fetched token.
 */
package fr.taltanix.enligne.appcommon.token.models

import fr.taltanix.enligne.appcommon.authentication.contracts.AuthenticationContract
import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

internal class TokenInteractor(
    private val tokenRepository: TokenContract.Repository,
    private val userRepository: UserContract.Repository,
    private val cacheDataSource: BasketSettingsContract.CacheDataSource,
    private val authenticationRepository: AuthenticationContract.Repository
) : TokenContract.Interactor {

    override suspend fun <T> executeWithToken(
        params: UniversalLinkedMap<String, Any>,
        request: suspend (token: String, tracing: MutableList<String>) -> PselResult<T>
    ): PselResult<T> {
        // A failure here returns early, so the request is never called without a token.
        val token = when (val result = tokenRepository.getToken()) {
            is PselResult.PselFailure -> return PselResult.PselFailure(result.pselError)
            is PselResult.PselSuccess -> result.value
        }
        // Each header is a "key=value" string: the two fixed entries come first, then each params
        // entry in iteration order. The same list is passed as tracing and reused for the retry.
        val headers = ArrayList<String>().apply {
            add("lineId=1")
            add("originId=11")
            params.forEach { (key, value) ->
                add("$key=$value")
            }
        }

        //////////////// HTTP REQUEST ////////////////
        val result = request(token, headers)
        /////////////////////////////////////

        if (result is PselResult.PselSuccess) {
            (result.token)?.takeIf { it.isNotBlank() }?.let { tokenRepository.saveToken(it) }
            return result
        }
        // A success with a non-blank token has already replaced the stored token above. Any other
        // result is cast as a failure, and only TOKEN_ERROR gets special handling.
        return when ((result as PselResult.PselFailure).pselError) {
            // The retry runs at most once, and its result is returned as is; a token carried by
            // that retry result is not saved.
            PselError.TOKEN_ERROR -> {
                // Cleaning FASP Token, AccountId, SessionId values + Logout user
                cacheDataSource.set(null)
                // Empties the cached token, account id and session id, so the getToken below has
                // to go to the guest network source.
                tokenRepository.cleanToken()
                // A connected user gets the original failure with no retry.
                if (userRepository.isConnected()) {
                    authenticationRepository.logout()
                    return result
                }
                // Reload the IHS Guest Token
                when (val resultToken = tokenRepository.getToken()) {
                    is PselResult.PselFailure -> PselResult.PselFailure(resultToken.pselError)
                    is PselResult.PselSuccess -> {
                        //////////////// HTTP REQUEST ////////////////
                        request(resultToken.value, headers)
                        /////////////////////////////////////
                    }
                }
            }
            else -> result
        }
    }
}
