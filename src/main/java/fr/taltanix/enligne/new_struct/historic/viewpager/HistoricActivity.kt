/*
 * Shows the user's bet history as tabbed pages in a ViewPager: open bets and settled bets, plus a
 * cash-out page placed first when it is enabled. An injected presenter is bound in load and asked
 * to set up the tabs. showTabCashOut stores the cash-out flag and builds the pager and its tabs,
 * so it must run before the display methods, which rely on that flag and on the adapter. Each page
 * change goes through selectPage, which tells each fragment whether it is selected or not.
 */
package fr.taltanix.enligne.new_struct.historic.viewpager

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.di.emptyParametersHolder
import fr.taltanix.enligne.appcommon.historic.common.contracts.HistoricContract
import fr.taltanix.enligne.datas.AuthenticationDataProvider
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.new_struct.historic.HistoricPageSelection
import fr.taltanix.enligne.new_struct.historic.cashout.CashOutBetsHistoricFragment
import fr.taltanix.enligne.new_struct.historic.completed.SettledBetsHistoricFragment
import fr.taltanix.enligne.new_struct.historic.open.OpenBetsHistoricFragment
import fr.taltanix.enligne.ui.activities.AbstractHeaderActivity
import fr.taltanix.enligne.ui.transformers.ZoomOutPageTransformer

class HistoricActivity: AbstractHeaderActivity(), HistoricContract.View {
    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, HistoricActivity::class.java)
        }
    }

    /**
     * Resolved lazily on first access, which happens in load, using the key from presenterKey and
     * the "default" qualifier; for a qualified name ending in HistoricContract.Presenter that key
     * is "HistoricContractPresenter".
     */
    private val presenter: HistoricContract.Presenter by (DIConfigManager.diConfig.inject(
        presenterKey(),
        "default"
    ) { emptyParametersHolder() } as Lazy<HistoricContract.Presenter>)

    // DI key built from the last two segments of the presenter's qualified name
    private fun presenterKey() =
        (HistoricContract.Presenter::class.qualifiedName ?: throw AssertionError("not compatible with anonymous class"))
            .split(".").let {
                "${it[it.size - 2]}${it[it.size - 1]}"
            }

    /**
     * Decides the page count and which fragment sits at each position; it stays false until
     * showTabCashOut sets it.
     */
    private var cashOut: Boolean = false

    /**
     * Each fragment is created once and shared by the adapter and selectPage, so both always act
     * on the same instances.
     */
    private val openBetsFragment by lazy { OpenBetsHistoricFragment.newInstance() }
    private val settledBetsFragment by lazy { SettledBetsHistoricFragment.newInstance() }
    private val cashOutBetsFragment by lazy { CashOutBetsHistoricFragment.newInstance() }

    override fun getLayoutId() = R.layout.activity_historic

    override fun isDisplayPurse(): Boolean =
        true

    override fun load() {
        super.load()

        // Bound before initTabs so that presenter callbacks made while setting up the tabs reach
        // this activity.
        presenter.bindView(this)

        presenter.initTabs()
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, so the screen closes as soon as the user is no longer
        // connected.
        checkLogin()
    }

    override fun onDestroy() {
        // Unbound before super.onDestroy so the presenter drops its reference while the activity
        // still exists.
        presenter.unbindView()
        super.onDestroy()
    }

    override fun getTitlePage(): String = getString(R.string.page_title_historic)

    override fun displayCashOut() {
        // Sends the position 0 selection to the fragments without moving the pager's current item.
        selectPage(0)
    }

    override fun displayOpenBets() {
        val viewPager = viewPager
        // With cash out, open bets is at index 1 and the page listener calls selectPage; without
        // it, open bets is at index 0 and selectPage is called directly.
        if (cashOut)
            viewPager.currentItem = 1
        else
            selectPage(0)
    }

    override fun displaySettledBets() {
        val viewPager = viewPager
        if (cashOut)
            // Settled bets sits at index 2 with cash out and at index 1 without it; the page
            // listener then notifies the fragments.
            viewPager.currentItem = 2
        else
            viewPager.currentItem = 1
    }

    override fun showTabCashOut(show: Boolean) {
        cashOut = show

        val viewPager = viewPager
        val tabLayout = tabs
        // A new adapter is built on each call, so its page count follows the cashOut value set
        // just above.
        val pagerAdapter = ScreenSlidePagerAdapter(supportFragmentManager)

        // A limit of 2 keeps every page alive, even with three pages, whichever one is shown.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = pagerAdapter
        viewPager.setPageTransformer(true, ZoomOutPageTransformer())
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                selectPage(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // The tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * Looked up again on each access instead of being stored.
     */
    private val viewPager: ViewPager
        get() = findViewById(R.id.viewPager)

    private val tabs: TabLayout
        get() = findViewById(R.id.tabs)

    /**
     * The meaning of a position depends on cashOut: with it, position 1 selects open bets and
     * unselects the cash-out and settled pages; without it, position 1 selects settled bets and
     * unselects open bets.
     */
    private fun selectPage(position: Int) {
        when (position) {
            0 -> {
                if (cashOut) {
                    cashOutBetsFragment.onPageSelected()
                    openBetsFragment.onPageUnselected()
                } else {
                    openBetsFragment.onPageSelected()
                }
                settledBetsFragment.onPageUnselected()
            }

            1 -> if (cashOut) {
                cashOutBetsFragment.onPageUnselected()
                openBetsFragment.onPageSelected()
                settledBetsFragment.onPageUnselected()
            } else {
                openBetsFragment.onPageUnselected()
                settledBetsFragment.onPageSelected()
            }

            2 -> {
                cashOutBetsFragment.onPageUnselected()
                openBetsFragment.onPageUnselected()
                settledBetsFragment.onPageSelected()
            }
        }
    }

    /**
     * True when the fragment at the pager's current item is the given page.
     */
    fun isPageSelected(page: HistoricPageSelection): Boolean {
        val viewPager = viewPager
        return page == (viewPager.adapter as? ScreenSlidePagerAdapter)?.getItem(viewPager.currentItem) as HistoricPageSelection
    }

    /**
     * Pager adapter over the historic pages; the cash-out page comes first
     * when it is enabled.
     */
    private inner class ScreenSlidePagerAdapter constructor(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            // Must match the positions handled by getItem and getPageTitle: 0 to 2 with cash out,
            // 0 to 1 without.
            return if (cashOut) 3 else 2
        }

        override fun getPageTitle(position: Int): CharSequence? =
            if (cashOut) {
                when (position) {
                    0 -> getString(R.string.menu_cashout)
                    1 -> getString(R.string.running)
                    2 -> getString(R.string.historic_tab_completed_bets)
                    else -> super.getPageTitle(position)
                }
            } else {
                when (position) {
                    0 -> getString(R.string.running)
                    1 -> getString(R.string.historic_tab_completed_bets)
                    else -> super.getPageTitle(position)
                }
            }

        /**
         * Returns the shared lazy fragments rather than new instances; any position outside the
         * current count throws.
         */
        override fun getItem(position: Int): Fragment =
            if (cashOut) {
                when (position) {
                    0 -> cashOutBetsFragment
                    1 -> openBetsFragment
                    2 -> settledBetsFragment
                    else -> throw Exception("Too much fragments in ScreenSlidePagerAdapter")
                }
            } else {
                when (position) {
                    0 -> openBetsFragment
                    1 -> settledBetsFragment
                    else -> throw Exception("Too much fragments in ScreenSlidePagerAdapter")
                }
            }
    }

    private fun checkLogin() {
        // Closes the activity when no user is connected.
        if (!AuthenticationDataProvider.isConnected()) {
            finish()
        }
    }
}
