/*
 * Holds the display data for one bet inside a history transaction; price may be null and live
 * defaults to null, so a bet can be built without live data.
 */
package fr.taltanix.enligne.appcommon.historic.transaction.presenters

import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel

data class BetModel(
    val eventId: Long,
    val sportCode: String,
    val league: String,
    val category: String,
    val sport: String,
    val eventName: String,
    val marketName: String,
    val betName: String,
    val price: String?,
    val date: String,
    val status: TransactionContract.BetStatus,
    val live: LiveModel? = null
)
