/*
 * Builds a SportInteractor on each call from three things: a String tag in the parameters, the
 * token interactor resolved from the container, and the container itself.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.offer.sport.models.SportInteractor
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

@Suppress("RecursivePropertyAccessor")
internal class SportInteractorFactory internal constructor(private val di: DIConfig) : ((DIParameters) ->
SportInteractor) {
    override operator fun invoke(parameters: DIParameters):
            fr.taltanix.enligne.appcommon.offer.sport.models.SportInteractor {
        // Expects the first parameter to be a String tag, which is handed to the interactor
        // unchanged.
        val tag = parameters.component1<String>()
        // Resolved with the default lookup, so the token interactor does not depend on the tag.
        val interactor = di.get<TokenContract.Interactor>()
        // Receives both the container and an already resolved token interactor, along with the
        // tag.
        return SportInteractor(di, interactor, tag)
    }
}
