/*
 * Creates a new ObsolescencePresenter on each call. The DIParameters argument is never read, and
 * nothing is looked up here.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.obsolescence.presenters.ObsolescencePresenter

/**
 * The presenter receives the container and resolves what it needs itself.
 */
class ObsolescencePresenterFactory(private val di: DIConfig) : (DIParameters) -> ObsolescencePresenter {

    override fun invoke(it: DIParameters) = ObsolescencePresenter(
        di
    )

}
