/*
 * Runs the home screen: a bottom-navigation activity that binds itself as the view of a
 * HomeContract presenter, fetches content for a list of advert types and shows it in a
 * RecyclerView whose HomeAdapter reads from the same presenter. The presenter answers through
 * callbacks such as updateHomeData, errorHome, showAuthentication and showObsolescenceView. It is
 * bound in initViews, re-bound in onResume and onRestart, and unbound in onPause. A reload flag,
 * set by onNewIntent or by returning from authentication, makes onRestart refetch everything
 * instead of checking data integrity. A cookie banner runs on CookieMonsterPresenter, and
 * dismissing it enables trackers.
 */
package fr.taltanix.enligne.new_struct.home.view

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ad4screen.sdk.A4S
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.advert.contracts.AdvertContract
import fr.taltanix.enligne.appcommon.di.emptyParametersHolder
import fr.taltanix.enligne.appcommon.settings.contracts.TrackingSettingsContract
import fr.taltanix.enligne.common.AppConfiguration
import fr.taltanix.enligne.common.Utils
import fr.taltanix.enligne.common.atinternet.XitiEnum
import fr.taltanix.enligne.common.atinternet.XitiManager
import fr.taltanix.enligne.datas.AuthenticationDataProvider
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.new_struct.home.contract.HomeContract
import fr.taltanix.enligne.new_struct.home.obsolescence.ObsolescenceDialogFragment
import fr.taltanix.enligne.new_struct.home.presenter.HomePresenter
import fr.taltanix.enligne.new_struct.tracking.view.TrackingActivity
import fr.taltanix.enligne.technical.contract.SharedPreferencesContract
import fr.taltanix.enligne.ui.activities.AbstractBottomNavigationActivity
import fr.taltanix.enligne.ui.activities.AuthenticationActivity
import fr.taltanix.enligne.ui.adapters.decorations.SpacesItemDecoration
import fr.taltanix.enligne.ui.views.bottomnavigation.BottomNavigation
import fr.taltanix.enligne.ui.views.bottomnavigation.BottomNavigationItem
import fr.taltanix.modules.core.models.builders.CookieMonsterBuilder
import fr.taltanix.modules.core.presenters.CookieMonsterPresenter
import fr.taltanix.modules.core.ui.listeners.OnCookieMonsterListener
import fr.taltanix.modules.utils.cache.JsonDataCache
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : AbstractBottomNavigationActivity(), HomeContract.View, OnCookieMonsterListener, SharedPreferencesContract {

    companion object {
        /**
         * Request code for the authentication screen, matched again in onActivityResult.
         */
        private const val RESULT_AUTHENTICATION_ACTIVITY = 0
    }

    private val presenter: HomeContract.Presenter = HomePresenter()
    // Set by onNewIntent and by the authentication result, then read and reset in onRestart.
    private var reload: Boolean = false
    // Non-null only while the cookie banner is on screen; every close path sets it back to null.
    var mCookieMonsterPresenter: CookieMonsterPresenter? = null

    // Read once in initViews to decide whether the presenter should check for authentication.
    private var isUserConnected = false

    override fun getLayoutId(): Int? = R.layout.activity_home

    override fun getNavigationPosition(): Int = 0

    override fun getConfiguration(): AppConfiguration = AppConfiguration(this)

    // Scrolls the list to the top and marks that the next onRestart must fetch fresh data.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        moveUp()
        reload = true
    }

    override fun onResume() {
        super.onResume()
        // onPause unbinds the presenter, so it must be re-bound here before any callback can reach
        // this view.
        if (!presenter.isViewBound()) {
            presenter.bindView(view = this@HomeActivity)
        }
        // Utils decides on each resume whether the banner shows; if not, any banner already shown
        // is closed.
        if (Utils.toShowCookieMonster(applicationContext)) {
            initializeCookieMonster()
        } else {
            removeCookieMonster()
        }
    }

    override fun onRestart() {
        super.onRestart()
        if (!presenter.isViewBound()) {
            presenter.bindView(view = this@HomeActivity)
        }
        // When reload is set, all data is refetched and the loader shown; otherwise the presenter
        // only checks its existing data against the current tags.
        if (reload) {
            presenter.getHomeData(tags = getAdvertTypeList())
            loader_image.visibility = View.VISIBLE
            reload = false
        } else {
            presenter.checkDataIntegrity(tags = getAdvertTypeList())
        }
    }

    override fun onPause() {
        // Unbinding before super.onPause keeps presenter callbacks away from a paused activity.
        if (presenter.isViewBound()) {
            presenter.unbindView()
        }
        super.onPause()
    }

    override fun initViews() {
        val metrics = DisplayMetrics()
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
        presenter.bindView(this@HomeActivity)
        // Also bound as SharedPreferencesContract, whose initSharedPref below supplies the default
        // preferences.
        presenter.bindSharedPreferencesView(this@HomeActivity)

        sticky_separator.visibility = View.GONE

        activity_home_recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Empty method
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any scroll movement hides the error snackbar.
                hideSnackBarError()
            }
        })

        activity_home_swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {

            override fun onRefresh() {
                // Pull-to-refresh refetches; the spinner is stopped later by allIsLoaded, on
                // success or on error.
                presenter.getHomeData(getAdvertTypeList())
            }

        })

        // The adapter pulls its items from the presenter, so updateHomeData only needs
        // notifyDataSetChanged.
        activity_home_recyclerView.adapter = HomeAdapter(presenter = presenter)
        activity_home_recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        activity_home_recyclerView.addItemDecoration(SpacesItemDecoration(10f, resources = resources))

        presenter.getHomeData(tags = getAdvertTypeList())

        // Only a user who is not connected leads the presenter to decide whether to call
        // showAuthentication.
        isUserConnected = AuthenticationDataProvider.isConnected()
        if (!isUserConnected) {
            //Show auth
            presenter.checkToDisplayAuthentication()
        }
    }

    // Data may arrive in several parts; each part refreshes the list, but the loader and spinner
    // stop only when isAllLoaded is true.
    override fun updateHomeData(isAllLoaded: Boolean) {
        activity_home_recyclerView.adapter?.notifyDataSetChanged()
        if (isAllLoaded) {
            allIsLoaded()
        }
    }

    override fun updateLiveBottomBarCount(count: Int) {
        onUpdateCalendarNotification(count)
    }

    override fun errorHome(message: String, action: () -> Unit) {
        // The snackbar click runs the retry hook, then the presenter's action, and shows the
        // loader again, while allIsLoaded ends the current loading state.
        showSnackBarError(false)
        snackbar.setOnClickListener {
            onClickRetrySnackbar()
            action()
            loader_image.visibility = View.VISIBLE
        }
        allIsLoaded()
    }

    private fun allIsLoaded() {
        // Posted to the UI thread so it can be called from any thread.
        runOnUiThread {
            loader_image.visibility = View.GONE
            activity_home_swipeRefreshLayout.isRefreshing = false
        }
    }

    override fun getContainer(): Int? = null

    override fun moveUp() {
        super.moveUp()
        moveToTopForRecyclerView(activity_home_recyclerView)
    }

    // Back asks for confirmation; yes clears the JSON cache and finishes every activity of the
    // task.
    override fun onBackPressed() {
        AlertDialog.Builder(this)
                .setTitle(R.string.exit_app_title)
                .setMessage(R.string.exit_app)
                .setPositiveButton(
                        getString(R.string.yes)) { _, _ ->
                    JsonDataCache.getInstance().clearCache()
                    finishAffinity()
                }
                .setNegativeButton(getString(R.string.no))
                { dialog, whichButton -> dialog.cancel() }.show()
    }

    // With home bonus enabled the tags are [ADVERT, BONUS], otherwise [ADVERT]; every fetch and
    // integrity check uses this list.
    private fun getAdvertTypeList(): List<AdvertContract.AdvertType> = if (Utils.toShowHomeBonus(this)) {
        listOf(AdvertContract.AdvertType.ADVERT, AdvertContract.AdvertType.BONUS)
    } else {
        listOf(AdvertContract.AdvertType.ADVERT)
    }

    /**
     * Display auth activity
     */
    override fun showAuthentication() {
        val authActivity = Intent(this@HomeActivity, AuthenticationActivity::class.java)
        // Any result from this screen is handled in onActivityResult.
        startActivityForResult(authActivity, RESULT_AUTHENTICATION_ACTIVITY)
    }

    /**
     * Reloads the home data
     */
    fun refreshHomeData() {
        presenter.getHomeData(tags = getAdvertTypeList())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, returnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, returnedIntent)

        when (requestCode) {
            // Whatever the result code, including a cancel, the home reloads on the next onRestart
            // and in-app display is unlocked.
            RESULT_AUTHENTICATION_ACTIVITY -> {
                reload = true
                unLockInAppDisplay()
            }
        }
    }

    override fun initSharedPref(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(this)
    }

    override fun unLockInAppDisplay() {
        // Lifts the in-app message lock on the A4S instance for this context.
        val a4sHandler = A4S.get(this)
        a4sHandler.setInAppDisplayLocked(false)
    }

    override fun trace() {
        XitiManager.trace(XitiEnum.HOME.toXitiObject())
    }

    /***
     * COOKIE MONSTER
     ***/

    private fun initializeCookieMonster() {
        // A new presenter is built on each resume where the banner must show.
        mCookieMonsterPresenter = CookieMonsterPresenter()
        val builder = CookieMonsterBuilder()
                .setCloseIconResourceId(R.drawable.ic_close_black_24dp)
                .setContentText(getString(R.string.cookie_monster_message))
                .setLinkTextResourceId(R.string.cookie_monster_link)
                .setListener(this@HomeActivity)

        mCookieMonsterPresenter!!.setView(cookie_monster_view)
        mCookieMonsterPresenter!!.view.onInitializeCookieMonster(builder)
        mCookieMonsterPresenter!!.view.onShowCookieMonster()
    }

    private fun removeCookieMonster() {
        if (mCookieMonsterPresenter != null) {
            mCookieMonsterPresenter!!.view.onCloseCookieMonster()
            mCookieMonsterPresenter = null
        }
    }

    // The link opens the tracking settings screen, closes the banner and records that it no longer
    // needs showing; returns false.
    override fun onCookieMonsterLinkClick(view: View): Boolean {
        startActivity(Intent(this@HomeActivity, TrackingActivity::class.java))
        mCookieMonsterPresenter?.view?.onCloseCookieMonster()
        mCookieMonsterPresenter = null

        Utils.toShowCookieMonster(applicationContext, firstLaunch = false)

        return false
    }

    // Closing the banner enables the AUDIENCE, AD and PUSH trackers through the interactor taken
    // from the DI config.
    override fun onCookieMonsterCloseClick(view: View?): Boolean {
        // Automatic activate all tracker settings over the app when user close cookie monster
        (DIConfigManager.diConfig.get(
                TrackingSettingsContract.Interactor::class.qualifiedName?.split(".")?.let {
                    // The key joins the last two segments of the qualified name, e.g.
                    // "…TrackingSettingsContract.Interactor" gives
                    // "TrackingSettingsContractInteractor"; a null qualified name throws
                    // AssertionError.
                    it[it.size - 2] + it[it.size - 1]
                } ?: throw AssertionError("not compatible with anonymous class"),
                "default"
        ) { emptyParametersHolder() } as TrackingSettingsContract.Interactor)
                .enable(listOf(
                        TrackingSettingsContract.Tracker.AUDIENCE,
                        TrackingSettingsContract.Tracker.AD,
                        TrackingSettingsContract.Tracker.PUSH))

        // Requires the banner to be shown; onTabSelected calls this only when the presenter is
        // non-null.
        mCookieMonsterPresenter!!.view.onCloseCookieMonster()
        Utils.toShowCookieMonster(applicationContext, firstLaunch = false)

        mCookieMonsterPresenter = null

        return false
    }

    override fun showObsolescenceView() {
        val obsolescenceDialogFragment = ObsolescenceDialogFragment()
        // The fragment tag is the class simple name, or an empty string if that is null.
        obsolescenceDialogFragment.show(supportFragmentManager, ObsolescenceDialogFragment::class.simpleName ?: String())
    }

    // Switching tabs first dismisses an open banner exactly as its close button does, trackers
    // included.
    override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
        mCookieMonsterPresenter?.let {
            onCookieMonsterCloseClick(null)
        }

        // Reselecting the current tab only scrolls the list to the top.
        if (wasSelected) {
            moveUp()
            return false
        }
        val bottomNavigation: BottomNavigation = getBottomNavigationView()
        val item = bottomNavigation.items.get(position) as BottomNavigationItem

        // Other tabs are handled by Utils using the link of the item at that position.
        return Utils.handleClickNavigationItem(link = item.link, activity = this@HomeActivity, id = container, tag = "")
    }
}
