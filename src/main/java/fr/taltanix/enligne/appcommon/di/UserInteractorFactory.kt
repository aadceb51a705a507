/*
 * Factory function object that passes the whole DIConfig container to a new UserInteractor.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.platform.models.UserInteractor

class UserInteractorFactory(val di: DIConfig) :
    (DIParameters) -> UserInteractor {
    override fun invoke(it: DIParameters): UserInteractor {
        // The DIParameters argument is ignored, and every call creates a fresh interactor.
        return UserInteractor(di)
    }
}
