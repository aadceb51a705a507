/*
 * Builds a promotion tracking model for an advert, pairing the fixed advert id with the advert's
 * URL, its name passed through ATNormalisation(false), and the touch flag.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet

import fr.taltanix.enligne.appcommon.advert.models.AdvertModel
import fr.taltanix.enligne.appcommon.helpers.extensions.ATNormalisation
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.PromotionModel

class AdvertTracking(
    val advert: AdvertModel,
    val isTouch: Boolean = false
) {
    companion object {
        const val ID_ADVERT = 172
    }

    /**
     * A new PromotionModel is built on each read and never cached, so it reflects the advert's
     * current values.
     */
    val promotion: PromotionModel
        get() {
            return PromotionModel(
                ID_ADVERT,
                advert.url,
                advert.name.ATNormalisation(false),
                isTouch
            )
        }
}
