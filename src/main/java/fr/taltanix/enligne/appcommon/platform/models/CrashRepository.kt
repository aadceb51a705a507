/*
 * Persists the app-crashed flag as a boolean in the cache data source under one fixed key.
 */
package fr.taltanix.enligne.appcommon.platform.models

import fr.taltanix.enligne.appcommon.base.contracts.CacheContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.platform.contracts.CrashContrat

class CrashRepository(
    diConfig: DIConfig
) : CrashContrat.Repository {

    /**
     * Looked up lazily, so the cache source is resolved on the first read or write.
     */
    private val cacheUtil by lazy { diConfig.get<CacheContract.DataSource>() }

    companion object {
        private const val KEY_APP_HAS_CRASH = "KEY_APP_HAS_CRASH"
    }

    override var appHasCrashed: Boolean get() {
        // Defaults to false when nothing is stored, so an unset flag means no crash.
        return cacheUtil.getBoolean(KEY_APP_HAS_CRASH, false)
    }

    set(value) {
        cacheUtil.setBoolean(KEY_APP_HAS_CRASH, value)
    }
}
