/*
 * Relays authentication web view callbacks to the hosting Activity and to app-wide providers and
 * injected services. The user and the ticket reported by the web view are stored on its profile,
 * and whichever arrives while the other is already present triggers refresh. The isLoginSuccess
 * flag decides what refresh does: it is raised by onLoginSuccess and lowered after the post-login
 * handling or on logout, and it chooses between a plain purse update and a silent login followed
 * by the login-success UI. Activity-specific steps run only when the Activity is one of the
 * matching types.
 */
package fr.taltanix.enligne.listeners

import android.app.Activity
import android.content.Context
import android.content.Intent

import fr.taltanix.enligne.appcommon.authentication.contracts.AuthenticationContract
import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.favorite.contracts.FavoriteContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import fr.taltanix.enligne.datas.AuthenticationDataProvider
import fr.taltanix.enligne.datas.CompetitionsFilterProvider
import fr.taltanix.enligne.deeplinks.NavigationDeeplinkEnum
import fr.taltanix.enligne.new_struct.authentication.contract.AuthenticationContractLocal
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.new_struct.favorite.repository.FavoriteRepository
import fr.taltanix.enligne.new_struct.home.view.HomeActivity
import fr.taltanix.enligne.ui.activities.AbstractBottomNavigationActivity
import fr.taltanix.enligne.ui.activities.AbstractHeaderActivity
import fr.taltanix.enligne.ui.activities.AuthenticationActivity
import fr.taltanix.modules.authent.common.models.CredentialsAuthenticationSuccess
import fr.taltanix.modules.authent.common.models.CredentialsUser
import fr.taltanix.modules.authent.common.models.User
import fr.taltanix.modules.authent.components.authentication.listener.AuthenticationListener
import fr.taltanix.modules.authent.components.authentication.view.AuthenticationWebView

import timber.log.Timber

class AuthenticationCallback(private var mActivity: Activity) : AuthenticationListener {
    /**
     * When true, the next refresh performs a silent login instead of only updating the purse.
     */
    private var isLoginSuccess = false
    private var mAuthenticationWebView: AuthenticationWebView? = null

    init {
        // Captured once, so if the provider holds no web view at construction, onSaveUserInfos and
        // onSaveTicket do nothing.
        mAuthenticationWebView = AuthenticationDataProvider.webView
    }

    override fun openAccount(url: String) {
        // The deeplink result is cast to Intent, and the page URL travels in the PAGE_PARAM extra.
        val intent = NavigationDeeplinkEnum.ACCOUNT_LINK.type.getDeeplink(mActivity) as Intent
        intent.putExtra("PAGE_PARAM", url)
        mActivity.startActivity(intent)
    }

    override fun openSubscription() {
        mActivity.startActivity(NavigationDeeplinkEnum.SUBSCRIBE_LINK.type.getDeeplink(mActivity) as Intent)
    }

    override fun onSaveUserInfos(user: User) {
        mAuthenticationWebView?.profile?.user = user

        // Refreshes only when a ticket is already known; otherwise a later onSaveTicket triggers
        // it using the user stored just above.
        mAuthenticationWebView?.profile?.ticket?.let {
            refresh(user, it)
        }
    }


    private fun refreshPurse(user: User) {
        // A missing purse skips persistence, but the activity still receives the user below.
        user.purse?.let {
            DIConfigManager.diConfig.get<UserContract.Interactor>().savePurse(it.value)
        }
        val activity = mActivity
        // Only the first matching activity type is updated, because the checks are chained with
        // else.
        if (activity is AbstractBottomNavigationActivity) {
            activity.setPurse(user)
        }else if (activity is AbstractHeaderActivity){
            activity.setPurse(user)
        }
    }

    private fun onSuccessfulLogin(user: User) {
        // Lowered here so that later user or ticket updates fall back to a plain purse refresh.
        isLoginSuccess = false
        AuthenticationDataProvider.refreshPurseAuto()

        val activity = mActivity
        // AuthenticationActivity is checked before HomeActivity, so only one of the two branches
        // runs.
        if (activity is AuthenticationActivity) {
            activity.onLoginSuccess()
        } else if (activity is HomeActivity) {
            activity.setPurse(user)
            activity.refreshHomeData()
        }
    }

    private fun refresh(user: User, ticket: String) {
        if (!isLoginSuccess) {
            mActivity.runOnUiThread {
                refreshPurse(user)
            }
        } else {

            // The result only starts keepAlive on success; the login-success UI below is posted
            // without waiting for this callback.
            DIConfigManager.diConfig.get<AuthenticationContract.Interactor>().silentLogin(
                ticket
            ) {
                if (it is PselResult.PselSuccess<*>) {
                    AuthenticationDataProvider.keepAlive()
                }
            }

            mActivity.runOnUiThread {
                onSuccessfulLogin(user)
            }
        }
    }

    override fun onSaveTicket(ticket: String) {
        // Mirrors onSaveUserInfos: refreshes only when a user is already stored on the profile.
        mAuthenticationWebView?.profile?.user?.let {
            refresh(it, ticket)
        }
    }

    override fun onCredentialsUser(credentialsUser: CredentialsUser) {
        val activity = mActivity
        if (activity is AuthenticationActivity) {
            activity.setCredentialsUser(credentialsUser)
        }
    }

    override fun onLogoutSuccess() {
        isLoginSuccess = false
        CompetitionsFilterProvider.instance.favoriteIsSelected = false

        // Local state is reset and the view notified before the stored token is cleared.
        reset()
        (mActivity as? AuthenticationContractLocal.View)?.onLogoutSuccess()

        DIConfigManager.diConfig.get<TokenContract.Repository>().cleanToken()
    }

    private fun reset() {
        AuthenticationDataProvider.isShowOnClickPopin = true
        setTitle()
        // Registers a fresh favorite repository in place of the previous one
        DIConfigManager.diConfig.single<FavoriteContract.Repository> { FavoriteRepository() }

        AuthenticationDataProvider.resetProfile()
        val activity = mActivity
        // The two checks are independent, so an activity of both types resets its purse through
        // each.
        if (activity is AbstractBottomNavigationActivity) {
            activity.resetPurse()
        }
        if (activity is AbstractHeaderActivity) {
            activity.resetPurse()
        }
    }

    override fun onRemoteConnected(value: Boolean) {
        Timber.tag("AUTHENT").d(if (value) "onRemoteConnectedSuccess" else "onRemoteConnectedError")
        // Only a failed remote connection is forwarded to the view; success is just logged.
        if (!value) {
            (mActivity as? AuthenticationContractLocal.View)?.onRemoteConnectedError()
        }
    }

    override fun onLoginSuccess() {
        // Records the first connection in private preferences, then arms isLoginSuccess for the
        // next refresh.
        val prefs = mActivity.getSharedPreferences(
            "fr.taltanix.enligne.UserBehavior", Context.MODE_PRIVATE
        )
        prefs.edit().putBoolean("fr.taltanix.enligne.FirstConnection", true)
            .apply()
        isLoginSuccess = true
    }

    private fun setTitle() {
        val activity = mActivity
        if (activity is AuthenticationActivity) {
            // Only AuthenticationActivity re-initializes its header on reset; other activities
            // skip this step.
            activity.runOnUiThread { activity.initHeader() }
        }
    }

    override fun onCredentialsAuthenticationSuccess(credentialsAuthenticationSuccess: CredentialsAuthenticationSuccess) {
    }
}
