/*
 * Holds one serializable selection's outcome, market and price fields, and derives display labels
 * and a typed market status from the raw strings.
 */
package fr.taltanix.enligne.appcommon.basket.models

import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Selection(
    var eventDescription: String,
    var marketCashoutEnabled: Boolean,
    var marketDescription: String,
    var outcomeDescription: String,
    var outcomeFlags: Flags,
    var periodDescription: String,
    var priceFormatted: String,
    var priceDecimal: Double,
    var outcomeId: Long,
    var inRunning: Boolean,
    private var marketStatus: String
){

    /**
     * Excluded from serialization, so every decoded instance starts with NONE.
     */
    @Transient
    var outcomeDir: OutcomeContract.OutcomeDir = OutcomeContract.OutcomeDir.NONE

    val marketLabel: String
        get() {
           return  (marketDescription + " " + periodDescription).trim()
        }

    val eventLabel: String
        get() {
            // Matching ignores case, so "A VS B" also becomes "A - B".
            return eventDescription.replace(" vs ", " - ", true)
        }

    val marketStatusValue : MarketStatus
    get() {
            // Throws IllegalArgumentException unless the stored string exactly names a
            // MarketStatus constant.
            return MarketStatus.valueOf(marketStatus);
        }

}
