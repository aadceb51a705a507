/*
 * Shows a calendar screen with a "Matchs" tab and a "Compétition" tab, each backed by a fragment
 * placed in `calendar_content`, plus a sticky header of three day slots, a filter label and a live
 * button. `dates` is built once from the catalog's day range, and `currentDate` always holds one
 * of its instances, so `indexOf(currentDate)` gives the selected slot. Picking a different day
 * clears both calendar providers, resets `isInitialized` and calls `selectTab(0)`. That either
 * refreshes the match fragment or selects tab 0, whose listener swaps the fragment. Returning OK
 * from the filter screen takes the same reset path, and the app bar listener raises the header's
 * elevation while collapsed.
 */
package fr.taltanix.enligne.ui.activities

import android.app.Activity
import android.content.Intent
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.offer.calendar.contracts.CalendarContract
import fr.taltanix.enligne.common.Utils
import fr.taltanix.enligne.common.accengage.A4SManager
import fr.taltanix.enligne.common.atinternet.XitiEnum
import fr.taltanix.enligne.common.atinternet.XitiManager
import fr.taltanix.enligne.common.atinternet.XitiPublisherModel
import fr.taltanix.enligne.datas.CompetitionCalendarProvider
import fr.taltanix.enligne.datas.EptFilterProvider
import fr.taltanix.enligne.datas.MatchCalendarProvider
import fr.taltanix.enligne.listeners.AppBarStateChangeListener
import fr.taltanix.enligne.listeners.CollapsingLiveHeaderListener
import fr.taltanix.enligne.listeners.PullToRefreshListener
import fr.taltanix.enligne.listeners.TabLayoutListener
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.new_struct.platform.router.AbstractRouter
import fr.taltanix.enligne.technical.proxies.CatalogProxy
import fr.taltanix.enligne.ui.fragments.AbstractMatchFragment
import fr.taltanix.enligne.ui.fragments.CalendarCompetitionFragment
import fr.taltanix.enligne.ui.fragments.CalendarMatchFragment
import fr.taltanix.enligne.ui.views.BaseTextView
import fr.taltanix.enligne.ui.views.bottomnavigation.BottomNavigationItem
import fr.taltanix.modules.core.ui.abstracts.CoreFragment
import kotlinx.android.synthetic.main.activity_calendar.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

class CalendarActivity : AbstractBottomNavigationActivity(), PullToRefreshListener, TabLayoutListener, CollapsingLiveHeaderListener {

    /**
     * The fragment now shown in `calendar_content`; `refresh`, `moveUp`, `traceTab` and the live
     * header branch on its concrete type.
     */
    private var currentFragment: CoreFragment? = null
    /**
     * Set through `setTabInitializeOnce` and cleared whenever the day or the filters change, so
     * `isTabInitializeOnce` reports false after each reset.
     */
    var isInitialized: Boolean = false

    private val interactor: CalendarContract.Interactor by DIConfigManager.diConfig.inject()

    var currentDate: Calendar = GregorianCalendar.getInstance()
        /**
         * Every assignment, including the initial one in `initStickyHeaderDates`, sends a tracking
         * hit with the day as yyyyMMdd before storing it.
         */
        private set(value) {
            XitiManager.trace(XitiPublisherModel(XitiPublisherModel.filter).withCreation("date").withVariant(SimpleDateFormat("yyyyMMdd", Locale.FRANCE).format(value.time)).withFormat("calendrier"))
            field = value
        }

    private var appBarStateChangeListenerNew: AppBarStateChangeListener = object : AppBarStateChangeListener() {
        // Collapsed or collapsing gives both the sticky header and the app bar an elevation of 10;
        // any other state puts both back to 0.
        override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
            when (state) {
                AppBarStateChangeListener.State.COLLAPSED, AppBarStateChangeListener.State.COLLAPSING -> {
                    ViewCompat.setElevation(sticky_header, 10f)
                    ViewCompat.setElevation(appBarLayout, 10f)
                }
                else -> {
                    ViewCompat.setElevation(sticky_header, 0f)
                    ViewCompat.setElevation(appBarLayout, 0f)
                }
            }
        }
    }

    /**
     * French abbreviated weekday, used for every header slot except today.
     */
    private val dateFormatter: SimpleDateFormat = SimpleDateFormat("EEE", Locale.FRANCE)

    // Days shown in the sticky header, from the catalog's previous days up to its next days (8 by default)
    private val dates: List<Calendar> by lazy {
        // Day offsets run from minus the catalog's previous-days count to the next-days count
        // inclusive, each added to the current moment. For example, 2 previous and 3 next give
        // offsets -2..3, six entries with today at index 2.
        arrayListOf<Calendar>().also { list ->
            val catalog = CatalogProxy().catalog
            var initialDay = catalog?.general?.let {
                - it.calendarDisplayPrevDays
            } ?: 0

            // Only the next-days value is forced positive, so a zero or negative count falls back
            // to 8.
            val finalDay = catalog?.general?.calendarDisplayNextDays?.takeIf { it > 0 } ?: 8

            while (initialDay <= finalDay){
                val date: Calendar = GregorianCalendar.getInstance()
                date.add(Calendar.DATE, initialDay)
                list.add(date)

                initialDay++
            }

            // The loop adds nothing when the start offset exceeds the end, e.g. a previous-days
            // value of -10 with 8 next days starts at 10. Today is then the only entry, so
            // `dates[0]` and the slot logic still work.
            if (list.isEmpty()) {
                list.add(GregorianCalendar.getInstance())
            }

        }
    }

    override fun getLayoutId(): Int? = R.layout.activity_calendar

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Going back to tab 0 scrolls up and then refreshes the match fragment or switches to it.
        selectTab(0)
    }

    override fun initSnackbar() {
        super.snackbar = error_sticky_calendar
    }

    override fun initViews() {
        // Tab order must match `pushFragment(Int)`: position 1 is competition and any other
        // position is match.
        calendar_tablayout.addTab(calendar_tablayout.newTab().setText("Matchs"))
        calendar_tablayout.addTab(calendar_tablayout.newTab().setText("Compétition"))

        pushFragment("match")

        calendar_tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            // The tracking hit fires only when `pushFragment` really replaced the fragment, so
            // selecting the tab of the type already shown does nothing.
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (pushFragment(tab.position))
                    traceTab(currentFragment!!)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                //nothing to do
            }
        })

        calendar_swipeRefreshLayout.setOnRefreshListener {
            refresh()
        }

        initStickyHeader()

        interactor.savePage()


    }

    override fun onResume() {
        super.onResume()

        AbstractRouter.registerRouters(this)

        // The extra is removed after use so that a later `onResume` does not push the same page
        // again.
        intent?.extras?.getString("PAGE_PARAM")?.let { param ->
            pushFragment(param)

            intent.removeExtra("PAGE_PARAM")
        }

    }

    override fun onPause() {
        AbstractRouter.registerRouters(this)
        A4SManager.getInstance().dismissView(this, A4SManager.A4SEnum.PAGE_CALENDRIER)
        super.onPause()
    }

    override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
        // A tap on the already selected bottom item scrolls up when the app bar is collapsed,
        // otherwise it jumps to today, and it returns false in both cases.
        if (wasSelected) {
            if (appBarLayoutCollapsed)
                moveUp()
            else
                goToToday()

            return false
        }

        val item = bottomNavigationView.items[position] as BottomNavigationItem

        // A tap on another item is handed to the shared navigation handler with that item's link.
        return Utils.handleClickNavigationItem(item.link, this, container, "")
    }

    private fun cleanProvider() {
        CompetitionCalendarProvider().clean()
        MatchCalendarProvider().clean()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, returnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, returnedIntent)

        when (requestCode) {
            // Request code 0 comes from `filterClickListener`. On OK it updates the filter label,
            // clears the cached calendar data and marks the tab uninitialised, then scrolls up and
            // reselects tab 0.
            0 -> {
                if (resultCode == Activity.RESULT_OK) {
                    refreshFilterTexts()
                    cleanProvider()
                    isInitialized = false
                    moveUp()
                    selectTab(0)
                }
            }
            // Request code Utils.REQUEST_EXIT with RESULT_OK closes this screen as well.
            Utils.REQUEST_EXIT -> {
                if(resultCode == Activity.RESULT_OK)
                    finish()
            }
        }
    }

    private fun refreshFilterTexts() {
        header_calendar_filter_textview.apply {
            // Shows the number of selected sports, e.g. three selections give "Filtres(3)"; no
            // selection gives plain "Filtres".
            text = if (EptFilterProvider.instance.selectedSportIds.isEmpty()) {
                "Filtres"
            } else {
                "Filtres(${EptFilterProvider.instance.selectedSportIds.size})"
            }
        }

        header_calendar_filter_textview.requestLayout()
    }

    private fun goToToday() {
        // Index `calendarDisplayPrevDays` is today's entry in `dates` (index 2 for 2 previous
        // days). Only the day of year is compared, and the selection is reset only when it
        // differs, because `updateDateSelection` clears providers and reloads.
        if (currentDate[Calendar.DAY_OF_YEAR] != dates[CatalogProxy().catalog?.general?.calendarDisplayPrevDays ?: 0][Calendar.DAY_OF_YEAR]) {
            updateDateSelection(CatalogProxy().catalog?.general?.calendarDisplayPrevDays ?: 0)
        }
    }

    override fun refresh() {
        // The match fragment also reloads its live section; the competition fragment only reloads
        // its main content.
        when(currentFragment) {
            is CalendarMatchFragment -> {
                val fragment = currentFragment as CalendarMatchFragment

                fragment.update()
                fragment.updateLive()
            }
            is CalendarCompetitionFragment -> {
                val fragment = currentFragment as CalendarCompetitionFragment

                fragment.update()
            }
        }
    }

    override fun onClickRetrySnackbar() {
        super.onClickRetrySnackbar()

        refresh()
    }

    private fun traceTab(currentFragment: CoreFragment) {
        // Matching uses the runtime class's simple name as a string, so renaming a fragment class
        // silently stops its tracking hit.
        when (currentFragment::class.java.simpleName) {
            "CalendarMatchFragment" -> XitiManager.trace(XitiEnum.CALENDAR_MATH.toXitiObject())
            "CalendarCompetitionFragment" -> XitiManager.trace(XitiEnum.CALENDAR_COMP.toXitiObject())
            "SportResultFragment" -> XitiManager.trace(XitiEnum.CALENDAR_RES.toXitiObject())
        }
    }


    override fun trace() {
        // Traces the visible tab, if any, then the page itself.
        currentFragment?.apply {
            traceTab(this)
        }
        A4SManager.getInstance().trace(this, A4SManager.A4SEnum.PAGE_CALENDRIER)
    }

    override fun moveUp() {
        super.moveUp()
        // After the base scroll, also scrolls the visible fragment's list back to its top.
        when(currentFragment) {
            is CalendarCompetitionFragment -> moveToTopForRecyclerView(findViewById<RecyclerView>(R.id.calendar_competition_recycler_view))
            is CalendarMatchFragment -> moveToTopForRecyclerView(findViewById<RecyclerView>(R.id.calendar_match_recycler_view))
        }
    }

    private fun pushFragment(page: String) {
        // Any value other than "competition" yields the match fragment, and a new fragment is
        // always pushed even if one of the same type is shown.
        currentFragment = if (page == "competition") {
            CalendarCompetitionFragment()
        } else {
            CalendarMatchFragment()
        }

        Utils.pushFragment(this, currentFragment, R.id.calendar_content, SportActivity::class.java.simpleName)
    }

    fun pushFragment(position: Int): Boolean {
        // Returns false without pushing when the requested type is already current; true means a
        // new fragment now sits in `currentFragment`.
        when (position) {
            1 -> if (currentFragment is CalendarCompetitionFragment) {
                return false
            } else {
                currentFragment = CalendarCompetitionFragment()
                Utils.pushFragment(this, currentFragment, R.id.calendar_content, CalendarActivity::class.java.simpleName)
            }
            else -> if (currentFragment is CalendarMatchFragment) {
                return false
            } else {
                currentFragment = CalendarMatchFragment()

                Utils.pushFragment(this, currentFragment, R.id.calendar_content, CalendarActivity::class.java.simpleName)
            }
        }

        return true
    }

    override fun selectTab(position: Int) {
        moveUp()

        calendar_tablayout.apply {
            // Selecting the already selected tab would not fire the listener, so the current
            // fragment is refreshed directly instead.
            if (position == selectedTabPosition) {
                refresh()
            } else {
                getTabAt(position)?.select()
            }
        }
    }

    private fun initStickyHeader() {
        // Must run before the arrow listeners are used, because it replaces the default
        // `currentDate` with `dates[0]`, the earliest day, so `indexOf` finds it.
        initStickyHeaderDates()

        header_calendar_filter_textview.setOnClickListener {
            filterClickListener()
        }

        header_calendar_live_TextView.setOnClickListener {
            liveClickListener()
        }

        appBarLayout.addOnOffsetChangedListener(appBarStateChangeListenerNew)
        // Passes the sticky header to the state listener registered just above.
        appBarStateChangeListenerNew.setStickyHeader(sticky_header as ViewGroup)

        refreshFilterTexts()
    }

    private fun filterClickListener() {
        startActivityForResult(Intent(this, SportFilterActivity::class.java), 0)
    }

    private fun liveClickListener() {
        (currentFragment as AbstractMatchFragment).apply {
            if(isLiveVisible){
                openLive(false)
            }else{
                openLive(true)
            }
        }

        goToToday()
        moveUp()
    }

    private fun initStickyHeaderDates() {
        updateDateSelection(0, true)
        // The left slot steps one day back and the right slot one day forward, each ignored at the
        // ends of `dates`.
        item_calendar_sticky_header_1.setOnClickListener {
            if (dates.indexOf(currentDate) > 0) {
                updateDateSelection(dates.indexOf(currentDate) - 1)
            }
        }
        item_calendar_sticky_header_3.setOnClickListener {
            if (dates.indexOf(currentDate) < dates.size - 1) {
                updateDateSelection(dates.indexOf(currentDate) + 1)
            }
        }
    }

    private fun updateDateSelection(newPosition: Int, isInit: Boolean = false) {
        // The middle slot always shows the selected day, with its neighbours either side. `isInit`
        // is true only for the first call, which skips the provider reset and tab reselection.
        currentDate = dates[newPosition]

        updateDate(item_calendar_sticky_header_1 as ViewGroup, newPosition - 1)
        updateDate(item_calendar_sticky_header_2 as ViewGroup, newPosition)
        updateDate(item_calendar_sticky_header_3 as ViewGroup, newPosition + 1)

        if (!isInit) {
            isInitialized = false
            cleanProvider()
            selectTab(0)
        }
    }

    private fun updateDate(holder: ViewGroup, position: Int) {
        // Positions -1 and `dates.size` fall just outside the list and are derived from
        // `dates[0]`. With six days starting two days ago, -1 gives three days ago and 6 gives
        // four days ahead, one past the last entry.
        val calendar = if (position == -1 || position == dates.size) {
            (dates[0].clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, position) }
        } else dates[position].clone() as Calendar

        holder.findViewById<BaseTextView>(R.id.item_calendar_sticky_header_day_name).apply {
            text = "${getTheDayIndicator(calendar)}\n${getTheDayNumber(calendar)}"
        }

        when (position) {
            // `when` checks branches in order, so the selected day wins. It gets white text on the
            // blue circle, out-of-range days are greyed, and the rest use the dark blue text.
            dates.indexOf(currentDate) -> {
                holder.findViewById<BaseTextView>(R.id.item_calendar_sticky_header_day_name).apply {
                    setTextColor(ContextCompat.getColor(this@CalendarActivity, R.color.white))
                }

                holder.findViewById<View>(R.id.item_calendar_blue_circle).apply {
                    setBackgroundResource(R.drawable.circle_blue)
                }
            }
            -1, dates.size -> {
                holder.findViewById<BaseTextView>(R.id.item_calendar_sticky_header_day_name).apply {
                    setTextColor(ContextCompat.getColor(this@CalendarActivity, R.color.disabled_gray))
                }

                holder.findViewById<View>(R.id.item_calendar_blue_circle).apply {
                    setBackgroundResource(R.color.white)
                }
            }
            else -> {
                holder.findViewById<BaseTextView>(R.id.item_calendar_sticky_header_day_name).apply {
                    setTextColor(ContextCompat.getColor(this@CalendarActivity, R.color.corpo_dark_blue))
                }

                holder.findViewById<View>(R.id.item_calendar_blue_circle).apply {
                    setBackgroundResource(R.color.white)
                }
            }
        }
    }

    private fun getTheDayNumber(givenDay: Calendar): String {
        // Two-digit day of the month shown under the weekday label.
        return DateFormat.format("dd", givenDay) as String
    }

    private fun isSameDate(calendar1: Calendar, calendar2: Calendar): Boolean {
        val calendar1Day = calendar1.get(Calendar.DAY_OF_MONTH)
        // Same year, month and day of month, ignoring the time.
        return isSameMonth(calendar1, calendar2) && calendar1Day == calendar2.get(Calendar.DAY_OF_MONTH)
    }

    private fun isSameMonth(calendar1: Calendar, calendar2: Calendar): Boolean {
        val calendar1Month = calendar1.get(Calendar.MONTH)
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1Month == calendar2.get(Calendar.MONTH)
    }

    private fun getTheDayIndicator(givenDay: Calendar): String {
        val today = Calendar.getInstance()
        // The day matching the device's current date is labelled "auj" instead of its weekday.
        return if (isSameDate(today, givenDay)) {
            "auj"
        } else {
            dateFormatter.format(givenDay.time)
        }
    }

    override fun checkLiveHeader() {
        // Posted so it runs after layout, when the positions of the right date slot and the live
        // button are known.
        header_calendar_live_TextView.post {
            if (currentFragment is AbstractMatchFragment) {
                val liveCount = (currentFragment as AbstractMatchFragment).getLiveCount()
                // The button is shown only for a match-type fragment with live items, and only if
                // the third date slot ends at or before the button's left edge. Otherwise the code
                // falls through and hides it.
                if (liveCount > 0 && item_calendar_sticky_header_3.right <= header_calendar_live_TextView.left) {
                    header_calendar_live_TextView.visibility = View.VISIBLE

                    if ((currentFragment as AbstractMatchFragment).isLiveVisible) {
                        // Enabled styling marks that the live section is open, disabled styling
                        // that it is closed.
                        header_calendar_live_TextView.setBackgroundResource(R.drawable.livebutton_enabled)
                        header_calendar_live_TextView.setTextColor(resources.getColor(R.color.white))
                    } else {
                        header_calendar_live_TextView.setBackgroundResource(R.drawable.livebutton_disabled)
                        header_calendar_live_TextView.setTextColor(resources.getColor(R.color.colorLiveHeaderButton))
                    }

                    return@post
                }
            }
            header_calendar_live_TextView.visibility = View.GONE
        }
    }

    override fun isTabInitializeOnce(): Boolean {
        return isInitialized
    }

    override fun setTabInitializeOnce() {
        isInitialized = true
    }

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout? {
        return calendar_swipeRefreshLayout
    }
    /**
     * No separate container id is given to the base class.
     */
    override fun getContainer(): Int? = null
    /**
     * Position of this screen among the bottom navigation items.
     */
    override fun getNavigationPosition(): Int = 1
}
