/*
 * Declares view callbacks for login, logout and remote connection errors, and a presenter told
 * when login succeeds.
 */
package fr.taltanix.enligne.new_struct.authentication.contract

import fr.taltanix.enligne.technical.contract.GenericContract

interface AuthenticationContractLocal {
    interface View {
        fun onRemoteConnectedError()
        fun onLoginSuccess()
        fun onLogoutSuccess()
    }

    interface Presenter : GenericContract.Presenter<View> {
        fun loginSuccess()
    }
}
