/*
 * Declares the splash screen's contracts: a view that shows the version, a progress percentage and
 * messages with up to two buttons, and a presenter with load, retry and exit. An interactor
 * reports each outcome through an attached callback, as either a Result or a PselError.
 */
package fr.taltanix.enligne.appcommon.splashscreen.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract
import fr.taltanix.enligne.appcommon.checkversion.contracts.CheckversionContract
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.platform.models.AppVersionModel

interface SplashScreenContract {

    enum class Services {
        // Basic services
        CATALOG,
        CHECKVERSION,
        GEORESTRICTION,
        AUTHENTICATION,
        BASKET,
        EPT,
        OTHERS,
        END
    }

    /**
     * This names the service a result is for; the two optional payloads default to null, so only
     * the fields that apply need be given.
     */
    data class Result(
        val services: Services,
        val checkversionResult: CheckversionContract.Result? = null,
        val georestrictionResult: String? = null
    )

    interface View {
        fun bindVersion(version: String)
        fun progress(percent: Int)
        /**
         * Each button is a label paired with a no-argument action, and both buttons default to
         * null.
         */
        fun displayMessage(error: String, firstButton: Pair<String, (() -> Unit)>? = null, secondButton: Pair<String, (() -> Unit)>? = null)
        fun hideMessage()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun load()
        fun retry()
        fun exit()
    }

    interface Interactor {
        fun attach(callback: InteractorCallback)
        fun detach()
        fun load()
        fun retry()

        fun getApplicationVersion(): AppVersionModel
        fun triggerCheckversionEnd()
    }

    interface InteractorCallback {
        fun success(result: Result)
        fun error(error: PselError)
    }
}
