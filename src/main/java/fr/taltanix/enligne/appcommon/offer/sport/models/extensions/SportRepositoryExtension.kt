/*
 * Builds a LeagueModel from a league JSON object. The id is the first key under "items" minus its
 * prefix, and the name is that entry's "desc".
 */
package fr.taltanix.enligne.appcommon.offer.sport.models.extensions

import fr.taltanix.enligne.appcommon.offer.sport.contracts.SportContract
import fr.taltanix.enligne.appcommon.offer.sport.models.LeagueModel

import kotlinx.serialization.json.JsonObject

fun SportContract.Repository.parseLeague(json: JsonObject): LeagueModel {
    val marketId = json["items"] as? JsonObject
    var id = ""
    var name = ""
    if (marketId != null) {
        // The first key carries a one-character prefix before the numeric league id
        id = marketId.keys.first().substring(1)
        // For example, key "p42" gives id "42", so the name is read from "p42". A missing entry or
        // "desc" leaves the name empty.
        name = (marketId["p" + id] as? JsonObject)?.getPrimitiveOrNull("desc")?.contentOrNull ?: ""
    }
    return LeagueModel(
        name,
        id.toLongOrNull() ?: 0
    )
}
