/*
 * On each invoke, resolves the catalog provider and the request launcher from the shared DIConfig
 * and passes them positionally to a new BasketSettingsSetDatasource; the DIParameters argument is
 * not read, so every call resolves the same bindings.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.settings.datasources.BasketSettingsSetDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

/**
 * Builds a BasketSettingsSetDatasource from its dependencies resolved in the DI config.
 */
@Suppress("ClassName")
class BasketSettingsSetDataSourceFactory(private val di: DIConfig) : (DIParameters) -> BasketSettingsSetDatasource {

    override fun invoke(p: DIParameters): BasketSettingsSetDatasource {
        return BasketSettingsSetDatasource(
            di.get<CatalogContract.Provider>(),
            di.get<PlatformContract.RequestLauncher>()
        )
    }
}
