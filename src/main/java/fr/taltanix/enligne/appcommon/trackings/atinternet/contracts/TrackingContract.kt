/*
 * Groups the contracts of the tracking layer. The factories build Adjust and Accengage models from
 * user and device data. The repository supplies identifiers such as the device id that the Adjust
 * factory reads. The interactor sends those models and the page, publisher, event and promotion
 * models.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet.contracts

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.PublisherModel
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.ATEventModel
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.AccengagePDJTrackingModel
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.AccengageItem
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.AdjustTrackingModel
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.PageModel
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.PromotionModel

interface TrackingContract {
    /**
     * The overloaded send methods are told apart only by parameter type; sendNavigation and
     * sendTouch take the same model and differ by method alone.
     */
    interface Interactor {
        fun send(atPage: PageModel)
        fun send(publisher: PublisherModel)
        fun sendNavigation(atEvent: ATEventModel)
        fun sendTouch(atEvent: ATEventModel)
        fun send(adjustTrackingModel: AdjustTrackingModel)
        fun sendAccengageCart(eventType: String, item: AccengageItem)
        fun sendAccengagePurchase(eventType: String, basket: List<AccengageItem>, amount: Double)
        /**
         * Unlike the other Accengage sends, the event type here is a Long and the payload a map of
         * string dimensions.
         */
        fun sendAccengageCustomEvent(eventType: Long, customDimension: Map<String, String>)
        fun send(promotionModel: PromotionModel)
        fun send(accengagePDJTrackingModel: AccengagePDJTrackingModel)
    }

    /**
     * Read-only identifiers that the factories copy into tracking parameters.
     */
    interface Repository {
        val deviceId: String
        val userId: String
        val campaignId: String
    }

    interface AdjustFactory {
        fun buildAddToCartModel(): AdjustTrackingModel
        fun buildBetConfirmationModel(revenue: Double, transactionId: Long, betType: String): AdjustTrackingModel
    }

    interface AccengageFactory {
        /**
         * The implementation tallies codes by value, so a repeated code is counted each time it
         * appears.
         */
        fun buildCustomField(type: BasketContract.Type, codes: List<String>, stake: Double, hasLive: Boolean, hasMain: Boolean): AccengagePDJTrackingModel
    }
}
