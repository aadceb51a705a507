/*
 * Implements the shared authentication repository, where only logout does work: it hands off to
 * the web view held by the authentication data provider.
 */
package fr.taltanix.enligne.new_struct.authentication.models

import android.os.Handler

import fr.taltanix.enligne.appcommon.authentication.contracts.AuthenticationContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.datas.AuthenticationDataProvider

class AuthenticationRepository : AuthenticationContract.Repository{
    override suspend fun loadAuthentication(): PselResult<Unit> = TODO("not implemented")

    override fun setTracking(trackingState: Int) {
    }

    override fun logout() {
        // Posted to the main looper so the web view is touched on the main thread, whatever thread
        // calls logout.
        Handler(AppApplication.application.mainLooper).post{
            AuthenticationDataProvider.webView?.logout()
        }

    }
}
