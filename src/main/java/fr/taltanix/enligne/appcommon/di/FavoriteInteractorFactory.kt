/*
 * Creates a FavoriteInteractor per call; the interactor, not this factory, decides which bindings
 * to pull from the container.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.favorite.models.FavoriteInteractor

/**
 * Builds a favorite interactor that is handed the container to resolve its own dependencies.
 */
@Suppress("RecursivePropertyAccessor")
class FavoriteInteractorFactory internal constructor(private val di: DIConfig) : ((DIParameters) ->
FavoriteInteractor) {
    override operator fun invoke(it: DIParameters):
            fr.taltanix.enligne.appcommon.favorite.models.FavoriteInteractor {
        // The call parameters are dropped, so only the container reaches the interactor.
        return FavoriteInteractor(
                di)
    }
}
