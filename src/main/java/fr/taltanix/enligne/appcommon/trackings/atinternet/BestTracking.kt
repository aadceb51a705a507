/*
 * Turns a featured event and its list position into a promotion tracking model. The id is 181 plus
 * the position, the target is the event id, and the format string chains the normalised path
 * parts, the description and the id.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet

import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.helpers.extensions.ATNormalisation
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.PromotionModel

class BestTracking(
    val event: EventModel,
    val position: Int,
    val isTouch: Boolean = false
) {
    companion object {
        const val ID_BEST = 181
    }

    /**
     * Starts from "main" and appends only the non-blank path parts, so blank parts leave no empty
     * segments. For example sport Foot, blank category, league L1, desc D and id 7 give
     * main_Foot_L1_D_7, with each text part passed through ATNormalisation.
     */
    private val format: String
        get() {
            var format = "main"
            if (event.path.sport.isNotBlank()) {
                format = "${format}_${event.path.sport.ATNormalisation()}"
            }
            if (event.path.category.isNotBlank()) {
                format = "${format}_${event.path.category.ATNormalisation()}"
            }
            if (event.path.league.isNotBlank()) {
                format = "${format}_${event.path.league.ATNormalisation()}"
            }
            return "${format}_${event.desc.ATNormalisation()}_${event.id}"
        }

    val promotion: PromotionModel
        get() {
            // The position shifts the id: position 2 gives 181 + 2 = 183.
            val format = format
            return PromotionModel(
                ID_BEST + position,
                event.id.toString(),
                format,
                isTouch
            )
        }
}
