/*
 * Builds the page model for the page of ongoing and finished bets. It starts from the base model
 * of PageTracking.instantiate, which already holds the shared device and user variables, then
 * replaces level2 and the name and adds app variables 4 and 15.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.helpers.extensions.ATNormalisation
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.PageModel

class HistoricPageTracking(
    trackerRepository: TrackingContract.Repository,
    userRepository: UserContract.Repository,
    private val contextRepository: ContextContract.Repository
) : PageTracking(trackerRepository, userRepository) {

    fun get(): PageModel {

        val pageModel = instantiate()
        pageModel.apply {
            this.level2 = 2
            this.name = "paris_en_cours_et_termines"
            this.customVarsApp.apply {
                put(4, "paris_en_cours_et_termines")
                // Variable 15 takes the normalised context string, or an empty string when the
                // context repository returns null or its string is null.
                put(
                    15,
                    contextRepository.get()?.string?.ATNormalisation() ?: ""
                )
            }
        }

        return pageModel
    }
}
