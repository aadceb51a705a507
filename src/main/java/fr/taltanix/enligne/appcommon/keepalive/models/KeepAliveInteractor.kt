/*
 * Pings the server periodically while a user is connected. start schedules a background timer
 * loop. Each tick gets a token through the token interactor, reads the account and session ids,
 * and sends them through the keep-alive repository. stop cancels the timer.
 */
package fr.taltanix.enligne.appcommon.keepalive.models

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.keepalive.contracts.KeepAliveContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

import kotlinx.coroutines.launch

class KeepAliveInteractor(private val catalogProvider: CatalogContract.Provider, private val tokenInteractor: TokenContract.Interactor, private val tokenRepository: TokenContract.RepositoryAuth, private val userRepository: UserContract.Repository, private val keepAliveRepository: KeepAliveContract.Repository, private val timer: PlatformContract.Timer) : KeepAliveContract.Interactor {
    override fun start() {
        // When the user is disconnected or the interval is zero or negative, nothing is scheduled,
        // so start must be called again later.
        if (userRepository.isConnected() && catalogProvider.keepAliveInterval > 0)
            // The interval is in seconds: an interval of 30 gives a 30000 ms period.
            timer.startLoop(PlatformContract.Timer.TYPE.BACKGROUND, catalogProvider.keepAliveInterval * 1000L) {
                // Each tick launches its own coroutine, so the timer callback returns without
                // waiting for the request.
                CommonScope().launch {
                    // An account id that is null or not above zero, or a session id that is null
                    // or empty, yields MISSING_ARGUMENT with no request sent.
                    tokenInteractor.executeWithToken<Unit>(UniversalLinkedMap()) {token, _ ->
                        tokenRepository.getAccountId()?.takeIf { it > 0 }
                            ?.let { accountId ->
                                tokenRepository.getSessionId()?.takeIf { it.isNotEmpty() }
                                    ?.let { sessionId -> keepAliveRepository.get(token, accountId, sessionId) } ?: PselResult.PselFailure(PselError.MISSING_ARGUMENT)
                            } ?: PselResult.PselFailure(PselError.MISSING_ARGUMENT)
                    }
                }
            }
    }

    override fun stop() = timer.cancel()
}
