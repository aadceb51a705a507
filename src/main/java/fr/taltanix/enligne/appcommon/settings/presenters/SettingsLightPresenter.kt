/*
 * Holds three tracking consent flags in memory while the user edits them, and sends them all at
 * once on validation. bindView asks the tracking interactor for the audience, ad and push states,
 * hides the toggle of each tracker whose state is null, and sets that tracker's flag to whether
 * its toggle is shown. The toggle taps only flip the flags. validateButtonTapped splits the three
 * flags into enable and disable lists, sends both and dismisses the screen, so nothing reaches the
 * interactor before validation.
 */
package fr.taltanix.enligne.appcommon.settings.presenters

import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.settings.contracts.SettingsContract
import fr.taltanix.enligne.appcommon.settings.contracts.TrackingSettingsContract

class SettingsLightPresenter(
    private val router: RouterContract.Settings,
    private val trackingInteractor: TrackingSettingsContract.Interactor
) : BasePresenter<SettingsContract.LightView>(), SettingsContract.LightPresenter {

    /**
     * These start as true, so a tracker missing from the returned map counts as enabled when the
     * user validates.
     */
    private var audience: Boolean = true
    private var ad: Boolean = true
    private var push: Boolean = true

    override fun bindView(view: SettingsContract.LightView) {
        trackingInteractor.getTrackerStates(listOf(TrackingSettingsContract.Tracker.AUDIENCE, TrackingSettingsContract.Tracker.AD, TrackingSettingsContract.Tracker.PUSH)).forEach {
            // Any non-null state, true or false, leaves the toggle shown and sets the flag to
            // true; only a null state hides the toggle and sets the flag to false.
            val hide = it.value == null
            when(it.key) {
                TrackingSettingsContract.Tracker.AUDIENCE -> {
                    audience = !hide
                    view.hideAudienceToggle(hide)
                }
                TrackingSettingsContract.Tracker.AD -> {
                    ad = !hide
                    view.hideAdToggle(hide)
                }
                TrackingSettingsContract.Tracker.PUSH -> {
                    push = !hide
                    view.hidePushToggle(hide)
                }
                else -> {}
            }
        }
    }

    override fun audienceToggleTapped() {
        audience = !audience
    }

    override fun adToggleTapped() {
        ad = !ad
    }

    override fun pushToggleTapped() {
        push = !push
    }

    override fun validateButtonTapped() {
        // Each tracker lands in exactly one list: with audience and push on and ad off, enable is
        // [AUDIENCE, PUSH] and disable is [AD]. A hidden tracker has a false flag, so it always
        // goes to disable.
        val enable = mutableListOf<TrackingSettingsContract.Tracker>()
        val disable = mutableListOf<TrackingSettingsContract.Tracker>()

        TrackingSettingsContract.Tracker.AUDIENCE.let {
            if (audience) {
                enable.add(it)
            } else {
                disable.add(it)
            }
        }

        TrackingSettingsContract.Tracker.AD.let {
            if (ad) {
                enable.add(it)
            } else {
                disable.add(it)
            }
        }

        TrackingSettingsContract.Tracker.PUSH.let {
            if (push) {
                enable.add(it)
            } else {
                disable.add(it)
            }
        }

        // Both calls are made even when a list is empty, and the screen is dismissed only after
        // them.
        trackingInteractor.enable(enable)
        trackingInteractor.disable(disable)
        router.dismiss()
    }
}
