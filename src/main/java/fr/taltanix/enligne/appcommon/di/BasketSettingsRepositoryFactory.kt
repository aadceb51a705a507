/*
 * On each invoke, resolves the get, set and cache data sources from the shared DIConfig and passes
 * them, in that constructor order, to a new BasketSettingsRepository; the DIParameters argument is
 * never read, so every call resolves the same bindings.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract
import fr.taltanix.enligne.appcommon.basket.settings.repositories.BasketSettingsRepository

/**
 * Builds a BasketSettingsRepository from its data sources resolved in the DI config.
 */
@Suppress("ClassName")
class BasketSettingsRepositoryFactory(private val di: DIConfig) : (DIParameters) -> BasketSettingsRepository {

    override fun invoke(p: DIParameters): BasketSettingsRepository {
        return BasketSettingsRepository(
            di.get<BasketSettingsContract.GetDataSource>(),
            di.get<BasketSettingsContract.SetDataSource>(),
            di.get<BasketSettingsContract.CacheDataSource>()
        )
    }
}
