/*
 * Builds page-tracking models for basket actions on top of PageTracking.instantiate. add and
 * remove go through a private instantiate that fills the app slots from the outcome's path, live
 * flag, market type and event; each then sets its own page name and screen slots. removeFromBasket
 * and error skip the outcome details and only set the basket section plus their own screen value.
 * The context string is read from contextRepository at each call, and becomes an empty string when
 * get() or its string is null.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.context.models.ContextOutcomeModel
import fr.taltanix.enligne.appcommon.helpers.extensions.ATNormalisation
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.PageModel

class BasketTracking(
    trackerRepository: TrackingContract.Repository,
    userRepository: UserContract.Repository,
    private val contextRepository: ContextContract.Repository
) : PageTracking(trackerRepository, userRepository) {

    fun add(info: ContextOutcomeModel) = instantiate(info).apply {
        name = "ajout_panier"
        customVarsScreen[1] = contextRepository.get()?.string?.ATNormalisation() ?: ""
        customVarsScreen[2] = info.detailedLocation.ATNormalisation()
        // Booleans are sent as text: combiBoost true gives "1" and false gives "0"; slot 6 does
        // the same for cashOut.
        customVarsScreen[5] = if (info.combiBoost) "1" else "0"
        customVarsScreen[6] = if (info.cashOut) "1" else "0"
        customVarsScreen[7] = if (info.isLive) "live" else "main"
        customVarsScreen[8] = info.marketType.ATNormalisation()
        // Parts are joined with underscores before the whole string is normalised; for example
        // sport Foot, category France, league L1 and event X give "Foot_France_L1_X", which is
        // then fed to ATNormalisation.
        customVarsScreen[9] = "${info.path.sport}_${info.path.category}_${info.path.league}_${info.event}".ATNormalisation()
    }

    fun remove(info: ContextOutcomeModel) = instantiate(info).apply {
        name = "retrait_panier"
        customVarsScreen[1] = contextRepository.get()?.string?.ATNormalisation() ?: ""
        customVarsScreen[2] = if (info.cashOut) "1" else "0"
    }

    /**
     * Calls super.instantiate directly, so app slots 5 to 10 and 15 stay unset. When all is true,
     * the trash-all label is used.
     */
    fun removeFromBasket(all: Boolean) = super.instantiate().apply {
        name = "retrait_panier"
        level2 = 2
        customVarsApp[4] = "panier"
        customVarsScreen[1] = if (all) "cart_trash_all" else "cart_trash"
    }

    /**
     * The error text goes into screen slot 1 unchanged, with no normalisation.
     */
    fun error(error: String) = super.instantiate().apply {
        name = "panier::erreur"
        level2 = 2
        customVarsApp[4] = "panier"
        customVarsApp[15] = contextRepository.get()?.string?.ATNormalisation() ?: ""
        customVarsScreen[1] = error
    }

    /**
     * add and remove rely on this overload for level2, the "panier" section, the outcome slots 5
     * to 10 and the context in slot 15.
     */
    private fun instantiate(info: ContextOutcomeModel) = super.instantiate().apply {
        level2 = 2
        customVarsApp[4] = "panier"
        customVarsApp[5] = info.path.sport.ATNormalisation()
        customVarsApp[6] = info.path.category.ATNormalisation()
        customVarsApp[7] = info.path.league.ATNormalisation()
        customVarsApp[8] = if (info.isLive) "live" else "main"
        customVarsApp[9] = info.marketType.ATNormalisation()
        customVarsApp[10] = info.event.ATNormalisation()
        customVarsApp[15] = contextRepository.get()?.string?.ATNormalisation() ?: ""
    }
}
