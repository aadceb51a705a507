/*
 * Declares the layers of the basket price-change setting: a view and presenter for choosing a
 * PriceChangeMode, an interactor and a repository that loads and saves it per token and account.
 * It also declares an in-memory cache data source and HTTP get and set data sources that exchange
 * BasketSettingsEntity.
 */
package fr.taltanix.enligne.appcommon.basket.settings.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract
import fr.taltanix.enligne.appcommon.basket.settings.entities.BasketSettingsEntity
import fr.taltanix.enligne.appcommon.helpers.PselResult

interface BasketSettingsContract {

    /**
     * Four modes; the view receives one through setMode and the presenter reports the user's pick
     * through modeSelected.
     */
    enum class PriceChangeMode() {
        NEITHER,
        EITHER,
        UP,
        DOWN
    }

    interface View {
        fun displayLoading()
        fun displayError()
        fun setMode(priceChangeMode: PriceChangeMode)
        fun close()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun closeClicked()
        fun validateClicked()
        fun modeSelected(priceChangeMode: PriceChangeMode)
    }

    interface Interactor {
        fun getCurrentBasketSettings(): PriceChangeMode
        fun shouldDisplaySettings(): Boolean
        fun hasUserMadeChoice(): Boolean
        /**
         * On success the result carries the mode that was saved.
         */
        suspend fun saveUserChoice(priceChangeMode: PriceChangeMode): PselResult<PriceChangeMode>
    }

    interface Repository {
        /**
         * load reports only a Boolean, while get is not suspend and returns a nullable mode
         * without token or account.
         */
        suspend fun load(token: String, accountId: Long): PselResult<Boolean>
        fun get(): PriceChangeMode?
        suspend fun save(token: String, accountId: Long, priceChangeMode: PriceChangeMode): PselResult<PriceChangeMode>
    }

    interface CacheDataSource {
        fun get(): PriceChangeMode?
        fun set(priceChangeMode: PriceChangeMode?)
    }

    interface GetDataSource {
        suspend fun get(token: String, accountId: Long): PselResult<BasketSettingsEntity>
    }

    /**
     * The value is a String, not a PriceChangeMode, so converting between the enum and its text
     * happens outside the data source.
     */
    interface SetDataSource {
        suspend fun set(token: String, accountId: Long, value: String): PselResult<BasketSettingsEntity>
    }

}
