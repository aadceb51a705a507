/*
 * Finds a market's outcome by id with a linear scan and returns the first match, or null. An id of
 * -1 never matches.
 */
package fr.taltanix.enligne.appcommon.market.common.models.extensions

import fr.taltanix.enligne.appcommon.market.common.models.MarketModel
import fr.taltanix.enligne.appcommon.outcome.common.models.OutcomeModel

internal fun MarketModel.getOutcome(id : Long) : OutcomeModel?
{
    outcomes.forEach {
        if (it.id == id && id != -1L) {
            return it
        }
    }
    return null
}
