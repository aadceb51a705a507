/*
 * A serializable confirmation response that pairs a cash-out quote with a delay.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.models

import kotlinx.serialization.Serializable

@Serializable
data class CashOutConfirmationResponse (
        val quote: CashOutQuote,
        val delay: Long
) {

}
