/*
 * Creates a FilterInteractor on each call and hands it the whole DI container instead of resolved
 * dependencies.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.offer.filter.models.FilterInteractor

class FilterInteractorFactory(private val di: DIConfig) : (DIParameters) -> FilterInteractor {
    override fun invoke(it: DIParameters): FilterInteractor {
        return FilterInteractor(di)
    }
}
