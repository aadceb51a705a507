/*
 * Builds the page model for the operating system update pop-in. It takes a DIConfig and resolves
 * the tracking and user repositories from it through companion functions, because the arguments to
 * the superclass constructor are evaluated before any instance member exists. get then replaces
 * the name and level2 and sets app variable 4 on the base model.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.PageModel

class ObsolescencePopinTracking(
    diConfig: DIConfig
) : PageTracking(
    trackingRepository(diConfig),
    userRepository(diConfig)
) {

    companion object {
        private const val PAGE_NAME = "pop-in::mise-a-jour-systeme-exploitation"
        private const val CUSTOM_VAR_X4 = "annexe"

        private const val LEVEL_2 = 7

        /**
         * Called once per construction; the result is kept by PageTracking for the instance's
         * life.
         */
        private fun trackingRepository(diConfig: DIConfig): TrackingContract.Repository {
            return diConfig.get<TrackingContract.Repository>()
        }

        private fun userRepository(diConfig: DIConfig): UserContract.Repository {
            return diConfig.get<UserContract.Repository>()
        }
    }

    fun get(): PageModel {
        val page = super.instantiate()
        page.apply {
            name = PAGE_NAME
            level2 = LEVEL_2

            this.customVarsApp.apply {
                put(4, CUSTOM_VAR_X4)
            }
        }

        return page
    }

}
