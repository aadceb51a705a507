/*
 * Turns a news JSON document into NewsModel items, one per element of the root object's "banners"
 * array, in array order. Each banner is decoded as a NewsModel and also run through parseEvents,
 * whose first result becomes its live or event model.
 */
package fr.taltanix.enligne.appcommon.news.models.extensions

import fr.taltanix.enligne.appcommon.event.common.contracts.CommonEventContract
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.common.models.extensions.parseEvents
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.news.contracts.NewsContract
import fr.taltanix.enligne.appcommon.news.models.NewsModel

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.JsonObject

/**
 * Gives an empty list if the root is not an object or has no "banners" array. The receiver must
 * also be a CommonEventContract.Repository, or the cast below throws.
 */
fun NewsContract.Repository.parseNews(json: String): List<NewsModel> {
    val root = Json(JsonConfiguration.Stable).parseJson(json)
    val banners = (root as? JsonObject).let {
        arrayListOf<NewsModel>().apply {
            (it?.get("banners") as? JsonArray)?.run {
                forEach { jsonItem ->
                    val parser = Json(JsonConfiguration.Stable.copy(strictMode = false))
                    val newsModel = parser
                        .parse(NewsModel.serializer(), jsonItem.toString())
                    val bannerEvent = (this@parseNews as CommonEventContract.Repository)
                        .parseEvents(jsonItem.jsonObject).getOrNull(0)
                    // Only the first parsed event is used, and an empty result sets neither model.
                    when (bannerEvent) {
                        is LiveModel -> newsModel.liveModel = bannerEvent
                        is EventModel -> newsModel.eventModel = bannerEvent
                    }
                    add(newsModel)
                }
            }
        }
    }
    return banners
}
