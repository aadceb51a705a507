/*
 * Persists three user choices as booleans in the cache data source: authentication at start-up,
 * digital identity activation and digital identity reactivation. Each choice has its own key, a
 * getter that reads it, a setter that writes it and a reset that removes the key, so after a reset
 * the getter returns whatever getBoolean gives for a missing key.
 */
package fr.taltanix.enligne.appcommon.settings.models

import fr.taltanix.enligne.appcommon.base.contracts.CacheContract
import fr.taltanix.enligne.appcommon.settings.contracts.SettingsContract

/**
 * This repository lets you store | reactivate | check about the digitalId activation status from the cache.
 */
class SettingsRepository(
    private val cacheUtil: CacheContract.DataSource
) : SettingsContract.Repository {

    ////////////////// OVERRIDES //////////////////
    override val authentOnStart get() = cacheUtil.getBoolean(KEY_AUTHENT_ON_START)
    override fun setAuthentOnStart(isActive: Boolean) {
        cacheUtil.setBoolean(KEY_AUTHENT_ON_START, isActive)
    }
    override fun resetAuthentOnStart() {
        cacheUtil.removeKey(KEY_AUTHENT_ON_START)
    }

    override val digitalId get() = cacheUtil.getBoolean(KEY_DIGITAL_ID)
    override fun setDigitalId(isActive: Boolean) {
        cacheUtil.setBoolean(KEY_DIGITAL_ID, isActive)
    }
    override fun resetDigitalId() {
        cacheUtil.removeKey(KEY_DIGITAL_ID)
    }

    /**
     * SettingsInteractor reads this on every access of isDigitalIdReactivated, unlike the other
     * two flags, which it reads only once when it is constructed.
     */
    override val reactivateDigitalId get() = cacheUtil.getBoolean(KEY_DIGITAL_ID_REACTIVATED)
    override fun setReactivatedDigitalId(isActive: Boolean) {
        cacheUtil.setBoolean(KEY_DIGITAL_ID_REACTIVATED, isActive)
    }
    override fun resetReactivatedDigitalId() {
        cacheUtil.removeKey(KEY_DIGITAL_ID_REACTIVATED)
    }

    private companion object {
        const val KEY_DIGITAL_ID_REACTIVATED = "KEY_DIGITAL_ID_REACTIVATED"
        const val KEY_AUTHENT_ON_START = "KEY_AUTHENT_ON_START"
        const val KEY_DIGITAL_ID = "KEY_DIGITAL_ID"
    }
}
