/*
 * Factory function object that builds a SettingsInteractor from three contract types looked up in
 * the container.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.settings.contracts.SettingsContract
import fr.taltanix.enligne.appcommon.settings.models.SettingsInteractor

class SettingsInteractorFactory(val di: DIConfig) :
    (DIParameters) -> SettingsInteractor {
    override fun invoke(it: DIParameters): SettingsInteractor {
        // The dependencies are resolved from di on each invoke, not when the factory is built, so
        // they must be obtainable at call time. The argument order is the settings repository, the
        // catalog provider, then the digital ID provider, and DIParameters is unused.
        return SettingsInteractor(
            this.di.get<SettingsContract.Repository>(),
            this.di.get<CatalogContract.Provider>(),
            this.di.get<SettingsContract.DigitalIdProvider>()
        )
    }
}
