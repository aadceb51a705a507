/*
 * Builds the per-sport variant of the match interactor. Events are grouped into one section per
 * date, and each section is titled with a relative date. Live display is always allowed. The time
 * provider is fetched lazily from the DI config.
 */
package fr.taltanix.enligne.appcommon.match.models

import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.match.presenter.MatchPresenterModel
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

class SportMatchInteractor(diConfig: DIConfig, tokenInteractor: TokenContract.Interactor, private val sportId: Int) :
    AbstractMatchInteractor(diConfig, tokenInteractor) {
    override val canDisplayLive = true
    val timeProvider: PlatformContract.TimeProvider by lazy {
        diConfig.get<PlatformContract.TimeProvider>()
    }

    companion object {
        const val diName = "sport"
    }

    /**
     * Each event is grouped under the date triple from getDateWithUTC. The linked map keeps
     * first-seen order, so starts on days A, B, A give section A with two events, then section B.
     * Each title comes from the first event in its group.
     */
    override fun computeData(data: List<EventModel>): List<MatchPresenterModel> = data.asSequence().fold(
        UniversalLinkedMap<Triple<Int, Int, Int>?, MutableList<EventModel>>()
    ) { acc, eventModel ->
        acc.apply {
            timeProvider.getDateWithUTC(eventModel.start).let { date ->
                get(date)?.add(eventModel) ?: put(
                    date,
                    mutableListOf(eventModel)
                )
            }
        }
    }.asSequence().map { (_, eventModels) ->
        MatchPresenterModel(
            timeProvider.getRelativeDate(eventModels.first().start, false),
            eventModels
        )
    }.toList()

    override fun isSport(): Boolean {
        return true
    }

    override fun getIds(): List<String> {
        // If the base class gives no ids, the sport id with a p prefix is used, so sportId 5 gives
        // "p5".
        return super.getIds().ifEmpty { listOf("p$sportId") }
    }
}
