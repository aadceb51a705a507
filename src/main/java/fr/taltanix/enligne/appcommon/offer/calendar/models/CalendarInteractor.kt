/*
 * Implements CalendarContract.Interactor as a thin pass-through. Day labels come from TimeProvider
 * using the dayOfWeek and dayOfMonth formats for a given offset. A date selection goes to the
 * injected DateProvider, which computes the range and notifies observers. savePage records the
 * CALENDAR page in the context repository.
 */
package fr.taltanix.enligne.appcommon.offer.calendar.models

import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.offer.calendar.contracts.CalendarContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

class CalendarInteractor(diConfig: DIConfig) : CalendarContract.Interactor {
    val timeProvider: PlatformContract.TimeProvider by diConfig.inject()
    /**
     * Injected under the DateProvider contract; this object owns the selected offset, not the
     * interactor.
     */
    val repository: CalendarContract.DateProvider by diConfig.inject()
    val contextRepository: ContextContract.Repository by diConfig.inject()

    override fun getDayOfWeek(offset: Int) = timeProvider.getDate(offset, PlatformContract.DateFormat.dayOfWeek.format)

    override fun getDayOfMonth(offset: Int) = timeProvider.getDate(offset, PlatformContract.DateFormat.dayOfMonth.format)

    /**
     * For example, setDate(2) makes the provider's isToday false and sends
     * receiveDateUpdate(false) to every observer.
     */
    override fun setDate(offset: Int) = repository.setDate(offset)

    override fun savePage() = contextRepository.save(ContextContract.Page.CALENDAR)
}
