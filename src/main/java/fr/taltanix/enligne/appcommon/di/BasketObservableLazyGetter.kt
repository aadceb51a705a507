/*
 * Serves a shared Lazy basket repository as a container factory, so every lookup gets the one
 * instance the Lazy holds.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.models.repositories.BasketRepository
import kotlin.reflect.KProperty

internal class BasketObservableLazyGetter(private val basketRepository: Lazy<BasketRepository>, private val basketRepositoryMetadata: KProperty<*>): (DIParameters) -> BasketRepository {

    /**
     * Ignores the DIParameters. The Lazy builds the repository on first access and then returns
     * the same instance every time.
     */
    override fun invoke(it: DIParameters): BasketRepository {
        // Lazy.getValue ignores its receiver and property, so null and the metadata only fill the
        // delegate signature.
        return basketRepository.getValue(null, basketRepositoryMetadata)
    }

}
