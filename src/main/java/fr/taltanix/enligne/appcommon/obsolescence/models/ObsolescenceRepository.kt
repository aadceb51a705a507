/*
 * Keeps a single acknowledgement flag in the cache data source. isUnderstood reads it and defaults
 * to false when it is absent; understood sets it to true.
 */
package fr.taltanix.enligne.appcommon.obsolescence.models

import fr.taltanix.enligne.appcommon.base.contracts.CacheContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.obsolescence.contracts.ObsolescenceContract

class ObsolescenceRepository(diConfig: DIConfig) : ObsolescenceContract.Repository {
    private val cacheUtil: CacheContract.DataSource by lazy {
        diConfig.get<CacheContract.DataSource>()
    }

    override fun isUnderstood(): Boolean {
        return cacheUtil.getBoolean(KEY_I_UNDERSTOOD, false)
    }

    /**
     * Nothing in this class clears the flag, so once it is set, isUnderstood keeps returning true
     * for this cache.
     */
    override fun understood() {
        cacheUtil.setBoolean(KEY_I_UNDERSTOOD, true)
    }

    companion object {
        private const val KEY_I_UNDERSTOOD = "KEY_I_UNDERSTOOD"
    }
}
