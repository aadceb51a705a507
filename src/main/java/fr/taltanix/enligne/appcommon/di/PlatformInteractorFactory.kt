/*
 * Factory function object that passes the whole DIConfig container to a new PlatformInteractor.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.platform.models.PlatformInteractor

class PlatformInteractorFactory(val di: DIConfig) :
    (DIParameters) -> PlatformInteractor {
    override fun invoke(it: DIParameters): PlatformInteractor {
        // The DIParameters argument is ignored, and every call builds a fresh interactor.
        return PlatformInteractor(di)
    }
}
