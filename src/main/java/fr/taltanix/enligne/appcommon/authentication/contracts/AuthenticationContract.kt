/*
 * Declares the authentication contracts: interactor, repository and a holder for an authentication
 * webview of any type. silentLogin comes both as a suspend function and as a callback variant. The
 * interactor's loadAuthentication returns a Boolean, while the repository's returns a PselResult.
 */
package fr.taltanix.enligne.appcommon.authentication.contracts

import fr.taltanix.enligne.appcommon.helpers.PselResult

interface AuthenticationContract {

    interface Interactor {
        suspend fun silentLogin(ticket: String): PselResult<Unit>
        suspend fun loadAuthentication(): Boolean
        fun silentLogin(ticket: String, callback: (PselResult<Unit>) -> Unit)

        fun logout()
    }

    interface Repository {
        suspend fun loadAuthentication(): PselResult<Unit>
        fun setTracking(trackingState: Int)

        fun logout()
    }

    interface WebView<T> {
        val authenticationWebView: T
    }
}
