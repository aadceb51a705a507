/*
 * Builds live and event models from a JSON payload whose "items" object holds flat entries, each
 * keyed by a type letter followed by a numeric id. Market group descriptions are read first into
 * an id-to-name map, which is passed to every live and event parser. Markets are attached to their
 * parent live or event, and outcomes to their parent market. A parent is found by looking up the
 * child's parent value among entries already parsed, so a child is attached only if its parent
 * came earlier in iteration order. Only lives and events are returned.
 */
package fr.taltanix.enligne.appcommon.event.common.models.extensions

import fr.taltanix.enligne.appcommon.event.common.contracts.CommonEventContract
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.market.common.models.MarketModel
import fr.taltanix.enligne.appcommon.outcome.common.models.OutcomeModel

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

fun CommonEventContract.Repository.parseEvents(json: JsonObject): List<Any> {

    val parsedEvents = UniversalLinkedMap<String, Any>()
    val markets = UniversalLinkedMap<String, MarketModel>()
    val marketGroupName = UniversalLinkedMap<Int, String>()

    val marketsGroups = json.content["marketTypeDisplayGroups"]


    // A missing or non-array group list leaves the name map empty, and parsing goes on without
    // names.
    if (marketsGroups is JsonArray) {
        marketsGroups.forEach {
            // A repeated group id overwrites the earlier description.
            marketGroupName[it.jsonObject.getPrimitive("id").int] =
                it.jsonObject.getPrimitive("description").content
        }
    }

    // A missing or non-object "items" returns an empty list.
    val root = json.jsonObject.content["items"] as? JsonObject ?: return parsedEvents.values.toList()
    // Item keys are prefixed by their type: l = live, e = event, m = market, o = outcome
    root.forEach { (key, value) ->

        if (key.first() == 'l')
            // An empty key makes first() throw, and a non-numeric remainder makes toLong() throw;
            // keys with other letters are skipped.
            parsedEvents[key] = LiveModel.parse(
                key.substring(1).toLong(),
                value.toString(),
                marketGroupName
            )
        else if (key.first() == 'e')
            parsedEvents[key] = EventModel.parse(
                key.substring(1).toLong(),
                value.toString(),
                marketGroupName
            )
        else if (key.first() == 'm') {
            val m = MarketModel.parse(
                key.substring(1).toLong(),
                value.toString()
            )
            // Each market is kept under its own key so that later outcomes can find it through
            // their parent value.
            markets[key] = m
            // If the parent has not been parsed yet, or has another type, the market is stored but
            // is not attached to anything returned.
            when (val mom = parsedEvents[m.parent]) {
                is LiveModel -> {
                    mom.event.markets += m
                }
                is EventModel -> {
                    mom.markets += m
                }
            }
        } else if (key.first() == 'o') {
            val o = OutcomeModel.parse(
                key.substring(1).toLong(),
                value.toString()
            )
            // An outcome whose market has not been seen yet is silently dropped.
            markets[o.parent]?.outcomes?.plusAssign(o)
        }

    }


    return parsedEvents.values.toList()

}
