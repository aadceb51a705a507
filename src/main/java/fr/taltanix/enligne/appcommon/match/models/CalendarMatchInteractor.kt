/*
 * Builds the calendar variant of the match interactor. It requests events between the start and
 * end dates of the calendar's date provider and puts them all in one "À venir" section. The date
 * provider and the Ept repository are fetched lazily from the DI config on first use. Live display
 * is allowed only while the date provider reports today.
 */
package fr.taltanix.enligne.appcommon.match.models

import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.ept.contracts.EptContract
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.match.presenter.MatchPresenterModel
import fr.taltanix.enligne.appcommon.offer.calendar.contracts.CalendarContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

class CalendarMatchInteractor(
    diConfig: DIConfig,
    tokenInteractor: TokenContract.Interactor
) : AbstractMatchInteractor(diConfig, tokenInteractor) {

    companion object {
        const val diName = "calendar"
    }

    override val canDisplayLive: Boolean
        get() = dateProvider.isToday()

    private val dateProvider: CalendarContract.DateProvider by lazy {
        diConfig.get<CalendarContract.DateProvider>()
    }

    private val eptRepository: EptContract.Repository by lazy {
        diConfig.get<EptContract.Repository>()
    }

    /**
     * Keeps the events in their given order inside one section, so an empty input still gives one
     * section with no events.
     */
    override fun computeData(data: List<EventModel>): List<MatchPresenterModel> = listOf(
        MatchPresenterModel("À venir", data.toMutableList())
    )

    /**
     * The page size comes from the catalog provider, and the start and end of the range come from
     * the date provider.
     */
    override fun provideParams(): UniversalLinkedMap<String, Any> = UniversalLinkedMap<String, Any>().apply {
        put("eventsPerPage", catalogProvider.eventsPerPage)
        put("startTime", dateProvider.dateStart)
        put("endTime", dateProvider.dateEnd)
    }

    override fun isSport(): Boolean = false

    /**
     * If the base class gives no ids, the codes of all Epts are used instead. A null code becomes
     * an empty string, so there is still one entry per Ept.
     */
    override fun getIds(): List<String> {
        return super.getIds().ifEmpty {
            eptRepository.getEpt().map { it.code ?: "" }
        }
    }
}
