/*
 * Creates a BasketSettingsCacheDataSource with no arguments and no container lookups.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.settings.datasources.BasketSettingsCacheDataSource

/**
 * Builds a new BasketSettingsCacheDataSource.
 */
@Suppress("ClassName")
object BasketSettingsCacheDataSourceFactory : (DIParameters) -> BasketSettingsCacheDataSource {

    /**
     * This is an object because it needs no DI config. It ignores DIParameters and returns a new
     * cache on every call.
     */
    override fun invoke(p: DIParameters): BasketSettingsCacheDataSource {
        // The factory keeps no state, so nothing links the instances made by different calls.
        return BasketSettingsCacheDataSource(
        )
    }
}
