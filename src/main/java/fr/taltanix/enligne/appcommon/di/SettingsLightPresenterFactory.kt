/*
 * Factory function object that builds a SettingsLightPresenter from the settings router and the
 * tracking settings interactor.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.settings.contracts.TrackingSettingsContract
import fr.taltanix.enligne.appcommon.settings.presenters.SettingsLightPresenter

class SettingsLightPresenterFactory(val di: DIConfig) :
    (DIParameters) -> SettingsLightPresenter {
    override fun invoke(it: DIParameters): SettingsLightPresenter {
        // Both dependencies are looked up in di at the time of each invoke. Unlike
        // SettingsPresenterFactory, this factory supplies no SettingsContract.Interactor, and the
        // DIParameters argument is ignored.
        return SettingsLightPresenter(
            this.di.get<RouterContract.Settings>(),
            this.di.get<TrackingSettingsContract.Interactor>()
        )
    }
}
