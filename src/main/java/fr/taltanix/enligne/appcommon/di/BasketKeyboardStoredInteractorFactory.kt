/*
 * Creates a BasketKeyboardStoredInteractor backed by the CacheRepository resolved from di; the
 * DIParameters argument is unused.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.keyboard.contracts.BasketKeyboardContract
import fr.taltanix.enligne.appcommon.basket.keyboard.interactors.BasketKeyboardStoredInteractor

internal class BasketKeyboardStoredInteractorFactory(
        private val di: DIConfig
) : (DIParameters) -> BasketKeyboardStoredInteractor {

    /**
     * The repository is fetched from di on each invocation.
     */
    override fun invoke(it: DIParameters) = BasketKeyboardStoredInteractor(
            di.get<BasketKeyboardContract.CacheRepository>()
    )
}
