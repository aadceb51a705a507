/*
 * Builds Adjust event models for an add-to-cart and a bet confirmation. Both tag the event with
 * the user id and the device id, taken from the two repositories. Only the confirmation carries
 * revenue, a transaction id and a bet type.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet.factories

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.AdjustTrackingModel

class AdjustTrackingFactory(
    private val trackingRepository: TrackingContract.Repository,
    private val userRepository: UserContract.Repository
) : TrackingContract.AdjustFactory {

    private companion object {
        /**
         * Event tokens passed as the first model argument; they are kept as given.
         */
        const val addToCartId = "wbbwj1"
        const val betConfirmationid = "3ac0yg"
    }

    override fun buildAddToCartModel(): AdjustTrackingModel {
        val params = mapOf(
            Pair("user_id", userRepository.id),
            Pair("device_id", trackingRepository.deviceId)
        )
        // Adding to the cart carries no revenue, so null is passed.
        return AdjustTrackingModel(
            addToCartId,
            null,
            params
        )
    }

    override fun buildBetConfirmationModel(revenue: Double, transactionId: Long, betType: String): AdjustTrackingModel {
        // The transaction id is turned into text because the parameter map holds only strings.
        val params = mapOf(
            Pair("user_id", userRepository.id),
            Pair("device_id", trackingRepository.deviceId),
            Pair("transaction_id", transactionId.toString()),
            Pair("bet_type", betType)
        )
        return AdjustTrackingModel(
            betConfirmationid,
            revenue,
            params
        )
    }
}
