/*
 * Drives a calendar strip of day cells plus a live button. It resolves catalog settings, the
 * calendar interactor and tracking from the DI config, keeps the selected cell index in date, and
 * passes day choices to the interactor as a zero-based offset. Binding the view registers a date
 * provider that stays available until unbindView removes it, then saves the page. Live-button
 * state is shared with the mediator through the liveCollapsed and isMatchDisplayed values.
 */
package fr.taltanix.enligne.appcommon.offer.calendar.presenters

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.offer.calendar.contracts.CalendarContract
import fr.taltanix.enligne.appcommon.offer.calendar.models.CalendarDateProvider
import fr.taltanix.enligne.appcommon.offer.common.presenters.AbstractCommonOfferPresenter
import fr.taltanix.enligne.appcommon.trackings.atinternet.FilterTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

/**
 * Concrete presenter for the [CalendarContract.Presenter] display handling specifically the calendar dates.
 *
 * @param diConfig Dependency injection config used to obtain the dependencies of this presenter.
 */
internal class CalendarPresenter(
    diConfig: DIConfig
) : AbstractCommonOfferPresenter<CalendarContract.View>(diConfig), CalendarContract.Presenter {
    override val id = CalendarPresenter::class.qualifiedName ?: "CalendarPresenter"

    /**
     * Selectable indices run from 1 to calendarDisplayNextDays inclusive; with 7 next days,
     * indices 1..7 are enabled and map to offsets 0..6.
     */
    private val valideDateRange by lazy {
        diConfig.get<CatalogContract.Provider>().let {
            IntRange(1, it.calendarDisplayNextDays)
        }
    }

    private val interactor by lazy {
        diConfig.get<CalendarContract.Interactor>()
    }

    private val trackingInteractor by lazy {
        diConfig.get<TrackingContract.Interactor>()
    }

    /**
     * One-based index of the selected cell, where 1 means today, which is interactor offset 0.
     */
    private var date = 1

    override fun bindView(view: CalendarContract.View) {
        super.bindView(view)

        // The same provider instance is returned on every resolution
        val dateProvider = CalendarDateProvider(diConfig)
        diConfig.single<CalendarContract.DateProvider> { dateProvider }

        interactor.savePage()
    }

    override fun unbindView() {
        super.unbindView()
        // Removing the registration pairs with the single made in bindView, so a later bind can
        // register a fresh provider.
        diConfig.unRegister<CalendarContract.DateProvider>()
    }

    override fun liveButtonTapped() {
        // On today (index 1) the button toggles the collapsed state. On any other day it points
        // the interactor at offset 0, moves date back to today and forces live selected.
        when (date) {
            1 -> {
                liveCollapsed = !liveCollapsed
                view?.selectLiveButton(liveCollapsed)
                mediator.liveSelected(this, liveCollapsed)
            }
            else -> {
                if (!isMatchDisplayed) {
                    isMatchDisplayed = true
                    view?.showLiveButton()
                }
                date = 1
                liveCollapsed = true
                interactor.setDate(0)
                view?.selectLiveButton(true)
                mediator.liveSelected(this, true)
            }
        }
    }

    /**
     * Reports two more cells than the selectable range, so with 7 next days it returns 9; any
     * index outside 1..7 is drawn disabled by bindDate and ignored by dateChanged.
     */
    override fun numberOfDates() = diConfig.get<CatalogContract.Provider>().calendarDisplayNextDays + 2

    override fun dateChanged(index: Int) {
        // Out-of-range indices change nothing: date, interactor and tracking stay as they were.
        if (valideDateRange.contains(index)) {
            date = index
            interactor.setDate(index - 1)
            view?.apply {
                // The live button stays highlighted only on today while live is still collapsed.
                selectLiveButton(liveCollapsed && index == 1)
                showLiveButton()
                showMatch()
            }

            // The tracking event carries the zero-based offset, and nothing is sent when no
            // publisher model results.
            FilterTracking(diConfig = diConfig, event = index - 1).publisherModel?.let {
                trackingInteractor.send(publisher = it)
            }
        }
    }

    override fun bindDate(view: CalendarContract.DateView, index: Int) {
        // Today gets a fixed label instead of a weekday, and the cell text puts the day label and
        // the day of month on separate lines.
        val day = if (index == 1) "auj" else interactor.getDayOfWeek(index - 1)
        val dayOfMonth = interactor.getDayOfMonth(index - 1)

        view.run {
            setEnabled(state = valideDateRange.contains(index))
            setSelected(selected = index == date)
            setDay(day = "${day}\n${dayOfMonth}")
        }
    }

    /**
     * Mirrors a live selection made elsewhere without touching date or liveCollapsed.
     */
    override fun receiveLiveTapped(selected: Boolean) {
        view?.apply {
            selectLiveButton(selected)
        }
    }

    override fun receiveLiveUpdated(empty: Boolean) {
        view?.apply {
            // An empty live update hides the button; otherwise it is shown.
            if (!empty) {
                showLiveButton()
            } else {
                hideLiveButton()
            }
        }
    }
}
