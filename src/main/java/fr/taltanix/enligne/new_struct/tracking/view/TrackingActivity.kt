/*
 * Shows a screen with audience, partnership and push-notification switches that the user must
 * confirm before leaving. The activity binds itself to an injected SettingsContract.LightPresenter
 * in onCreate and unbinds in onDestroy. While bound, the presenter drives it through load and the
 * three hide*Toggle callbacks. Switch taps go to the presenter. The validate button first builds
 * the A4S, Xiti and Adjust managers from the catalog provider's flags, then notifies the
 * presenter. Back navigation is blocked with a toast.
 */
package fr.taltanix.enligne.new_struct.tracking.view

import android.os.Bundle
import android.view.View
import android.widget.Toast

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.settings.contracts.SettingsContract
import fr.taltanix.enligne.common.accengage.A4SManager
import fr.taltanix.enligne.common.adjust.AdjustManager
import fr.taltanix.enligne.common.atinternet.XitiManager
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.ui.activities.AbstractBaseActivity
import kotlinx.android.synthetic.main.activity_tracking.*

class TrackingActivity : AbstractBaseActivity(), SettingsContract.LightView {

    // Resolved from the DI container through a delegate, so it is available once onCreate runs
    // bindView.
    private val presenter: SettingsContract.LightPresenter
            by DIConfigManager.diConfig.inject()

    override fun getLayoutId(): Int =
        R.layout.activity_tracking

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.bindView(this)
    }

    override fun onDestroy() {
        // Unbinding before super.onDestroy stops the presenter from calling back into a view that
        // is being torn down.
        presenter.unbindView()
        super.onDestroy()
    }

    override fun load() {
        // Called by the presenter as a view callback. Every switch starts checked, so all tracking
        // is on by default.
        audienceSwitch.isChecked = true
        partnershipSwitch.isChecked = true
        pushNotifSwitch.isChecked = true

        audienceSwitch.setOnClickListener { presenter.audienceToggleTapped()  }
        partnershipSwitch.setOnClickListener { presenter.adToggleTapped() }
        pushNotifSwitch.setOnClickListener {
            presenter.pushToggleTapped()
            // The switch has already toggled when its click listener runs, so an unchecked state
            // means push is now off and the warning is shown.
            showPushWarning(!pushNotifSwitch.isChecked)
        }
        trackingValidateButton.setOnClickListener {
            // The managers are built from the provider's flags as they are at tap time, before the
            // presenter hears of the validation.
            initTrackings()
            presenter.validateButtonTapped()
        }
    }

    override fun onBackPressed() {
        // super is not called, so the back key never closes this screen.
        Toast.makeText(this, R.string.back_impossible, Toast.LENGTH_LONG).show()
    }

    override fun hideAdToggle(isHidden: Boolean) {
        partnershipGroup.visibility = if (isHidden) View.GONE else View.VISIBLE
    }

    override fun hideAudienceToggle(isHidden: Boolean) {
        audienceGroup.visibility = if (isHidden) View.GONE else View.VISIBLE
    }

    override fun hidePushToggle(isHidden: Boolean) {
        pushNotifGroup.visibility = if (isHidden) View.GONE else View.VISIBLE
    }

    // Paddings are given in dp and converted to pixels with the screen density
    private fun showPushWarning(show: Boolean) {
        // Example at density 2.0: 24dp gives 24*2+0.5=48.5, which becomes 48 px, and 2dp gives 4
        // px. With the warning shown, the bottom padding shrinks to 2dp and view12 is hidden.
        if (show) {
            view12.visibility = View.GONE
            pushNotifSwitch.setPaddingRelative(0, (24 * resources.displayMetrics.density + 0.5f).toInt(), 0, (2 * resources.displayMetrics.density + 0.5f).toInt())
            pushNotifWarningGroup.visibility = View.VISIBLE
        } else {
            view12.visibility = View.VISIBLE
            pushNotifSwitch.setPaddingRelative(0, (24 * resources.displayMetrics.density + 0.5f).toInt(), 0, (24 * resources.displayMetrics.density + 0.5f).toInt())
            pushNotifWarningGroup.visibility = View.GONE
        }
    }

    private fun initTrackings() {
        // Fetched from the DI container on each validation rather than kept in a field.
        val catalogProvider: CatalogContract.Provider = DIConfigManager.diConfig.get()
        A4SManager.builder(applicationContext, catalogProvider.isPushEnabled)
        XitiManager.builder(catalogProvider.isAudienceEnabled)
        AdjustManager.builder(applicationContext, catalogProvider.isAdEnabled)
    }
}
