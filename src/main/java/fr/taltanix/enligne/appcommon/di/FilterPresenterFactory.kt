/*
 * Creates a FilterPresenter on each call and passes it the whole DI container. The DIParameters
 * argument is not used.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.offer.filter.presenters.FilterPresenter

class FilterPresenterFactory(private val di: DIConfig) : (DIParameters) -> FilterPresenter {
    override fun invoke(it: DIParameters): FilterPresenter {
        return FilterPresenter(di)
    }
}
