/*
 * Creates a new SplashScreenInteractor on each call, passing only the container; nothing is looked
 * up in this factory.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.splashscreen.models.SplashScreenInteractor

/**
 * Parameters are unused; the interactor gets the container directly.
 */
class SplashScreenInteractorFactory(private val di: DIConfig) : (DIParameters) -> SplashScreenInteractor {

    override fun invoke(it: DIParameters) = SplashScreenInteractor(
        di
    )

}
