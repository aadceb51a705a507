/*
 * Drives the main settings screen: digital ID options, authentication on start, a web view and
 * three tracking toggles. bindView reads the settings interactor to decide which digital ID rows
 * to show and what they display, and loads the web view URL. It then asks the tracking interactor
 * for the audience, ad and push states, to set or hide each button. Every tap flips a local flag
 * and sends the new value to the matching interactor at once, so these flags are the only record
 * of the current state between taps.
 */
package fr.taltanix.enligne.appcommon.settings.presenters

import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.settings.contracts.SettingsContract
import fr.taltanix.enligne.appcommon.settings.contracts.TrackingSettingsContract

class SettingsPresenter(
    private val router: RouterContract.Settings,
    private val interactor: SettingsContract.Interactor,
    private val trackingInteractor: TrackingSettingsContract.Interactor
) : BasePresenter<SettingsContract.View>(),
    SettingsContract.Presenter {

    /**
     * These start as false and are replaced only by non-null tracker states in bindView. A hidden
     * tracker keeps false, so its first tap would call enable.
     */
    private var adState: Boolean = false
    private var audienceState: Boolean = false
    private var pushState: Boolean = false

    /**
     * These are read once, when the presenter is built, while bindView reads the interactor again
     * for display. The taps flip these construction-time copies, not the values bindView read.
     */
    private var authentOnStartActivated: Boolean = interactor.isAuthentOnStartActivated
    private var digitalIdActivated: Boolean = interactor.isDigitalIdActivated
    private var digitalIdReactivate: Boolean = interactor.isDigitalIdReactivated

    override fun bindView(view: SettingsContract.View) {
        super.bindView(view)
        // There are three cases. Without permission, only the reactivation row shows, with the
        // type and the reactivation state. With permission but an incomplete setup, both rows are
        // hidden. Otherwise the digital ID row shows its type and activation state.
        if (interactor.authorization == SettingsContract.DigitalIdAuthorization.NO_PERMISSION) {
            view.showReactivateDigitalId(true, interactor.type, interactor.isDigitalIdReactivated)
            view.showDigitalId(false)
        } else {
            if (!interactor.isDigitalIdFullyConfigured) {
                view.showDigitalId(false)
                view.showReactivateDigitalId(false)
            } else {
                view.showReactivateDigitalId(false)
                view.showDigitalId(true)
                view.setDigitalIdType(interactor.type)
                view.activateDigitalId(interactor.isDigitalIdActivated)
            }
        }
        view.activateAuthentOnStart(interactor.isAuthentOnStartActivated)
        view.loadWebView(interactor.webViewUrl)

        // Each map value is a nullable Boolean: null hides the button, and any other value sets
        // both the local flag and the button's shown state.
        trackingInteractor.getTrackerStates(listOf(TrackingSettingsContract.Tracker.AUDIENCE, TrackingSettingsContract.Tracker.AD, TrackingSettingsContract.Tracker.PUSH)).forEach {
            when(it.key) {
                TrackingSettingsContract.Tracker.AUDIENCE -> {
                    if (it.value != null) {
                        audienceState = it.value!!
                        view.activateAudienceButton(it.value!!)
                        view.hideAudienceButton(false)
                    } else {
                        view.hideAudienceButton(true)
                    }
                }
                TrackingSettingsContract.Tracker.AD -> {
                    if (it.value != null) {
                        adState = it.value!!
                        view.activateAdButton(it.value!!)
                        view.hideAdButton(false)
                    } else {
                        view.hideAdButton(true)
                    }
                }
                TrackingSettingsContract.Tracker.PUSH -> {
                    if (it.value != null) {
                        pushState = it.value!!
                        view.activatePushButton(it.value!!)
                        view.hidePushButton(false)
                    } else {
                        view.hidePushButton(true)
                    }
                }
                else -> {}
            }
        }
    }

    override fun digitalIdTapped() {
        digitalIdActivated = !digitalIdActivated
        interactor.activateDigitalId(digitalIdActivated)
    }

    override fun authentOnStartTapped() {
        authentOnStartActivated = !authentOnStartActivated
        interactor.activateAuthentOnStart(authentOnStartActivated)
    }

    override fun parameterTapped() {
        router.showParameter()
    }

    /**
     * The flag flips before the call. Starting from false, a tap sets true and calls enable with a
     * one-item list, and the next tap calls disable.
     */
    override fun audienceToggleTapped() {
        val tracker = listOf(TrackingSettingsContract.Tracker.AUDIENCE)
        audienceState = !audienceState
        if (audienceState) {
            trackingInteractor.enable(tracker)
        } else {
            trackingInteractor.disable(tracker)
        }
    }

    override fun adToggleTapped() {
        val tracker = listOf(TrackingSettingsContract.Tracker.AD)
        adState = !adState
        if (adState) {
            trackingInteractor.enable(tracker)
        } else {
            trackingInteractor.disable(tracker)
        }
    }

    override fun pushToggleTapped() {
        val tracker = listOf(TrackingSettingsContract.Tracker.PUSH)
        pushState = !pushState
        if (pushState) {
            trackingInteractor.enable(tracker)
        } else {
            trackingInteractor.disable(tracker)
        }
    }

    /**
     * This toggles the value seeded from isDigitalIdReactivated and sends the new value to the
     * interactor.
     */
    override fun reactivateDigitalIdTapped() {
        digitalIdReactivate = !digitalIdReactivate
        interactor.reactivateDigitalId(digitalIdReactivate)
    }
}
