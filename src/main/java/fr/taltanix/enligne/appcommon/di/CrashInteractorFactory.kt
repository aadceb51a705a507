/*
 * Factory function object that passes the whole DIConfig container to a new CrashInteractor.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.platform.models.CrashInteractor

class CrashInteractorFactory(val di: DIConfig) :
    (DIParameters) -> CrashInteractor {
    override fun invoke(it: DIParameters): CrashInteractor {
        // The DIParameters argument is ignored, and each call builds a fresh instance.
        return CrashInteractor(di)
    }
}
