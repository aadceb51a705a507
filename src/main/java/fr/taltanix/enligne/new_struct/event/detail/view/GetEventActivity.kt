/*
 * Acts as a pass-through screen: it reads an event id from the launching intent, fetches either a
 * live event or a regular event, opens the detail screen for it and then closes itself. Live
 * events go through an interactor that reports back through success or error. Regular events are
 * fetched in a coroutine and handled on the main thread. The live interactor attached in load is
 * detached again when the activity is destroyed.
 */
package fr.taltanix.enligne.new_struct.event.detail.view

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.event.detail.contracts.EventDetailContract
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.detail.PresenterType
import fr.taltanix.enligne.appcommon.live.detail.PresenterTypeGetter
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailContract
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.new_struct.platform.router.DetailRouter
import fr.taltanix.enligne.ui.activities.AbstractBaseActivity
import fr.taltanix.enligne.ui.views.AutoResizeTextView
import kotlinx.coroutines.launch

class GetEventActivity: AbstractBaseActivity(), LiveDetailContract.InteractorCallback {

    /**
     * Only set for live ids, and kept so onDestroy can detach it.
     */
    private var liveInteractor: LiveDetailContract.Interactor? = null

    override fun getLayoutId(): Int? {
        return R.layout.activity_get_event
    }

    override fun load() {
        hideToolbarElements()
        val eventId = intent?.getStringExtra("EVENT_ID")
        // The id needs at least one character after its prefix, and that rest must parse as a
        // Long: "l42" and "e42" pass, while "l", "lx" or a blank id close the activity at once.
        if (!eventId.isNullOrBlank() && eventId.substring(1).toLongOrNull() != null) {
            // An "l" prefix marks a live event; any other prefix is a regular event
            if (eventId.startsWith("l")) {
                liveInteractor = DIConfigManager.diConfig.get<LiveDetailContract.Interactor>()
                liveInteractor?.attach(this)
                // The result comes back through success or error, and both of them finish the
                // activity.
                liveInteractor?.getLive(eventId.substring(1).toLong())
            } else {
                val activity = this
                CommonScope().launch {
                    val interactor = DIConfigManager.diConfig.get<EventDetailContract.Interactor>()
                    val event = interactor.getEvent(eventId.substring(1).toLong())
                    // Routing and finish run on the main thread, and the activity closes whether
                    // or not the fetch succeeded, so a failed lookup opens nothing.
                    doInMain {
                        if (event is PselResult.PselSuccess) {
                            DetailRouter(activity).showDetail(event.value)
                        }
                        this@GetEventActivity.finish()
                    }
                }
            }
        } else {
            finish()
        }
    }

    /**
     * Each of the three views must exist in the layout, because the lookups are used without a
     * null check.
     */
    private fun hideToolbarElements() {
        val myBetsView = findViewById<AutoResizeTextView>(R.id.my_bets)
        myBetsView.visibility = View.GONE
        val purseSeparator = findViewById<View>(R.id.purse_separator)
        purseSeparator.visibility = View.GONE
        val loginGroup = findViewById<ConstraintLayout>(R.id.login_group)
        loginGroup.visibility = View.GONE
    }

    override fun success(data: LiveModel) {
        // All three presenter types lead to the same detail route.
        when (PresenterTypeGetter().getPresenterType(data.event.code)) {
            PresenterType.IN_LINE -> DetailRouter(this).showDetail(data)
            PresenterType.GRID -> DetailRouter(this).showDetail(data)
            PresenterType.GENERIC -> DetailRouter(this).showDetail(data)
        }
        finish()
    }

    override fun error(pselError: PselError) {
        finish()
    }

    override fun onDestroy() {
        // Undoes the attach made in load; for regular events liveInteractor stays null, so this
        // does nothing.
        liveInteractor?.detach()
        super.onDestroy()
    }
}
