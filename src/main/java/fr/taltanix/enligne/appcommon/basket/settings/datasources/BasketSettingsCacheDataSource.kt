/*
 * Holds one nullable PriceChangeMode in memory: it starts as null, get returns whatever set last
 * stored, and set with null clears it.
 */
package fr.taltanix.enligne.appcommon.basket.settings.datasources

import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract

class BasketSettingsCacheDataSource() : BasketSettingsContract.CacheDataSource {

    private var priceChangeMode: BasketSettingsContract.PriceChangeMode? = null

    override fun get(): BasketSettingsContract.PriceChangeMode? {
        return this.priceChangeMode
    }

    override fun set(priceChangeMode: BasketSettingsContract.PriceChangeMode?) {
        this.priceChangeMode = priceChangeMode
    }

}
