/*
 * Creates a new GeorestrictionInteractor on each call.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.georestriction.models.GeorestrictionInteractor

/**
 * Passes the container so the interactor resolves its dependencies itself.
 */
class GeorestrictionInteractorFactory(private val di: DIConfig) : (DIParameters) -> GeorestrictionInteractor {

    /**
     * The call parameters are never read, so per-call values cannot reach the interactor through
     * this factory.
     */
    override fun invoke(it: DIParameters) = GeorestrictionInteractor(
        di
    )

}
