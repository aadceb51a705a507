/*
 * Presenter that, on a successful login, asks the user interactor to increment the session count
 * and then check the purse, in that order.
 */
package fr.taltanix.enligne.new_struct.authentication.presenter

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.new_struct.authentication.contract.AuthenticationContractLocal
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.technical.presenter.GenericPresenter

class AuthenticationPresenter : GenericPresenter<AuthenticationContractLocal.View>(), AuthenticationContractLocal.Presenter {

    /**
     * Resolved from the dependency container when the presenter is constructed.
     */
    private val interactor: UserContract.Interactor = DIConfigManager.diConfig.get<UserContract.Interactor>()

    override fun loginSuccess() {
        interactor.incrementNbrSessions()
        interactor.checkPurse()
    }

}
