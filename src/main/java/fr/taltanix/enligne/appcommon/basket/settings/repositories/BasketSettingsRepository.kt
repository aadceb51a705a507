/*
 * Fetches and stores the user's price-change mode through separate get and set data sources, and
 * mirrors each outcome in a cache data source that get() reads without suspending. load clears the
 * cache first, so a failed or empty load leaves no stale mode.
 */
package fr.taltanix.enligne.appcommon.basket.settings.repositories

import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract.CacheDataSource
import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract.GetDataSource
import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract.PriceChangeMode
import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract.Repository
import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract.SetDataSource
import fr.taltanix.enligne.appcommon.helpers.PselResult

class BasketSettingsRepository(private val getDataSource: GetDataSource,
                               private val setDataSource: SetDataSource,
                               private val cacheDataSource: CacheDataSource
) : Repository {

    override suspend fun load(token: String, accountId: Long): PselResult<Boolean> {
        cacheDataSource.set(null)
        return when (val result = getDataSource.get(token, accountId)) {
            is PselResult.PselFailure -> PselResult.PselFailure(result.pselError)
            is PselResult.PselSuccess -> {
                // valueOf throws IllegalArgumentException if the string matches no PriceChangeMode
                // name, and a null mode leaves the cache cleared.
                result.value?.priceChangeMode?.let { cacheDataSource.set(PriceChangeMode.valueOf(it)) }
                // True means the data source returned some settings, even settings whose mode is
                // null.
                PselResult.PselSuccess(result.value != null, result.token)
            }
        }
    }

    override suspend fun save(
        token: String,
        accountId: Long,
        priceChangeMode: PriceChangeMode
    ): PselResult<PriceChangeMode> =
        when (val result = setDataSource.set(token, accountId, priceChangeMode.name)) {
            is PselResult.PselFailure -> PselResult.PselFailure(result.pselError)
            is PselResult.PselSuccess -> {
                // A response without a mode is treated as EITHER, so a successful save always
                // caches and returns a non-null mode.
                val newMode = PriceChangeMode.valueOf(result.value.priceChangeMode ?: "EITHER")
                cacheDataSource.set(newMode)
                PselResult.PselSuccess(newMode,result.token)
            }
        }

    override fun get(): PriceChangeMode? = cacheDataSource.get()
}
