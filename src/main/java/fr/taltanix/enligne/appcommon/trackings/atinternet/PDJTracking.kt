/*
 * Builds the page model for taking a bet. It starts from the base model of
 * PageTracking.instantiate, sets the name and level2, writes the stake and the context into app
 * variables, the context and two flags into screen variables, and attaches the given bet model so
 * it travels with the page.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.helpers.extensions.ATNormalisation
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.BetTrackingModel
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.PageModel

class PDJTracking(
    trackerRepository: TrackingContract.Repository,
    userRepository: UserContract.Repository,
    private val contextRepository: ContextContract.Repository
) : PageTracking(trackerRepository, userRepository) {

    fun get(stake: Double, isCombiBoost: Boolean, isCashOut: Boolean, bets: BetTrackingModel): PageModel {

        val pageModel = super.instantiate()
        pageModel.apply {
            this.name = "prise_de_jeu"
            this.level2 = 2
            this.customVarsApp.apply {
                put(4, "prise_de_jeu")
                // The stake uses Double's default string form, e.g. 2.5 gives "2.5" and 10.0 gives
                // "10.0".
                put(11, "${stake}")
                put(
                    15,
                    contextRepository.get()?.string?.ATNormalisation() ?: ""
                )
            }
            this.customVarsScreen.apply {
                // Screen variable 1 holds the same normalised context as app variable 15, read
                // through a second call to contextRepository.get(), and is empty when there is no
                // context or no string.
                put(
                    1,
                    contextRepository.get()?.string?.ATNormalisation() ?: ""
                )
                // Both flags are written as "1" or "0"; variable 5 is "1" when isCombiBoost is
                // true and variable 6 is "1" when isCashOut is true.
                put(5, if (isCombiBoost) "1" else "0")
                put(6, if (!isCashOut) "0" else "1")
            }
            this.betModel = bets
        }

        return pageModel
    }
}
