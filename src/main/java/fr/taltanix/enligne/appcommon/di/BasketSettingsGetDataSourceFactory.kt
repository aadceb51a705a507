/*
 * Builds a BasketSettingsGetDataSource from the catalog provider and the platform request
 * launcher.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.settings.datasources.BasketSettingsGetDataSource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

/**
 * Builds a BasketSettingsGetDataSource from its dependencies resolved in the DI config.
 */
@Suppress("ClassName")
class BasketSettingsGetDataSourceFactory(private val di: DIConfig) : (DIParameters) -> BasketSettingsGetDataSource {

    /**
     * Uses the typed get with no key or scope, and p is not passed on.
     */
    override fun invoke(p: DIParameters): BasketSettingsGetDataSource {
        return BasketSettingsGetDataSource(
            di.get<CatalogContract.Provider>(),
            di.get<PlatformContract.RequestLauncher>()
        )
    }
}
