/*
 * Keeps user session data in a cache data source: a session count, a winning-bet flag and the last
 * seen purse. The data source is fetched lazily from the DI config. Each getter supplies a default
 * of 0 or false, so reads still return a value for keys that were never written or were removed.
 */
package fr.taltanix.enligne.appcommon.platform.models

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.base.contracts.CacheContract
import fr.taltanix.enligne.appcommon.di.DIConfig

class UserCacheRepository(diConfig: DIConfig) : UserContract.CacheRepository {

    /**
     * Resolved on first access, so a CacheContract.DataSource must be registered in the DI config
     * by then.
     */
    private val cacheUtil: CacheContract.DataSource by lazy {
        diConfig.get<CacheContract.DataSource>()
    }

    override fun getNbrSessions(): Int {
        return cacheUtil.getInt(KEY_USER_NBR_SESSION, 0)
    }

    override fun setNbrSessions(value: Int) {
        cacheUtil.setInt(KEY_USER_NBR_SESSION, value)
    }

    /**
     * Afterwards getNbrSessions returns its default 0.
     */
    override fun removeNbrSessions() {
        cacheUtil.removeKey(KEY_USER_NBR_SESSION)
    }

    override fun hasWinningBet(): Boolean {
        return cacheUtil.getBoolean(KEY_USER_HAS_WINNING_BET, false)
    }

    override fun setWinningBet(value: Boolean) {
        cacheUtil.setBoolean(KEY_USER_HAS_WINNING_BET, value)
    }

    override fun getPreviousPurse(): Int {
        return cacheUtil.getInt(KEY_USER_OLD_PURSE, 0)
    }

    override fun setPreviousPurse(credit: Int) {
        cacheUtil.setInt(KEY_USER_OLD_PURSE, credit)
    }

    override fun removePreviousPurse() {
        cacheUtil.removeKey(KEY_USER_OLD_PURSE)
    }

    companion object {
        /**
         * These strings are the stored key names; renaming one orphans values already saved under
         * the old name.
         */
        private const val KEY_USER_NBR_SESSION = "KEY_USER_NBR_SESSION"
        private const val KEY_USER_HAS_WINNING_BET = "KEY_USER_HAS_WINNING_BET"
        private const val KEY_USER_OLD_PURSE = "KEY_USER_OLD_PURSE"
    }
}
