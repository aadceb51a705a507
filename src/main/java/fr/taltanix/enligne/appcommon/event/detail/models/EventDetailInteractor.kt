/*
 * Fetches one event for the detail screen by running a repository call with a token, and records
 * the detail page in the context repository.
 */
package fr.taltanix.enligne.appcommon.event.detail.models

import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.detail.contracts.EventDetailContract
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.PselResult.PselFailure
import fr.taltanix.enligne.appcommon.helpers.PselResult.PselSuccess
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import kotlinx.coroutines.launch

internal class EventDetailInteractor(
    private val eventRepository: EventDetailContract.Repository,
    private val contextRepository: ContextContract.Repository,
    private val tokenInteractor: TokenContract.Interactor
) : EventDetailContract.Interactor {

    /**
     * This is a getter, so each access builds a new map with the same three entries.
     */
    private val params: UniversalLinkedMap<String, Any>
        get() = UniversalLinkedMap<String, Any>().apply {
            put("ext", 1)
            put("showMarketDisplayTypeGroups", true)
            put("showPromotions", true)
        }

    /**
     * The numeric id gets an "e" prefix, so 42 is requested as "e42". A success with a null value
     * becomes a MISSING_ARGUMENT failure, and a failure keeps only its error.
     */
    override suspend fun getEvent(id: Long): PselResult<EventModel> {
        return tokenInteractor.executeWithToken<EventModel>(params) { token, params ->
            when (val result = eventRepository.getEvent(token = token, id = "e$id", params = params)) {
                is PselSuccess -> result.value?.let { PselSuccess(it, result.token) } ?: PselFailure(PselError.MISSING_ARGUMENT)
                is PselFailure -> PselFailure(result.pselError)
            }
        }
    }

    override fun getEvent(id: Long, callback: (PselResult<EventModel>) -> Unit) {
        // Launches in a new CommonScope on each call and returns at once. The callback runs inside
        // that coroutine.
        CommonScope().launch { callback(getEvent(id)) }
    }

    override fun savePage() {
        contextRepository.save(ContextContract.Page.DETAIL_MAIN)
    }
}
