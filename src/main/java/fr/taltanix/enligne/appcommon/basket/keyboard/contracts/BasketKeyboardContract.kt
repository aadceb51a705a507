/*
 * Declares the roles for a keyboard of three stake shortcuts: a view taking three formatted
 * labels, a reader returning stakes, a writer recording a stake, and a cache of stake weights.
 */
package fr.taltanix.enligne.appcommon.basket.keyboard.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract

interface BasketKeyboardContract {
    interface View{
        fun setHighStake(stake:String)
        fun setMediumStake(stake:String)
        fun setLowStake(stake:String)
    }

    interface Presenter : BaseContract.Presenter<View>

    interface StoredValueInteractor {
        fun getStakes():List<Double>
    }

    interface StoringValueInteractor{
        fun saveStake(stake:Double)
    }

    interface CacheRepository{
        /**
         * Maps each stake to its weight, which the storing interactor raises by one per save.
         */
        fun getCachedValues():Map<Double,Int>
        fun saveValue(stake:Double,weight:Int)
    }
}
