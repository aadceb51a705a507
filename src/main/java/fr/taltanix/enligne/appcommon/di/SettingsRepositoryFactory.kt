/*
 * Factory function object that builds a SettingsRepository on top of the container's cache data
 * source.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.base.contracts.CacheContract
import fr.taltanix.enligne.appcommon.settings.models.SettingsRepository

class SettingsRepositoryFactory(val di: DIConfig) :
    (DIParameters) -> SettingsRepository {
    override fun invoke(it: DIParameters): SettingsRepository {
        // Only CacheContract.DataSource is resolved from di, and that happens at call time. The
        // DIParameters argument is ignored.
        return SettingsRepository(
            this.di.get<CacheContract.DataSource>()
        )
    }
}
