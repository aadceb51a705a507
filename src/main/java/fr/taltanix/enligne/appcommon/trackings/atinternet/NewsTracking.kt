/*
 * Turns a news item shown at a given position into a PromotionModel. getPromotion picks the event
 * to track, builds the format string by appending the normalised sport, category, league and
 * description of that event, and derives the id from the position. With no event, the format is
 * just "live" or "main" and the product is empty.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet

import fr.taltanix.enligne.appcommon.helpers.extensions.ATNormalisation
import fr.taltanix.enligne.appcommon.news.models.NewsModel
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.PromotionModel

class NewsTracking (
    val news: NewsModel,
    val position: Int,
    val isTouch: Boolean = false
) {
    companion object {
        /**
         * Base of the promotion id; the position is added to it.
         */
        const val ID_NEWS = 174
    }

    fun getPromotion() : PromotionModel {

        // A live news is tracked through the event of its live
        val eventModel = news.liveModel?.event ?: news.eventModel
        // Each segment below is appended only when both the value and its normalisation are
        // non-null, so a missing part is skipped rather than leaving an empty segment.
        var path = if (news.liveModel != null) "live" else "main"

        eventModel?.path?.let {
            it.sport?.ATNormalisation()?.let { sport ->
                path += "_$sport"
            }
        }

        eventModel?.path?.let {
            it.category?.ATNormalisation()?.let { category ->
                path += "_$category"
            }
        }

        eventModel?.path?.let {
            it.league?.ATNormalisation()?.let { league ->
                path += "_$league"
            }
        }

        // The description segment also carries the event id, e.g. a description normalising to
        // "final" with id 42 appends "_final_42".
        eventModel?.desc?.ATNormalisation()?.let { desc ->
            path += "_${desc}_${eventModel.id}"
        }

        // id is ID_NEWS plus position, e.g. position 3 gives 177; product is empty when there is
        // no event.
        return PromotionModel(
            id = ID_NEWS + position,
            product = eventModel?.id?.toString() ?: "",
            format = path,
            isTouch = isTouch
        )
    }
}
