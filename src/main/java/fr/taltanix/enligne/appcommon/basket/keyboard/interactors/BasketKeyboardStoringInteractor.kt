/*
 * Records one more use of a stake by raising its cached weight by one, or starting it at 1; zero
 * and negative stakes are not recorded.
 */
package fr.taltanix.enligne.appcommon.basket.keyboard.interactors

import fr.taltanix.enligne.appcommon.basket.keyboard.contracts.BasketKeyboardContract

class BasketKeyboardStoringInteractor(private val cacheRepository: BasketKeyboardContract.CacheRepository) : BasketKeyboardContract.StoringValueInteractor {

    override fun saveStake(stake: Double) {
        if (stake > 0){
            // A stake cached at weight 3 is written back as 4.
            val occurence : Int = cacheRepository.getCachedValues()[stake]?.plus(1) ?: 1
            cacheRepository.saveValue(stake,occurence)

        }
    }

}
