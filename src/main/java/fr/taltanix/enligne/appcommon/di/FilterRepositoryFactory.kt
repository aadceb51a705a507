/*
 * Creates a FilterRepository on each call and passes it the whole DI container. The DIParameters
 * argument is ignored.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.offer.filter.models.FilterRepository

class FilterRepositoryFactory(private val di: DIConfig) : (DIParameters) -> FilterRepository {
    override fun invoke(it: DIParameters): FilterRepository {
        return FilterRepository(di)
    }
}
