/*
 * Factory function object that builds a SettingsPresenter from the settings router, the settings
 * interactor and the tracking settings interactor.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.settings.contracts.SettingsContract
import fr.taltanix.enligne.appcommon.settings.contracts.TrackingSettingsContract
import fr.taltanix.enligne.appcommon.settings.presenters.SettingsPresenter

class SettingsPresenterFactory(val di: DIConfig) :
    (DIParameters) -> SettingsPresenter {
    override fun invoke(it: DIParameters): SettingsPresenter {
        // All three are resolved from di on every invoke, in the order the constructor expects:
        // router, settings interactor, tracking interactor. The resolved
        // SettingsContract.Interactor may come from SettingsInteractorFactory, depending on how
        // the container is set up. DIParameters is unused.
        return SettingsPresenter(
            this.di.get<RouterContract.Settings>(),
            this.di.get<SettingsContract.Interactor>(),
            this.di.get<TrackingSettingsContract.Interactor>()
        )
    }
}
