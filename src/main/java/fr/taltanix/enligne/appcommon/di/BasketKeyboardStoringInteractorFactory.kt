/*
 * Creates a BasketKeyboardStoringInteractor over the same CacheRepository type that the
 * stored-value factory resolves; its DIParameters argument is unused.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.keyboard.contracts.BasketKeyboardContract
import fr.taltanix.enligne.appcommon.basket.keyboard.interactors.BasketKeyboardStoringInteractor

internal class BasketKeyboardStoringInteractorFactory(
        private val di: DIConfig
) : (DIParameters) -> BasketKeyboardStoringInteractor {

    /**
     * Whether both interactors share one repository instance depends on how di binds
     * CacheRepository.
     */
    override fun invoke(it: DIParameters) = BasketKeyboardStoringInteractor(
            di.get<BasketKeyboardContract.CacheRepository>()
    )
}
