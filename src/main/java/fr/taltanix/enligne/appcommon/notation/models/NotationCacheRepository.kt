/*
 * Persists the last notation date through the injected cache data source under one fixed key, so
 * reads, writes and removal all address the same entry.
 */
package fr.taltanix.enligne.appcommon.notation.models

import fr.taltanix.enligne.appcommon.base.contracts.CacheContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.notation.contracts.NotationContract

class NotationCacheRepository(diConfig: DIConfig) : NotationContract.CacheRepository {

    /**
     * Resolved from the DI container on first use, not at construction, so building the repository
     * does not touch the container.
     */
    private val cacheUtil by lazy {
        diConfig.get<CacheContract.DataSource>()
    }

    /**
     * Returns whatever the data source holds for the key, unparsed, as it was passed to
     * setLastDateNotation.
     */
    override fun getLastDateNotation(): String? {
        return cacheUtil.getString(KEY_USER_LAST_DATE_NOTATION)
    }

    override fun setLastDateNotation(timeStamp: String) {
        cacheUtil.setString(KEY_USER_LAST_DATE_NOTATION, timeStamp)
    }

    override fun removeLastDateNotation() {
        cacheUtil.removeKey(KEY_USER_LAST_DATE_NOTATION)
    }

    companion object {
        private const val KEY_USER_LAST_DATE_NOTATION = "KEY_USER_LAST_DATE_NOTATION"
    }
}
