/*
 * Shows the settings screen: each switch tap goes to an injected presenter, and the presenter sets
 * switch states and section visibility back through the View callbacks. The presenter is bound in
 * onCreate after the base setup and unbound in onDestroy before the base teardown. Switch
 * listeners are attached in load(). The push switch also toggles a warning block, whether the
 * change comes from a tap or from the presenter.
 */
package fr.taltanix.enligne.new_struct.static_pages

import android.os.Bundle
import android.view.View
import android.widget.Switch
import androidx.constraintlayout.widget.Group
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.settings.contracts.SettingsContract
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.ui.activities.AbstractHeaderActivity

class SettingsActivity : AbstractHeaderActivity(), SettingsContract.View {

    /**
     * Resolved through the DI container's property delegate, typed by the contract rather than a
     * concrete presenter.
     */
    private val presenter by DIConfigManager.diConfig.inject<SettingsContract.Presenter>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound after super.onCreate so the base class sets up first; the presenter may then push
        // initial state through the activate and hide methods below.
        presenter.bindView(this)
    }

    override fun onDestroy() {
        // Unbinding before super.onDestroy stops presenter callbacks from reaching an activity
        // that is being torn down.
        presenter.unbindView()
        super.onDestroy()
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_settings
    }

    override fun getTitlePage(): String {
        return getString(R.string.settings_title)
    }

    override fun load() {
        super.load()
        initViews()
    }

    private fun initViews() {
        // Click listeners fire only on user taps, so setting isChecked from the activate methods
        // does not notify the presenter again.
        findViewById<Switch>(R.id.fingerPrintSwitch).setOnClickListener {
            presenter.digitalIdTapped()
        }

        findViewById<Switch>(R.id.authenticationAtLaunchSwitch).setOnClickListener {
            presenter.authentOnStartTapped()
        }

        findViewById<Switch>(R.id.audienceSwitch).setOnClickListener {
            presenter.audienceToggleTapped()
        }

        findViewById<Switch>(R.id.partnershipSwitch).setOnClickListener {
            presenter.adToggleTapped()
        }

        findViewById<Switch>(R.id.pushNotifSwitch).setOnClickListener {
            presenter.pushToggleTapped()
            // The click has already flipped the switch, so an unchecked switch after the tap shows
            // the warning.
            showPushWarning(!findViewById<Switch>(R.id.pushNotifSwitch).isChecked)
        }
    }

    /**
     * Converts dp to px by rounding: at density 2.0, 24 dp gives 48.5, truncated to 48 px. Showing
     * the warning hides view12 and cuts the bottom padding to 2 dp; hiding it restores 24 dp.
     */
    private fun showPushWarning(show: Boolean) {
        if (show) {
            findViewById<View>(R.id.view12).visibility = View.GONE
            findViewById<Switch>(R.id.pushNotifSwitch).setPaddingRelative(
                0,
                (24 * resources.displayMetrics.density + 0.5f).toInt(),
                0,
                (2 * resources.displayMetrics.density + 0.5f).toInt())
            findViewById<Group>(R.id.pushNotifWarningGroup).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.view12).visibility = View.VISIBLE
            findViewById<Switch>(R.id.pushNotifSwitch).setPaddingRelative(
                0,
                (24f * resources.displayMetrics.density + 0.5f).toInt(),
                0,
                (24f * resources.displayMetrics.density + 0.5f).toInt())
            findViewById<Group>(R.id.pushNotifWarningGroup).visibility = View.GONE
        }
    }

    // Implement View
    override fun activateAdButton(isActive: Boolean) {
        findViewById<Switch>(R.id.partnershipSwitch).isChecked = isActive
    }

    override fun activateAudienceButton(isActive: Boolean) {
        findViewById<Switch>(R.id.audienceSwitch).isChecked = isActive
    }

    override fun activateAuthentOnStart(isActive: Boolean) {
        findViewById<Switch>(R.id.authenticationAtLaunchSwitch).isChecked = isActive
    }

    override fun activateDigitalId(isActive: Boolean) {
        findViewById<Switch>(R.id.fingerPrintSwitch).isChecked = isActive
    }

    override fun activatePushButton(isActive: Boolean) {
        findViewById<Switch>(R.id.pushNotifSwitch).isChecked = isActive
        // Keeps the warning in step with a state pushed by the presenter, using the same rule as a
        // tap.
        showPushWarning(!isActive)
    }

    override fun hideAdButton(isHidden: Boolean) {
        findViewById<Group>(R.id.partnershipGroup).visibility =
                if (isHidden) View.GONE else View.VISIBLE
    }

    override fun hideAudienceButton(isHidden: Boolean) {
        findViewById<Group>(R.id.audienceGroup).visibility =
                if (isHidden) View.GONE else View.VISIBLE
    }

    override fun hidePushButton(isHidden: Boolean) {
        findViewById<Group>(R.id.pushNotifGroup).visibility =
                if (isHidden) View.GONE else View.VISIBLE
    }

    override fun loadWebView(url: String) {

    }

    override fun setDigitalIdType(type: SettingsContract.DigitalIdType) {

    }

    override fun showDigitalId(isVisible: Boolean) {
        // Unlike the hide methods, true here means visible.
        findViewById<Group>(R.id.fingerPrintGroup).visibility =
                if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showReactivateDigitalId(
        isVisible: Boolean,
        type: SettingsContract.DigitalIdType,
        isActive: Boolean
    ) {

    }
}
