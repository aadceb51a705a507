/*
 * Creates a new SplashScreenPresenter on each call, giving it only the container; no lookups
 * happen in this factory.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.splashscreen.presenters.SplashScreenPresenter

/**
 * Builds the presenter from the container; the parameters passed in are ignored.
 */
class SplashScreenPresenterFactory(private val di: DIConfig) : (DIParameters) -> SplashScreenPresenter {

    override fun invoke(it: DIParameters) = SplashScreenPresenter(
        di
    )

}
