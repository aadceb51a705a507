/*
 * Shows the page for the sport held in EptProvider.sportSelected. It has a sticky header with the
 * sport label, a background image, a filter button and a live toggle, a horizontal strip of
 * competitions, and two tabs that swap a match fragment or a competition fragment into
 * R.id.sport_content. The competition selection lives in the shared CompetitionsFilterProvider
 * singleton. Strip clicks, the filter screen's result and the OTHER_EVENT_PARAM extra all change
 * it, then checkCompetitionsSelections rewrites the filter label and selectTab(0) reloads or
 * switches to the match tab. Pull-to-refresh, the retry snackbar and selecting the tab already
 * shown all end in update(), which asks the current fragment to reload.
 */
package fr.taltanix.enligne.ui.activities

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.di.emptyParametersHolder
import fr.taltanix.enligne.appcommon.di.parametersOf
import fr.taltanix.enligne.appcommon.favorite.contracts.FavoriteContract
import fr.taltanix.enligne.appcommon.offer.sport.contracts.SportContract
import fr.taltanix.enligne.common.Utils
import fr.taltanix.enligne.common.accengage.A4SManager
import fr.taltanix.enligne.common.atinternet.XitiEnum
import fr.taltanix.enligne.common.atinternet.XitiManager
import fr.taltanix.enligne.datas.CompetitionFFProvider
import fr.taltanix.enligne.datas.CompetitionsFilterProvider
import fr.taltanix.enligne.datas.EptProvider
import fr.taltanix.enligne.datas.LeagueProvider
import fr.taltanix.enligne.datas.MatchSportProvider
import fr.taltanix.enligne.datas.models.EptModel
import fr.taltanix.enligne.listeners.CollapsingLiveHeaderListener
import fr.taltanix.enligne.listeners.DataProviderListener
import fr.taltanix.enligne.listeners.PullToRefreshListener
import fr.taltanix.enligne.listeners.TabLayoutListener
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.new_struct.platform.router.AbstractRouter
import fr.taltanix.enligne.new_struct.tool.DrawableTools
import fr.taltanix.enligne.ui.adapters.SportCompetitionsRecyclerViewAdapter
import fr.taltanix.enligne.ui.fragments.AbstractMatchFragment
import fr.taltanix.enligne.ui.fragments.SportCompetitionFragment
import fr.taltanix.enligne.ui.fragments.SportMatchFragment
import fr.taltanix.enligne.ui.views.BaseTextView
import fr.taltanix.enligne.ui.views.CustomSwipeRefreshLayout
import fr.taltanix.enligne.ui.views.CustomTabLayout
import fr.taltanix.modules.core.ui.abstracts.CoreFragment
import java.util.Locale
import timber.log.Timber

/**
 * Listens to the competitions strip, the competition data provider (onSuccess/onError) and
 * pull-to-refresh, so all of those callbacks are handled in this activity.
 */
class SportActivity : AbstractBottomNavigationActivity(),
    SportCompetitionsRecyclerViewAdapter.OnItemClickListener, PullToRefreshListener,
    DataProviderListener<List<EptModel>>, TabLayoutListener, CollapsingLiveHeaderListener {

    /**
     * Resolved on the first read of interactor, which is the savePage call at the end of
     * initViews; Kotlin's Lazy then keeps that same instance for the activity's life.
     */
    private val interactorDelegate: Lazy<SportContract.Interactor> =
        DIConfigManager.diConfig.inject<SportContract.Interactor>(
            { parametersOf(EptProvider.sportSelected.getCode()) })
    private val interactor: SportContract.Interactor
        get() = interactorDelegate.value

    /**
     * Null until the first pushFragment in initViews; pushFragment(Int) checks its type to avoid
     * pushing the fragment that is already shown.
     */
    private var currentFragment: CoreFragment? = null
    /**
     * Created by the first non-empty onSuccess and then reused through setData; while it is null,
     * checkCompetitionsSelections skips notifyDataSetChanged.
     */
    private var sportCompetitionsRecyclerViewAdapter: SportCompetitionsRecyclerViewAdapter? = null
    /**
     * Reset to false whenever the selection changes (strip click, filter result), set by
     * setTabInitializeOnce and read back through isTabInitializeOnce.
     */
    private var isInitialized = false

    // Collects at most five competitions from the selected sport's categories
    private fun getCompetitions(): List<EptModel?> {
        val competitions: MutableList<EptModel?> = ArrayList()
        var i = 0
        // Example: two categories with 3 and 4 sub-entries add 3 (i=3), then 2 more until i
        // reaches 5. The inner break leaves only the second category's loop, and the check below
        // stops the outer one. The result holds 5.
        for (ept: EptModel? in EptProvider.sportSelected.getPath()) {
            if (ept!!.getPath() != null) {
                for (competition: EptModel? in ept!!.getPath()) {
                    competitions.add(competition)
                    if (++i == 5) {
                        break
                    }
                }
            } else {
                // A category without its own path counts as one competition itself.
                competitions.add(ept)
                ++i
            }
            if (i == 5) {
                break
            }
        }
        return competitions
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sport
    }

    override fun isDisplayLogo(): Boolean {
        return false
    }

    /**
     * Tabs are added before the listener is registered, so TabLayout's automatic selection of the
     * first added tab never reaches it. The match fragment is pushed explicitly at the end
     * instead.
     */
    override fun initViews() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        val sportHeader: View = findViewById<View>(R.id.header_sport_sticky)
        sportHeader.visibility = View.VISIBLE

        val linearLayoutManager: LinearLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerView_competitions).setLayoutManager(
            linearLayoutManager
        )
        findViewById<CustomTabLayout>(R.id.sport_tablayout).addTab(
            findViewById<CustomTabLayout>(R.id.sport_tablayout).newTab().setText("Matchs")
        )
        findViewById<CustomTabLayout>(R.id.sport_tablayout).addTab(
            findViewById<CustomTabLayout>(R.id.sport_tablayout).newTab().setText("Compétition")
        )
        findViewById<CustomTabLayout>(R.id.sport_tablayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                // pushFragment returns false when the tab's fragment type is already shown, so
                // tracing only fires on a real switch.
                if (pushFragment(tab.position)) {
                    currentFragment?.let { traceTab(it) }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // Header clicks and labels are set up here. checkCompetitionsSelections runs while the
        // adapter is still null, so only the filter label changes.
        initStickyHeader()
        bindViews()
        checkCompetitionsSelections()
        findViewById<CustomSwipeRefreshLayout>(R.id.activity_sport_swipeRefreshLayout).setOnRefreshListener {
            refresh()
        }

        pushFragment(0)
        // First use of interactor, which resolves the lazy delegate with the current sport code.
        interactor.savePage()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The filter singleton outlives this activity, so its selection is cleared when the screen
        // is destroyed.
        CompetitionsFilterProvider.instance.emptySelection()
    }

    override fun onResume() {
        super.onResume()
        AbstractRouter.registerRouters(this)
        // Handled extras are removed so later onResume calls, such as returning from the filter
        // screen, do not apply them again.
        intent?.let {
            val bundle =
                it.extras
            bundle?.let {
                bundle.getString("PAGE_PARAM")
                    ?.let {
                        // "competition" shows the competition fragment and any other value shows
                        // the match fragment. The fragment is replaced directly, not through the
                        // tab listener.
                        pushFragment(it)
                        intent.removeExtra("PAGE_PARAM")
                    }
                // A non-numeric value or an id with no matching competition changes nothing, but
                // the extra is still removed. A match is added to the selection and tab 0 is
                // reloaded or selected.
                bundle.getString("OTHER_EVENT_PARAM")
                    ?.let { param ->
                        param.toLongOrNull()
                            ?.let {
                                CompetitionsFilterProvider.getCompetition(
                                    EptProvider.sportSelected,
                                    it
                                )?.let {
                                    CompetitionsFilterProvider.instance.manageEpt(it)
                                    CompetitionsFilterProvider.instance
                                        .validateSelection(EptProvider.sportSelected.path)
                                    checkCompetitionsSelections()
                                    selectTab(0)
                                }
                            }
                        intent.removeExtra("OTHER_EVENT_PARAM")
                    }
            }
        }
    }

    override fun onPause() {
        AbstractRouter.registerRouters(this)
        // Dismisses the page view that trace() shows for the generic sport page.
        A4SManager.getInstance().dismissView(this, A4SManager.A4SEnum.PAGE_SPORT_GENERIC)
        super.onPause()
    }

    private fun initStickyHeader() {
        findViewById<BaseTextView>(R.id.header_sport_filter_textview).setOnClickListener { filterClickListener() }
        findViewById<BaseTextView>(R.id.header_sport_live_TextView).setOnClickListener {
            liveClickListener()
        }
    }

    private fun filterClickListener() {
        // Request code 0 is the one onActivityResult treats as the filter screen's answer.
        startActivityForResult(Intent(this, CompetitionFilterActivity::class.java), 0)
    }

    private fun liveClickListener() {
        // The cast assumes a match fragment is current; checkLiveHeader only shows this button
        // while an AbstractMatchFragment is current and has live entries.
        val fragment = currentFragment as AbstractMatchFragment
        if (fragment.isLiveVisible) {
            fragment.openLive(false)
        } else {
            fragment.openLive(true)
        }
        moveUp()
    }

    /**
     * Shows the live button only for a match fragment whose live count is above zero. Its enabled
     * drawable with white text marks the live section as open, and the disabled look marks it as
     * closed.
     */
    override fun checkLiveHeader() {
        val fragment = currentFragment
        if (fragment is AbstractMatchFragment && fragment.getLiveCount() > 0) {
            findViewById<BaseTextView>(R.id.header_sport_live_TextView).visibility =
                View.VISIBLE
            if (fragment.isLiveVisible) {
                findViewById<BaseTextView>(R.id.header_sport_live_TextView).background =
                    (resources.getDrawable(R.drawable.livebutton_enabled))
                findViewById<BaseTextView>(R.id.header_sport_live_TextView).setTextColor(
                    resources.getColor(
                        R.color.white
                    )
                )
            } else {
                findViewById<BaseTextView>(R.id.header_sport_live_TextView).background =
                    (resources.getDrawable(R.drawable.livebutton_disabled))
                findViewById<BaseTextView>(R.id.header_sport_live_TextView).setTextColor(
                    resources.getColor(
                        R.color.colorLiveHeaderButton
                    )
                )
            }
        } else {
            findViewById<BaseTextView>(R.id.header_sport_live_TextView).visibility =
                View.GONE
        }
    }

    private fun bindViews() {
        findViewById<BaseTextView>(R.id.header_sport_label).text =
            EptProvider.sportSelected.desc
        // The drawable name is "bg_" plus the sport code lowercased with the French locale; for
        // example, code "ABC" looks up bg_abc. getIdentifier returns 0 when no such drawable
        // exists, and then no image is set.
        val resId = resources.getIdentifier(
            "bg_" + EptProvider.sportSelected.code.toLowerCase(
                Locale.FRANCE
            ), "drawable", packageName
        )
        if (resId > 0) {
            try {
                findViewById<ImageView>(R.id.sport_background).setImageBitmap(
                    DrawableTools.decodeSampledBitmapFromResource(
                        resources,
                        resId,
                        100,
                        100
                    )
                )
            } catch (e: OutOfMemoryError) {
                // An OutOfMemoryError while decoding is only logged, and the header is left
                // without a background.
                Timber.e(e)
            }
        }
        // The league request only runs when the sport yields more than one competition; otherwise
        // this method never feeds onSuccess and the strip is not filled.
        if (getCompetitions().size > 1) {
            LeagueProvider().getAsync(this, true, EptProvider.sportSelected.code)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves exactly like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onItemClick(item: EptModel?) {
        item?.let {
            // Cleared so the tab counts as not yet initialised for the new selection.
            isInitialized = false
            // Id 0 is the favourites entry, which toggles the favourites filter
            if (it.id == 0L) {
                CompetitionsFilterProvider.instance.favoriteIsSelected =
                    !CompetitionsFilterProvider.instance.favoriteIsSelected
                CompetitionsFilterProvider.instance.emptySelection()
                CompetitionsFilterProvider.instance
                    .validateSelection(EptProvider.sportSelected.path)
            } else if (CompetitionsFilterProvider.instance.selectedSportIds.contains(it.id)) {
                CompetitionsFilterProvider.instance.favoriteIsSelected = false
                CompetitionsFilterProvider.instance.manageEpt(it)
                CompetitionsFilterProvider.instance
                    .validateSelection(EptProvider.sportSelected.path)
            } else {
                CompetitionsFilterProvider.instance.favoriteIsSelected = false
                CompetitionsFilterProvider.instance.emptySelection()
                CompetitionsFilterProvider.instance.manageEpt(it)
                CompetitionsFilterProvider.instance
                    .validateSelection(EptProvider.sportSelected.path)
            }
            // Every branch then refreshes the label and strip, cleans the providers and reloads or
            // selects tab 0.
            checkCompetitionsSelections()
            cleanProvider()
            selectTab(0)
        }
    }

    override fun refresh() {
        // Called by the swipe layout's listener and by the retry snackbar.
        update()
    }

    override fun onClickRetrySnackbar() {
        super.onClickRetrySnackbar()
        refresh()
    }

    /**
     * Request 0 comes from the filter screen. On success, the label is refreshed, cached data is
     * dropped and the list is scrolled up before tab 0 reloads. Request Utils.REQUEST_EXIT closes this screen and
     * passes RESULT_OK up to its caller.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, returnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, returnedIntent)
        when (requestCode) {
            // Request 0 is the filter screen started by filterClickListener.
            0 -> {
                if (resultCode == RESULT_OK) {
                    checkCompetitionsSelections()
                    cleanProvider()
                    isInitialized = false
                    moveUp()
                    selectTab(0)
                }
            }
            Utils.REQUEST_EXIT -> {
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    private fun cleanProvider() {
        // Called after each selection change, just before tab 0 is reloaded or selected.
        CompetitionFFProvider().clean()
        MatchSportProvider().clean()
    }

    private fun checkCompetitionsSelections() {
        // With favourites on, the label counts the sport's favourite deepest paths, not
        // selectedSportIds. For example, 2 favourites among 4 paths gives "Filtres(2)". A null or
        // empty selection gives plain "Filtres", and otherwise the label shows the selection size.
        if (CompetitionsFilterProvider.instance.favoriteIsSelected) {
            var count = 0
            val favoriteInteractor = DIConfigManager.diConfig
                .get<FavoriteContract.Interactor> { emptyParametersHolder() }
            for (ept: EptModel? in EptProvider.sportSelected.deepestPaths) {
                if (favoriteInteractor.isFavorite(
                        ept!!.getId()
                    )
                ) {
                    count++
                }
            }
            findViewById<BaseTextView>(R.id.header_sport_filter_textview).text = "Filtres($count)"
        } else if (CompetitionsFilterProvider.instance.selectedSportIds.isNullOrEmpty()) {
            findViewById<BaseTextView>(R.id.header_sport_filter_textview).text = "Filtres"
        } else {
            findViewById<BaseTextView>(R.id.header_sport_filter_textview).text =
                "Filtres(" + CompetitionsFilterProvider.instance.selectedSportIds.size + ")"
        }
        findViewById<BaseTextView>(R.id.header_sport_filter_textview).requestLayout()
        // Lets the strip redraw its items to match the new selection state.
        sportCompetitionsRecyclerViewAdapter?.notifyDataSetChanged()
    }

    private fun traceTab(fragment: CoreFragment) {
        val label: String = EptProvider.sportSelected.desc
        val tracking = Utils.getTrackingStringFormat(label)
        // Matches on the simple class name; a fragment type not listed here sends no tag. Each tag
        // puts the tracking form of the sport label in the chapters and custom variable 5.
        when (fragment.javaClass.simpleName) {
            "SportResultFragment" -> {
                XitiManager.trace(XitiEnum.SPORT_RES.toXitiObject().withChapters(tracking).withCustomVars(5, tracking))
            }
            "SportMatchFragment" -> {
                XitiManager.trace(XitiEnum.SPORT_MATH.toXitiObject().withChapters(tracking).withCustomVars(5, tracking))
            }
            "SportCompetitionFragment" -> {
                XitiManager.trace(XitiEnum.SPORT_COMP.toXitiObject().withChapters(tracking).withCustomVars(5, tracking))
            }
        }
    }

    override fun trace() {
        val fragment = currentFragment
        // Traces the visible tab first, then stores the sport code and label on the page enum
        // before the page trace that uses it.
        fragment?.let { traceTab(it) }
        A4SManager.A4SEnum.PAGE_SPORT_GENERIC.setValue(
            EptProvider.sportSelected.code,
            EptProvider.sportSelected.desc
        )
        A4SManager.getInstance().trace(this, A4SManager.A4SEnum.PAGE_SPORT_GENERIC)
    }

    override fun moveUp() {
        super.moveUp()
        // The list is looked up by id from the activity's view tree, so only the list of the
        // fragment currently shown is scrolled.
        when (currentFragment) {
            is SportCompetitionFragment -> {
                moveToTopForRecyclerView(findViewById(R.id.list_sport_competition_recyclerview))
            }
            is SportMatchFragment -> {
                moveToTopForRecyclerView(findViewById(R.id.list_sport_match_recyler_view))
            }
        }
    }

    override fun selectTab(position: Int) {
        // Selecting the tab already shown goes to onTabReselected, which does nothing, so the
        // reload is triggered directly here.
        if (position == findViewById<CustomTabLayout>(R.id.sport_tablayout).selectedTabPosition) {
            update()
        } else {
            findViewById<CustomTabLayout>(R.id.sport_tablayout).getTabAt(position)?.select()
        }
    }

    private fun pushFragment(page: String) {
        currentFragment = when (page) {
            "competition" -> {
                SportCompetitionFragment()
            }
            else -> {
                SportMatchFragment()
            }
        }
        Utils.pushFragment(
            this,
            currentFragment,
            R.id.sport_content,
            SportActivity::class.java.simpleName
        )
    }

    /**
     * Position 1 maps to competitions and any other position to matches. Returns false and pushes
     * nothing when that fragment type is already current; this return value controls tracing in
     * the tab listener.
     */
    private fun pushFragment(position: Int): Boolean {
        val resId = R.id.sport_content

        return when (position) {
            1 -> {
                if (currentFragment is SportCompetitionFragment) {
                    false
                } else {
                    currentFragment = SportCompetitionFragment()
                    Utils.pushFragment(
                        this,
                        currentFragment,
                        resId,
                        SportActivity::class.java.simpleName
                    )
                    true
                }
            }
            else -> {
                if (currentFragment is SportMatchFragment) {
                    false
                } else {
                    currentFragment = SportMatchFragment()
                    Utils.pushFragment(
                        this,
                        currentFragment,
                        resId,
                        SportActivity::class.java.simpleName
                    )
                    true
                }
            }
        }
    }

    private fun update() {
        // The match fragment reloads both its list and its live data, while the competition
        // fragment only reloads its list.
        when (currentFragment) {
            is SportMatchFragment -> {
                (currentFragment as SportMatchFragment).update()
                (currentFragment as SportMatchFragment).updateLive()
            }
            is SportCompetitionFragment -> {
                (currentFragment as SportCompetitionFragment).update()
            }
        }
    }

    override fun getContainer(): Int? {
        return null
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Errors leave the strip exactly as it was.
     */
    override fun onError(message: String) {
    }

    override fun onSuccess(values: List<EptModel>) {
        // An empty list hides the strip with INVISIBLE, so it keeps its space in the layout.
        if (values.isNotEmpty()) {
            if (sportCompetitionsRecyclerViewAdapter == null) {
                sportCompetitionsRecyclerViewAdapter =
                    SportCompetitionsRecyclerViewAdapter(findViewById<View>(R.id.recyclerView_competitions) as RecyclerView, values, this)
                (findViewById<View>(R.id.recyclerView_competitions) as RecyclerView).adapter =
                    sportCompetitionsRecyclerViewAdapter
            } else {
                sportCompetitionsRecyclerViewAdapter!!.setData(values)
            }
            (findViewById<View>(R.id.recyclerView_competitions) as RecyclerView).visibility = View.VISIBLE
        } else {
            (findViewById<View>(R.id.recyclerView_competitions) as RecyclerView).visibility = View.INVISIBLE
        }
    }

    override fun getNavigationPosition(): Int {
        // Position 2 in the bottom navigation.
        return 2
    }

    override fun isTabInitializeOnce(): Boolean {
        return isInitialized
    }

    override fun setTabInitializeOnce() {
        isInitialized = true
    }

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout {
        // The same layout whose refresh listener was set in initViews.
        return findViewById<CustomSwipeRefreshLayout>(R.id.activity_sport_swipeRefreshLayout)
    }
}
