/*
 * Keeps the first-install timestamp and the previous app version as plain strings in the cache
 * data source, each under its own key. Values are stored and returned unparsed, so callers decide
 * their format.
 */
package fr.taltanix.enligne.appcommon.platform.models

import fr.taltanix.enligne.appcommon.base.contracts.CacheContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

class PlatformCacheRepository(
    diConfig: DIConfig
) : PlatformContract.CacheRepository {

    /**
     * Resolved lazily on the first cache access rather than when the repository is built.
     */
    private val cacheUtil by lazy { diConfig.get<CacheContract.DataSource>() }

    companion object {
        private const val KEY_APP_FIRST_INSTALL = "KEY_APP_FIRST_INSTALL"
        private const val KEY_APP_PREVIOUS_VERSION = "KEY_APP_PREVIOUS_VERSION"
    }

    override fun getFirstInstallDate(): String? {
        // The result is nullable, so callers must handle a missing timestamp.
        return cacheUtil.getString(KEY_APP_FIRST_INSTALL)
    }

    override fun setFirstInstallDate(timeStamp: String) {
        cacheUtil.setString(KEY_APP_FIRST_INSTALL, timeStamp)
    }

    override fun removeFirstInstallDate() {
        // Deletes only the install-date key; the previous version stays stored.
        cacheUtil.removeKey(KEY_APP_FIRST_INSTALL)
    }

    override var previousVersion: String? get() {
        return cacheUtil.getString(KEY_APP_PREVIOUS_VERSION)
    }

    set(version) {
        // Writes whatever string the caller gives, with no check on its format.
        cacheUtil.setString(KEY_APP_PREVIOUS_VERSION, version)
    }
}
