/*
 * Stateless singleton factory that returns a fresh FilterObservable on every call, using neither a
 * container nor its parameters.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.offer.filter.models.FilterObservable

object FilterObservableFactory : (DIParameters) -> FilterObservable {
    override fun invoke(it: DIParameters): FilterObservable {
        return FilterObservable()
    }
}
