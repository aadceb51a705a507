/*
 * Declares an empty view marker and a presenter bound to that view through GenericContract.
 */
package fr.taltanix.enligne.new_struct.splashscreen.contract

import fr.taltanix.enligne.technical.contract.GenericContract

interface SplashScreenAppContract {
    interface View
    interface Presenter : GenericContract.Presenter<View>
}
