/*
 * Builds competition requests for a calendar date range, and when no ids are set it falls back to
 * the codes of every known EPT entry. The date provider is resolved from DI only on the first call
 * to provideParams. isSport is always false here, because _isSport is private and this class never
 * reassigns it.
 */
package fr.taltanix.enligne.appcommon.competition.models

import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.offer.calendar.contracts.CalendarContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

class CalendarCompetitionInteractor(diConfig: DIConfig, tokenInteractor: TokenContract.Interactor) : AbstractCompetitionInteractor(diConfig, tokenInteractor) {
    private val dateProvider: CalendarContract.DateProvider by lazy {
        // The !! throws a NullPointerException on first access if DI has no DateProvider
        // registered.
        diConfig.get<CalendarContract.DateProvider>()!!
    }

    private var _isSport = false

    override val isSport: Boolean
        get() = this._isSport

    override fun provideParams(): UniversalLinkedMap<String, Any> {
        return UniversalLinkedMap<String, Any>().apply {
            // The dates are read on every call, so each request uses the provider's current range.
            put("startTime", dateProvider.dateStart)
            put("endTime", dateProvider.dateEnd)
        }
    }

    // Falls back to the codes of all known EPT entries when no ids are set
    override fun getIds(): List<String> = super.getIds().ifEmpty {
        // A null code becomes an empty string, so every entry still yields one id.
        eptRepository.getEpt().map { it.code ?: String() }
    }
}
