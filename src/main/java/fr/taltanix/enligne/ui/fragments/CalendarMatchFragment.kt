/*
 * Shows the matches for the day selected in the host CalendarActivity, and shows live data only
 * when that day is today. onViewCreated calls update(), which shows the loader and asks the
 * presenter for match data for the selected date. onResume calls updateLive(), which either
 * requests live data or stops the live refresh and hides it. isLiveVisible and updateLive both
 * rely on the same today check in canDisplayLive.
 */
package fr.taltanix.enligne.ui.fragments

import android.os.Bundle
import android.view.View

import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.extentions.visible
import fr.taltanix.enligne.technical.contract.CalendarMatchContract
import fr.taltanix.enligne.technical.contract.GenericContract
import fr.taltanix.enligne.technical.contract.MatchContract
import fr.taltanix.enligne.technical.presenter.CalendarMatchPresenter
import fr.taltanix.enligne.ui.activities.CalendarActivity
import fr.taltanix.enligne.ui.views.LoaderView

import java.util.Calendar
import java.util.Date

import org.joda.time.DateTime
import org.joda.time.Days

class CalendarMatchFragment : AbstractMatchFragment(), MatchContract.View {

    /**
     * getPresenter returns this same instance, typed as the generic MatchContract.View presenter.
     */
    override val presenter: CalendarMatchContract.Presenter = CalendarMatchPresenter()

    public override fun getPresenter(): GenericContract.Presenter<MatchContract.View> = presenter

    override fun onResume() {
        super.onResume()
        updateLive()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        update()
    }

    override fun updateLive() {
        if (canDisplayLive()) {
            // Marks live data as not loaded before the new request is sent.
            liveIsLoaded = false

            presenter.getLiveData()
        } else {
            // The refresh is stopped before the live block is hidden, so live data stops being
            // requested on any day other than today.
            presenter.stopRefreshLive()
            presenter.hideLive()
        }
    }

    // Live matches are only shown when the selected day is today
    private fun canDisplayLive(): Boolean {
        // Both dates go through toLocalDate, so the time of day is ignored. Any hour on the
        // selected day that is today gives 0 days and returns true; the day after today gives 1
        // and returns false.
        val today = DateTime().toLocalDate()
        val calendarActivity: CalendarActivity? = this.activity as? CalendarActivity

        // Without a CalendarActivity host or a stored date, the current time is used, so the check
        // passes.
        var currentDate: Calendar = calendarActivity?.currentDate ?: Calendar.getInstance()

        val currentCalendarDate = DateTime(currentDate).toLocalDate()
        val days = Days.daysBetween(today, currentCalendarDate)

        return days.days == 0
    }

    override fun update() {
        mainIsLoaded = false

        requireView().findViewById<LoaderView?>(R.id.loader_image)?.visible()

        // Uses the same fallback to now as canDisplayLive, so with no selected date the match list
        // and the live check both use today.
        var currentDate: Date = (this.activity as? CalendarActivity)?.currentDate?.time ?: Calendar.getInstance().time

        presenter.getMatchData(true, currentDate)
    }

    override val isLiveVisible: Boolean get() = super.isLiveVisible && canDisplayLive()

    override fun initialize(view: View) {

    }
}
