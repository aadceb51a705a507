/*
 * Records the moment of first install: the cache repository and time provider are fetched lazily
 * from the DI config, and the current time is written as a string only when nothing is stored yet.
 */
package fr.taltanix.enligne.appcommon.platform.models

import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

class PlatformInteractor(diConfig: DIConfig) : PlatformContract.Interactor {

    private val cacheRepository: PlatformContract.CacheRepository by lazy {
        diConfig.get<PlatformContract.CacheRepository>()
    }

    private val timeProvider: PlatformContract.TimeProvider by lazy {
        diConfig.get<PlatformContract.TimeProvider>()
    }

    /**
     * Save first install date in cache repository. If already saved, ignore it
     */
    override fun saveFirstInstallDate() {
        if (cacheRepository.getFirstInstallDate() == null) {
            // Later calls find this non-null value, so the first stored time is kept.
            cacheRepository.setFirstInstallDate(timeProvider.getCurrentTime().toString())
        }
    }
}
